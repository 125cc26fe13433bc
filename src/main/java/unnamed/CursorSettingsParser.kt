package unnamed

import androidx.preference.PreferenceManager

/**
 * The cursor settings chosen in the browser settings (tv_cursor_style, tv_cursor_size,
 * tv_cursor_color); they apply only while cursor customization is unlocked, else the defaults do.
 */
object CursorSettingsParser {
    @JvmStatic
    fun parse(customizationUnlocked: Any?): CursorSettings {
        val context = AppRuntime.application
        val prefs = if (customizationUnlocked == true && context != null) PreferenceManager.getDefaultSharedPreferences(context) else null
        val style = prefs?.getString("tv_cursor_style", null) ?: "classic"
        val scale = when (prefs?.getString("tv_cursor_size", null)) {
            "small" -> 0.75f
            "large" -> 1.5f
            else -> 1f
        }
        return CursorSettings(style, scale, prefs?.getString("tv_cursor_color", null) ?: "#FFFFFF", 0.5f, style == "system")
    }
}
