/*
 * Shows links for eight platforms as settings preferences and gives each one a click listener.
 * Once the view exists, refreshPreferences reads each platform's enabled flag and URL through
 * FlagReader. It hands all the URLs to FollowUsLoader on a background dispatcher, then gives every
 * non-null preference a listener carrying its URL and the online state. showLinkBitmap turns a
 * link into a bitmap off the main thread and shows it on the main thread. extractHandle reduces a
 * profile URL to a handle.
 */
package com.torlelio.superapp.shared.settings.screen.general

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Defaults
import unnamed.DeviceUtils
import unnamed.FlagReader
import unnamed.FollowUsLoader
import unnamed.FollowUsQrLoader
import unnamed.PreferenceClickListener
import unnamed.SessionRepository
import unnamed.SettingsDataStore
import java.util.Locale
import java.util.regex.Pattern

class FollowUsFragment : BaseSettingsPreferenceFragment() {
    /**
     * Every platform field is nullable and is only read through ?., so a field that is still null
     * is skipped during the refresh.
     */
    @JvmField
    var whatsappPreference: Preference? = null

    @JvmField
    var signalPreference: Preference? = null

    @JvmField
    var xPreference: Preference? = null

    @JvmField
    var threadsPreference: Preference? = null

    @JvmField
    var instagramPreference: Preference? = null

    @JvmField
    var facebookPreference: Preference? = null

    @JvmField
    var tiktokPreference: Preference? = null

    @JvmField
    var youtubePreference: Preference? = null

    override fun w(s: String?, bundle: Bundle?) {
        G0.d = SettingsDataStore
        z(com.quanoro.tvsearch.R.xml.activity_preferences_follow_us, s)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The view lifecycle scope cancels the refresh at its next suspension point once the view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            refreshPreferences()
        }
    }

    /**
     * Must run in a coroutine; only the bitmap creation runs on IO, and showBitmap runs back on
     * Main, the only thread allowed to touch views.
     */
    suspend fun showLinkBitmap(link: String) {
        val bitmap: Bitmap = withContext(Dispatchers.IO) {
            FollowUsQrLoader.createBitmap(link)
        }
        withContext(Dispatchers.Main) {
            FollowUsQrLoader.showBitmap(this@FollowUsFragment, bitmap)
        }
    }

    suspend fun refreshPreferences() {
        // Online state is sampled once, before any suspension, and all eight listeners get this
        // value; isAdded and activity are checked first so requireContext is never reached on a
        // detached fragment.
        val enabled = isAdded && activity != null && DeviceUtils.isOnline(requireContext())
        SessionRepository.getInstance()

        whatsappPreference?.K(FlagReader.get(Defaults.whatsappEnabled))
        signalPreference?.K(FlagReader.get(Defaults.signalEnabled))
        xPreference?.K(FlagReader.get(Defaults.xEnabled))
        instagramPreference?.K(FlagReader.get(Defaults.instagramEnabled))
        facebookPreference?.K(FlagReader.get(Defaults.facebookEnabled))
        threadsPreference?.K(FlagReader.get(Defaults.threadsEnabled))
        tiktokPreference?.K(FlagReader.get(Defaults.tiktokEnabled))
        youtubePreference?.K(FlagReader.get(Defaults.youtubeEnabled))

        // The links are held in locals so the loader and each click listener receive the same
        // strings.
        val whatsappLink: String = FlagReader.get(Defaults.whatsappUrl)
        val signalLink: String = FlagReader.get(Defaults.signalUrl)
        val xLink: String = FlagReader.get(Defaults.xUrl)
        val threadsLink: String = FlagReader.get(Defaults.threadsUrl)
        val instagramLink: String = FlagReader.get(Defaults.instagramUrl)
        val facebookLink: String = FlagReader.get(Defaults.facebookUrl)
        val tiktokLink: String = FlagReader.get(Defaults.tiktokUrl)
        val youtubeLink: String = FlagReader.get(Defaults.youtubeUrl)

        withContext(Dispatchers.Default) {
            FollowUsLoader.updateFollowUsPreferences(
                this@FollowUsFragment,
                whatsappLink,
                signalLink,
                xLink,
                threadsLink,
                instagramLink,
                facebookLink,
                tiktokLink,
                youtubeLink
            )
        }

        // Each listener gets its platform's link and a distinct integer from 0 to 7 in this fixed
        // order; keep each integer paired with its platform.
        whatsappPreference?.D = PreferenceClickListener(enabled, this, whatsappLink, 0)
        signalPreference?.D = PreferenceClickListener(enabled, this, signalLink, 1)
        xPreference?.D = PreferenceClickListener(enabled, this, xLink, 2)
        threadsPreference?.D = PreferenceClickListener(enabled, this, threadsLink, 3)
        instagramPreference?.D = PreferenceClickListener(enabled, this, instagramLink, 4)
        facebookPreference?.D = PreferenceClickListener(enabled, this, facebookLink, 5)
        tiktokPreference?.D = PreferenceClickListener(enabled, this, tiktokLink, 6)
        youtubePreference?.D = PreferenceClickListener(enabled, this, youtubeLink, 7)
    }

    companion object {
        const val DEFAULT_INT = 0

        // Reduces a profile link to its handle; messaging apps keep the raw id, the rest get an "@" prefix.
        @JvmStatic
        fun extractHandle(key: String, content: String?): String? {
            // Null, empty or whitespace-only input yields null.
            if (content.isNullOrBlank()) return null

            val trimmed = content.trim()
            val noScheme = Pattern.compile("^https?://(www\\.)?")
                .matcher(trimmed)
                .replaceAll("")
            val noSlash = noScheme.trimEnd('/')

            // Patterns are unanchored and tried in list order with IGNORE_CASE; the first that
            // finds group 1 wins.
            val patternsByKey = mapOf(
                "whatsapp" to listOf(
                    "wa\\.me/([0-9+]+)",
                    "api\\.whatsapp\\.com/send\\?phone=([0-9+]+)"
                ),
                "signal" to listOf("signal\\.me/[^/]+/([A-Za-z0-9_.\\-]+)"),
                "x" to listOf("(?:x\\.com|twitter\\.com)/@?([A-Za-z0-9_]{1,15})"),
                "threads" to listOf("(?:threads\\.net|threads\\.com)/@?([A-Za-z0-9_.]+)"),
                "instagram" to listOf("instagram\\.com/@?([A-Za-z0-9_.]+)"),
                "facebook" to listOf(
                    "facebook\\.com/([A-Za-z0-9.]+)",
                    "facebook\\.com/profile\\.php\\?id=([0-9]+)"
                ),
                "tiktok" to listOf("tiktok\\.com/@([A-Za-z0-9._]+)"),
                "youtube" to listOf(
                    "youtube\\.com/@([A-Za-z0-9_.-]+)",
                    "youtube\\.com/(?:c|user)/([A-Za-z0-9_.-]+)",
                    "youtube\\.com/channel/([A-Za-z0-9_-]+)"
                )
            )

            val handle = patternsByKey[key.lowercase(Locale.ROOT)]?.firstNotNullOfOrNull { pattern ->
                Regex(pattern, RegexOption.IGNORE_CASE).find(noSlash)?.groupValues?.getOrNull(1)
            } ?: noSlash.substringAfterLast('/')

            return when (key.lowercase(Locale.ROOT)) {
                "whatsapp",
                "signal" -> handle
                else -> if (handle.startsWith("@")) handle else "@$handle"
            }
        }
    }
}
