package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** How the browser shows pages: zoom, desktop mode, dark pages and link handoff, kept in the app's preferences. */
class BrowserExperience(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    /** The zoom the user set for the site in front, 100 when none. */
    fun siteZoomPercent(): Int = prefs.getInt(SITE_ZOOM, 100)

    fun defaultZoomPercent(): Int = prefs.getInt(DEFAULT_ZOOM, 100)

    fun forceDarkPages(): Boolean = prefs.getBoolean(FORCE_DARK, false)

    /** Whether opening another app for a link asks first. */
    fun confirmExternalApps(): Boolean = prefs.getBoolean(CONFIRM_EXTERNAL_APPS, true)

    fun desktopMode(): Boolean = prefs.getBoolean(DESKTOP_MODE, false)

    fun setDesktopMode(enabled: Boolean) {
        prefs.edit { putBoolean(DESKTOP_MODE, enabled) }
    }

    fun zoomChanges(): Flow<Pair<Int, Int>> = watch(SITE_ZOOM, DEFAULT_ZOOM) { siteZoomPercent() to defaultZoomPercent() }

    fun desktopModeChanges(): Flow<Boolean> = watch(DESKTOP_MODE) { desktopMode() }

    fun appearanceChanges(): Flow<Boolean> = watch(FORCE_DARK) { forceDarkPages() }

    /** The value now, then again whenever one of [keys] changes. */
    private fun <T> watch(vararg keys: String, read: () -> T): Flow<T> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> if (key in keys) trySend(read()) }
        trySend(read())
        prefs.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }.distinctUntilChanged()

    private companion object {
        const val SITE_ZOOM = "browser_site_zoom_percent"
        const val DEFAULT_ZOOM = "browser_default_zoom_percent"
        const val FORCE_DARK = "force_dark_websites"
        const val CONFIRM_EXTERNAL_APPS = "browser_confirm_external_apps"
        const val DESKTOP_MODE = "browser_desktop_mode"
    }
}
