package unnamed

import com.quanoro.tvsearch.R

/**
 * A site permission of the browser's site settings. Plain ones ([rule]: JavaScript, images,
 * autoplay) are allowed or blocked; special ones ([siteType]) may also ask first.
 */
enum class PermissionType(
    val prefKey: String,
    val titleRes: Int,
    val descriptionRes: Int,
    val iconRes: Int,
    val rule: String?,
    val siteType: SiteType?,
) {
    JAVASCRIPT("javascript", R.string.site_settings_javascript, R.string.site_settings_javascript_sum, R.drawable.qssettings_ic_code, "js", null),
    IMAGES("images", R.string.site_settings_images, R.string.site_settings_images_sum, R.drawable.qssettings_ic_image, "images", null),
    AUTOPLAY("autoplay", R.string.site_settings_autoplay, R.string.site_settings_autoplay_sum, R.drawable.qssettings_ic_play, "autoplay", null),
    LOCATION("location", R.string.site_settings_location, R.string.site_settings_location_sum, R.drawable.qssettings_ic_location, null, SiteType.GEOLOCATION),
    CAMERA("camera", R.string.site_settings_camera, R.string.site_settings_camera_sum, R.drawable.qssettings_ic_camera, null, SiteType.CAMERA),
    MICROPHONE("microphone", R.string.site_settings_microphone, R.string.site_settings_microphone_sum, R.drawable.qssettings_ic_microphone, null, SiteType.MICROPHONE),
    NOTIFICATIONS("notifications", R.string.site_settings_notifications, R.string.site_settings_notifications_sum, R.drawable.qssettings_ic_notifications, null, SiteType.NOTIFICATIONS);

    val isSpecialPermission: Boolean get() = siteType != null

    /** Key of the permission's row on the site settings page. */
    val preferenceKey: String get() = "site_settings_$prefKey"
}
