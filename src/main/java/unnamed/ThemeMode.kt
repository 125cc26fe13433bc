/*
 * Each mode pairs a stored key with the AppCompat night mode it applies, and of maps a saved key
 * back to its mode.
 */
package unnamed

import androidx.appcompat.app.AppCompatDelegate

/** The app's light/dark choice. */
enum class ThemeMode(val key: String, val nightMode: Int) {
    SYSTEM("system", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
    LIGHT("light", AppCompatDelegate.MODE_NIGHT_NO),
    DARK("dark", AppCompatDelegate.MODE_NIGHT_YES);

    companion object {
        @JvmStatic
        val options: List<ThemeMode> = entries

        @JvmStatic
        fun of(key: String?): ThemeMode = entries.firstOrNull { it.key == key } ?: SYSTEM
    }
}
