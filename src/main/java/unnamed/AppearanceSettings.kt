/*
 * Keeps the theme mode, contrast and font as three strings, and rebuilds a fresh ThemeState from
 * them on each read of current.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/** The saved appearance, in the "appearance" preferences. */
object AppearanceSettings {
    private const val KEY_THEME_MODE = "theme_mode"
    private const val KEY_CONTRAST = "contrast"
    private const val KEY_FONT = "font"

    /**
     * Null while no application is set, so reads then get the fallback values and save writes
     * nothing.
     */
    private fun prefs(): SharedPreferences? =
        AppRuntime.application?.getSharedPreferences("appearance", Context.MODE_PRIVATE)

    @JvmStatic
    val current: ThemeState
        get() = ThemeState(
            ThemeMode.of(prefs()?.getString(KEY_THEME_MODE, null)),
            ContrastLevel.entries.firstOrNull { it.name == prefs()?.getString(KEY_CONTRAST, null) } ?: ContrastLevel.NORMAL,
            ThemeState.Font(prefs()?.getString(KEY_FONT, null) ?: ""),
        )

    @JvmStatic
    fun save(state: ThemeState) {
        // apply queues the write asynchronously, so a read right after save already sees the new
        // values in memory.
        prefs()?.edit()?.putString(KEY_THEME_MODE, state.themeMode.key)?.putString(KEY_CONTRAST, state.contrast.name)
            ?.putString(KEY_FONT, state.font.id)?.apply()
    }
}
