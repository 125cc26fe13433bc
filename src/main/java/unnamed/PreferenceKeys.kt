/*
 * Maps each settings page key to its navigation destination and, where search can index the page,
 * the preference XML it comes from. resolveTarget accepts a requested key only if it is in the
 * map, and destinationId turns a key into its destination, so a page missing from the map cannot
 * be opened by key.
 */
package unnamed

import com.quanoro.tvsearch.R

/** The settings pages by key: their destination in the settings graph and, for searching, their preference XML. */
object PreferenceKeys {
    /**
     * destinationId is a navigation graph id; xml is null for pages that have no preference XML to
     * search.
     */
    class Page(val destinationId: Int, val xml: Int?)

    /**
     * A linked map keeps insertion order, so iterating pages follows the order written here; keys
     * must be unique, as a repeated key would replace the earlier entry.
     */
    val pages: Map<String, Page> = linkedMapOf(
        "general_settings" to Page(R.id.generalSettingsFragment, R.xml.v2_activity_preferences_general),
        "appearance_settings" to Page(R.id.appearanceSettingsFragment, R.xml.v2_activity_preferences_appearance),
        "ai_settings" to Page(R.id.aiSettingsFragment, R.xml.v2_activity_preferences_ai_modern),
        "privacy_settings" to Page(R.id.privacySettingsFragment, R.xml.v2_activity_preferences_privacy),
        "search_settings" to Page(R.id.searchSettingsFragment, R.xml.v2_activity_preferences_search),
        "about_app" to Page(R.id.aboutSettingsFragment, R.xml.v2_activity_preferences_about),
        "app_features" to Page(R.id.productSettingsFragment, R.xml.v2_activity_preferences_products),
        "follow_us" to Page(R.id.followUsFragment, R.xml.v2_activity_preferences_follow_us),
        "labs" to Page(R.id.labsSettingsFragment, R.xml.v2_activity_preferences_labs),
        "ai_features" to Page(R.id.aiFeaturesSettingsFragment, R.xml.v2_activity_preferences_ai_features),
        "ai_models" to Page(R.id.aiModelsSettingsFragment, R.xml.v2_activity_preferences_ai_models),
        "torlelio_intelligence_info" to Page(R.id.torlelioIntelligenceInfoFragment, null),
        "torlelio_os_runtime" to Page(R.id.torlelioOsRuntimeFragment, null),
        "liquid_glass_settings" to Page(R.id.liquidGlassSettingsFragment, null),
        "wallpaper_settings" to Page(R.id.wallpaperSettingsFragment, null),
        "nextapp_settings" to Page(R.id.nextAppSettingsFragment, null),
        "quicksearch_settings" to Page(R.id.quickSearchSettingsFragment, null),
        "security_settings" to Page(R.id.securitySettingsFragment, null),
        "devicecare_settings" to Page(R.id.deviceCareSettingsFragment, null),
        "filemanager_settings" to Page(R.id.fileManagerSettingsFragment, null),
        "soundwave_settings" to Page(R.id.soundWaveSettingsFragment, null),
        "browser_settings" to Page(R.id.browserSettingsFragment, null),
        "cursor_settings" to Page(R.id.cursorSettingsFragment, R.xml.v2_activity_preferences_cursor),
        "customize_browser_menu" to Page(R.id.menuCustomizationFragment, null),
        "media_center_settings" to Page(R.id.mediaCenterSettingsFragment, null),
        "site_settings" to Page(R.id.siteSettingsFragment, null),
        "site_settings_all_sites" to Page(R.id.siteSettingsAllSitesFragment, null),
        "site_data_detail" to Page(R.id.siteDataDetailFragment, null),
        "site_permission_detail" to Page(R.id.sitePermissionDetailFragment, null),
        "site_permission_exception" to Page(R.id.sitePermissionExceptionFragment, null),
    )

    /** The page to open for [target]; a row key found by search ([searchKey]) opens on the page given as target. */
    fun resolveTarget(target: String, searchKey: String?): String? = target.takeIf { it in pages }

    /**
     * A null or unknown key gives null, since the map lookup returns null for both; for example
     * "labs" gives R.id.labsSettingsFragment.
     */
    fun destinationId(key: String?): Int? = pages[key]?.destinationId
}
