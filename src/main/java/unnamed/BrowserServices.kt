package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.quanoro.tvsearch.R
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * What the browser screens and engines share: the browser settings, security and site rules as
 * stored by the settings screens, the page experience, the engine dialogs and theme, the engines
 * that make a tab, and the tab opener of the host. An instance is a browser tab's ad slot, which
 * shows nothing (no ad service).
 */
class BrowserServices(@Suppress("UNUSED_PARAMETER") kind: Byte) {

    companion object {
        @JvmField
        val settings = Settings()

        @JvmField
        val security = Security()

        @JvmField
        val sitePermissions = SitePermissionRules()

        @JvmField
        val dialogs = Dialogs()

        @JvmField
        val themes = Themes()

        @JvmField
        val engines = Engines()

        /** The host's handler for pages that open new tabs; null while no browser host is shown. */
        @JvmField
        var tabOpener: Any? = null

        /** How pages look: zoom, desktop mode, dark pages. */
        @JvmStatic
        val experience: BrowserExperience by lazy { BrowserExperience(context()) }

        internal fun context(): Context = checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }

        internal fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context())

        /** The value now, then again whenever one of [keys] changes. */
        internal fun <T> watch(vararg keys: String, read: () -> T): Flow<T> = callbackFlow {
            val prefs = prefs()
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> if (key in keys) trySend(read()) }
            trySend(read())
            prefs.registerOnSharedPreferenceChangeListener(listener)
            awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
        }.distinctUntilChanged()
    }

    /** Browser settings: user agent, cookies, pop-ups, tracking protection, links to other apps. */
    class Settings internal constructor() {
        /** The user agent preset ("default", "chrome", "opera", "desktop" or "custom"). */
        val userAgent: String? get() = prefs().getString(EngineDefaults.USER_AGENT_PRESET, "default")

        fun requestDesktopSite(): Boolean = prefs().getBoolean(DESKTOP_SITE, false)

        fun setDesktopSite(enabled: Boolean) = prefs().edit().putBoolean(DESKTOP_SITE, enabled).apply()

        fun userAgentSuffix(): String? = prefs().getString(USER_AGENT_SUFFIX, null)?.takeIf { it.isNotBlank() }

        fun thirdPartyCookiesEnabled(): Boolean = !prefs().getBoolean(BLOCK_THIRD_PARTY_COOKIES, true)

        fun allowsPopups(): Boolean = !prefs().getBoolean(BLOCK_POPUPS, true)

        fun strictTrackingProtection(): Boolean = prefs().getBoolean(STRICT_TRACKING, false)

        fun openLinksInApps(): Boolean = prefs().getBoolean(OPEN_IN_APPS, true)

        fun confirmExternalSchemes(): Boolean = prefs().getBoolean(CONFIRM_SCHEMES, true)

        fun userAgentChanges(): Flow<Any?> = watch(EngineDefaults.USER_AGENT_PRESET, EngineDefaults.CUSTOM_USER_AGENT) { userAgent to prefs().getString(EngineDefaults.CUSTOM_USER_AGENT, null) }
        fun desktopSiteChanges(): Flow<Any?> = watch(DESKTOP_SITE) { requestDesktopSite() }
        fun userAgentSuffixChanges(): Flow<Any?> = watch(USER_AGENT_SUFFIX) { userAgentSuffix() }
        fun cookieChanges(): Flow<Any?> = watch(BLOCK_THIRD_PARTY_COOKIES) { thirdPartyCookiesEnabled() }
        fun javaScriptChanges(): Flow<Any?> = watch(SitePermissionRules.BLOCK_JAVASCRIPT) { sitePermissions.blocksJavaScript(null) }
        fun autoplayChanges(): Flow<Any?> = watch(SitePermissionRules.AUTOPLAY) { sitePermissions.allowsAutoplay(null) }
        fun externalAppChanges(): Flow<Any?> = watch(OPEN_IN_APPS) { openLinksInApps() }
        fun externalSchemeChanges(): Flow<Any?> = watch(CONFIRM_SCHEMES) { confirmExternalSchemes() }
        fun trackingProtectionChanges(): Flow<Any?> = watch(STRICT_TRACKING) { strictTrackingProtection() }
        fun popupChanges(): Flow<Any?> = watch(BLOCK_POPUPS) { allowsPopups() }
        fun contentBlockingChanges(): Flow<Any?> = watch(ADS, TRACKERS) { prefs().getBoolean(ADS, true) to prefs().getBoolean(TRACKERS, true) }
        fun imageChanges(): Flow<Any?> = watch(SitePermissionRules.BLOCK_IMAGES) { sitePermissions.blocksImages(null) }
        fun siteSettingChanges(): Flow<Any?> = watch(SitePermissionRules.EXCEPTIONS) { prefs().getStringSet(SitePermissionRules.EXCEPTIONS, emptySet()) }

        private companion object {
            const val DESKTOP_SITE = "browser_desktop_site"
            const val USER_AGENT_SUFFIX = "browser_user_agent_suffix"
            const val BLOCK_THIRD_PARTY_COOKIES = "block_thirdparty_cookies"
            const val BLOCK_POPUPS = "block_popups"
            const val STRICT_TRACKING = "security_strict_tracking_protection"
            const val OPEN_IN_APPS = "browser_open_links_in_apps"
            const val CONFIRM_SCHEMES = "browser_confirm_external_schemes"
            const val ADS = "content_blocking_ads"
            const val TRACKERS = "content_blocking_trackers"
        }
    }

    /** Security mode: the lockdown that switches risky page features off, and safe browsing. */
    class Security internal constructor() {
        fun lockdownEnabled(): Boolean = prefs().getBoolean(LOCKDOWN, false)

        /** True when the user turned safe browsing on but no safe-browsing service serves this engine. */
        fun safeBrowsingUnavailable(): Boolean = prefs().getBoolean(SAFE_BROWSING, true)

        fun lockdownChanges(): Flow<Any?> = watch(LOCKDOWN) { lockdownEnabled() }
        fun safeBrowsingChanges(): Flow<Any?> = watch(SAFE_BROWSING) { prefs().getBoolean(SAFE_BROWSING, true) }

        private companion object {
            const val LOCKDOWN = "security_lockdown_mode"
            const val SAFE_BROWSING = "security_safe_browsing"
        }
    }

    /**
     * Per-site content rules: JavaScript, images and autoplay follow the global switches unless
     * the site's host is in the exceptions (stored as "host=rule" entries).
     */
    class SitePermissionRules internal constructor() {
        fun blocksJavaScript(url: String?): Boolean = rule(url, "js") ?: prefs().getBoolean(BLOCK_JAVASCRIPT, false)

        fun blocksImages(url: String?): Boolean = rule(url, "images") ?: prefs().getBoolean(BLOCK_IMAGES, false)

        fun allowsAutoplay(url: String?): Boolean = rule(url, "autoplay")?.not() ?: prefs().getBoolean(AUTOPLAY, true)

        /** The site's own rule for [what]: true = blocked, false = allowed, null = none. */
        private fun rule(url: String?, what: String): Boolean? {
            val host = url?.let { Uri.parse(it).host }?.lowercase() ?: return null
            val entries = prefs().getStringSet(EXCEPTIONS, emptySet()).orEmpty()
            return when {
                "$host=$what:block" in entries -> true
                "$host=$what:allow" in entries -> false
                else -> null
            }
        }

        internal companion object {
            const val BLOCK_JAVASCRIPT = "browser_block_javascript"
            const val BLOCK_IMAGES = "browser_block_images"
            const val AUTOPLAY = "browser_autoplay"
            const val EXCEPTIONS = "browser_site_exceptions"
        }
    }

    /** Dialogs the engines show for a page. */
    class Dialogs internal constructor() {
        /** Asks whether to send form data again; [onResend] or [onCancel] answers. */
        fun createRepostDialog(context: Context, onResend: () -> Unit, onCancel: () -> Unit): Dialog =
            AlertDialog.Builder(context)
                .setTitle(R.string.browser_repost_title)
                .setMessage(R.string.browser_repost_message)
                .setPositiveButton(R.string.browser_repost_resend) { _, _ -> onResend() }
                .setNegativeButton(R.string.engine_dialog_cancel) { _, _ -> onCancel() }
                .create()

        fun showCertificateError(activity: Activity, kind: Int) = HostServices.dialogs.showCertificateError(activity, kind)
    }

    /** The browser's look behind pages. */
    class Themes internal constructor() {
        data class Theme(val backgroundColor: String)

        /** The window background of [context]'s theme, as "#RRGGBB". */
        fun currentTheme(context: Context): Theme {
            val color = DarkModeHelper.resolveColor(context, android.R.attr.colorBackground, 0xFFFFFFFF.toInt())
            return Theme(String.format("#%06X", color and 0xFFFFFF))
        }
    }

    /** Makes the engine of a tab: the Chromium engine when wanted and packaged, else the system WebView. */
    class Engines internal constructor() {
        /** Android versions the engines run on. */
        class Support(private val minSdk: Int) {
            fun isSupported(sdk: Int): Boolean = sdk >= minSdk
        }

        fun engineSupport(): Support = Support(Build.VERSION_CODES.O)

        /** The engine for a tab, placed in [container]; null when none can run here. */
        suspend fun createEngine(context: Context, container: ViewGroup, preferChromium: Boolean): EngineSurface? {
            if (!engineSupport().isSupported(Build.VERSION.SDK_INT)) return null
            val chromium = if (preferChromium) chromiumFactory()?.createView(context, false) as? EngineSurface else null
            val engine = chromium ?: runCatching { WebViewEngine(context) }.getOrNull() ?: return null
            container.addView(engine.asView(), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return engine
        }

        /** The Chromium engine factory, when the engine pack is part of this build. */
        private fun chromiumFactory(): EngineViewFactory? = runCatching {
            Class.forName(CHROMIUM_FACTORY).getDeclaredConstructor().newInstance() as EngineViewFactory
        }.getOrNull()

        private companion object {
            const val CHROMIUM_FACTORY = "com.torlelio.superapp.core.webview.chromium.ChromiumEngineViewFactoryImpl"
        }
    }
}
