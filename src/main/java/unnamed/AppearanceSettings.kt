package unnamed

import android.content.Context
import android.content.SharedPreferences

/** The saved appearance, in the "appearance" preferences. */
object AppearanceSettings {
    private const val KEY_THEME_MODE = "theme_mode"

    private fun prefs(): SharedPreferences? =
        AppRuntime.application?.getSharedPreferences("appearance", Context.MODE_PRIVATE)

    @JvmStatic
    val current: ThemeState
        get() = ThemeState(ThemeMode.of(prefs()?.getString(KEY_THEME_MODE, null)))

    @JvmStatic
    fun save(state: ThemeState) {
        prefs()?.edit()?.putString(KEY_THEME_MODE, state.themeMode.key)?.apply()
    }
}
