/*
 * Builds a social "follow us" settings screen whose visibility, icons and tap actions all come
 * from remote config values. onCreatePreferences inflates the follow-us XML over the shared
 * settings store, and onViewCreated launches ViewSetupTask in the view's lifecycle scope.
 * refreshPreferences reads eight visibility flags and eight profile URLs, hands the URLs to
 * FollowUsIconTask on the computation dispatcher, and waits for it. It then gives each preference
 * a FollowUsClickListener carrying its URL and a fixed index. The companion's parseHandle turns a
 * profile URL into a display handle.
 */
package com.torlelio.superapp.shared.settings.v2.screen.general

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import unnamed.AppDispatchers
import unnamed.BitmapApplyTask
import unnamed.BitmapFetchTask
import unnamed.ConfigKeys
import unnamed.RemoteConfig as ConfigProvider
import unnamed.RemoteConfig as ConfigValues
import unnamed.CoroutineLauncher
import unnamed.DeviceUtils
import unnamed.FollowUsClickListener
import unnamed.FollowUsIconTask
import unnamed.LifecycleScope
import unnamed.SettingsDataStore
import unnamed.ViewSetupTask
import java.util.regex.Pattern

public class FollowUsFragment : BaseSettingsPreferenceFragment() {
    /**
     * Each preference is nullable and is only touched through ?. in this class, so a missing
     * preference is skipped rather than causing a crash.
     */
    public var whatsappPreference: Preference? = null
    public var signalPreference: Preference? = null
    public var xPreference: Preference? = null
    public var threadsPreference: Preference? = null
    public var instagramPreference: Preference? = null
    public var facebookPreference: Preference? = null
    public var tiktokPreference: Preference? = null
    public var youtubePreference: Preference? = null

    // Fetches the bitmap in the background, then hands it over on the main dispatcher.
    public suspend fun loadBitmap(url: String) {
        // The fetch result must be a non-null Bitmap, or this cast throws before anything reaches
        // the main dispatcher.
        val bitmap = CoroutineLauncher.withContext(AppDispatchers.io, BitmapFetchTask(url, null, 4)) as Bitmap
        CoroutineLauncher.withContext(AppDispatchers.main, BitmapApplyTask(this, bitmap, null, 9))
    }

    public suspend fun refreshPreferences() {
        // requireContext would throw while the fragment is detached, so a detached fragment gets
        // false here. The same flag goes to all eight click listeners.
        val handlesVisible = if (isAdded && activity != null) {
            DeviceUtils.isSupported(requireContext())
        } else {
            false
        }
        // ConfigProvider and ConfigValues are both aliases of the one RemoteConfig import, so this
        // call and every read below go to the same object.
        ConfigProvider.current()

        // Each flag is cast to a non-null Boolean, so a missing or non-Boolean config value throws
        // instead of falling back to a default.
        whatsappPreference?.setVisible(ConfigValues.get(ConfigKeys.whatsappVisible) as Boolean)
        signalPreference?.setVisible(ConfigValues.get(ConfigKeys.signalVisible) as Boolean)
        xPreference?.setVisible(ConfigValues.get(ConfigKeys.xVisible) as Boolean)
        instagramPreference?.setVisible(ConfigValues.get(ConfigKeys.instagramVisible) as Boolean)
        facebookPreference?.setVisible(ConfigValues.get(ConfigKeys.facebookVisible) as Boolean)
        threadsPreference?.setVisible(ConfigValues.get(ConfigKeys.threadsVisible) as Boolean)
        tiktokPreference?.setVisible(ConfigValues.get(ConfigKeys.tiktokVisible) as Boolean)
        youtubePreference?.setVisible(ConfigValues.get(ConfigKeys.youtubeVisible) as Boolean)

        // URLs stay nullable, and a null URL is passed unchanged to both the icon task and that
        // preference's listener.
        val whatsappUrl = ConfigValues.get(ConfigKeys.whatsappUrl) as String?
        val signalUrl = ConfigValues.get(ConfigKeys.signalUrl) as String?
        val xUrl = ConfigValues.get(ConfigKeys.xUrl) as String?
        val threadsUrl = ConfigValues.get(ConfigKeys.threadsUrl) as String?
        val instagramUrl = ConfigValues.get(ConfigKeys.instagramUrl) as String?
        val facebookUrl = ConfigValues.get(ConfigKeys.facebookUrl) as String?
        val tiktokUrl = ConfigValues.get(ConfigKeys.tiktokUrl) as String?
        val youtubeUrl = ConfigValues.get(ConfigKeys.youtubeUrl) as String?

        CoroutineLauncher.withContext(
            AppDispatchers.computation,
            FollowUsIconTask(
                this,
                whatsappUrl,
                signalUrl,
                xUrl,
                threadsUrl,
                instagramUrl,
                facebookUrl,
                tiktokUrl,
                youtubeUrl,
                null,
                0,
            ),
        )

        // Listeners are attached only after the icon task's withContext returns. Indices 0 to 7
        // follow the same order as the URL arguments given to FollowUsIconTask: whatsapp, signal,
        // x, threads, instagram, facebook, tiktok, youtube.
        whatsappPreference?.onPreferenceClickListener = FollowUsClickListener(handlesVisible, this, whatsappUrl, 0)
        signalPreference?.onPreferenceClickListener = FollowUsClickListener(handlesVisible, this, signalUrl, 1)
        xPreference?.onPreferenceClickListener = FollowUsClickListener(handlesVisible, this, xUrl, 2)
        threadsPreference?.onPreferenceClickListener = FollowUsClickListener(handlesVisible, this, threadsUrl, 3)
        instagramPreference?.onPreferenceClickListener = FollowUsClickListener(handlesVisible, this, instagramUrl, 4)
        facebookPreference?.onPreferenceClickListener = FollowUsClickListener(handlesVisible, this, facebookUrl, 5)
        tiktokPreference?.onPreferenceClickListener = FollowUsClickListener(handlesVisible, this, tiktokUrl, 6)
        youtubePreference?.onPreferenceClickListener = FollowUsClickListener(handlesVisible, this, youtubeUrl, 7)
    }

    /**
     * The launch is scoped to the view lifecycle, not the fragment's, so it is tied to this
     * particular view instance.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CoroutineLauncher.launch(
            LifecycleScope.of(viewLifecycleOwner.lifecycle),
            null,
            null,
            ViewSetupTask(this, null, 4),
            3,
        )
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The data store has to be set before inflation so that the inflated preferences read and
        // write through SettingsDataStore.shared.
        preferenceManager.preferenceDataStore = SettingsDataStore.shared
        setPreferencesFromResource(
            com.quanoro.tvsearch.R.xml.v2_activity_preferences_follow_us,
            rootKey,
        )
    }

    public companion object {
        public const val DEFAULT_FLAG: Int = 0

        // Extracts the account handle for the given platform from a profile link.
        @JvmStatic
        public fun parseHandle(platform: String, url: String?): String? {
            // Null, empty or whitespace-only input returns null instead of a handle.
            if (url.isNullOrBlank()) return null
            val clean = url.trim().replace(Pattern.compile("^https?://(www\\.)?").toRegex(), "").trimEnd('/')
            // The platform name is matched case-insensitively, and its patterns are tried in
            // order, with the first capture group that matches winning. An unknown platform, or no
            // match at all, falls back to the text after the last '/'. For example,
            // "youtube.com/channel/UC1" fails the @ and c/user patterns and yields "UC1".
            val result = when (platform.lowercase()) {
                "whatsapp" -> listOf("wa\\.me/([0-9+]+)", "api\\.whatsapp\\.com/send\\?phone=([0-9+]+)")
                "signal" -> listOf("signal\\.me/[^/]+/([A-Za-z0-9_.\\-]+)")
                "x" -> listOf("(?:x\\.com|twitter\\.com)/@?([A-Za-z0-9_]{1,15})")
                "instagram" -> listOf("instagram\\.com/@?([A-Za-z0-9_.]+)")
                "threads" -> listOf("(?:threads\\.net|threads\\.com)/@?([A-Za-z0-9_.]+)")
                "facebook" -> listOf("facebook\\.com/([A-Za-z0-9.]+)", "facebook\\.com/profile\\.php\\?id=([0-9]+)")
                "tiktok" -> listOf("tiktok\\.com/@([A-Za-z0-9._]+)")
                "youtube" -> listOf("youtube\\.com/@([A-Za-z0-9_.-]+)", "youtube\\.com/(?:c|user)/([A-Za-z0-9_.-]+)", "youtube\\.com/channel/([A-Za-z0-9_-]+)")
                else -> null
            }?.firstNotNullOfOrNull { Regex(it, RegexOption.IGNORE_CASE).find(clean)?.groupValues?.getOrNull(1) }
                ?: clean.substringAfterLast('/', clean)

            return if (platform.lowercase() == "whatsapp" || platform.lowercase() == "signal" || result.startsWith("@")) result else "@$result"
        }
    }
}
