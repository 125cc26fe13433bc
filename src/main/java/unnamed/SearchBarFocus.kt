package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment

/** Applies the saved appearance to screens. */
object SearchBarFocus {
    @JvmStatic
    val currentState: ThemeState get() = AppearanceSettings.current

    /** Sets the night mode before a screen is created. */
    @JvmStatic
    fun applyTheme(activity: AppCompatActivity, state: ThemeState) {
        if (AppCompatDelegate.getDefaultNightMode() != state.themeMode.nightMode) {
            AppCompatDelegate.setDefaultNightMode(state.themeMode.nightMode)
        }
    }

    /** On resume: a mode changed elsewhere is applied, which recreates the screens. */
    @JvmStatic
    fun refreshTheme(activity: AppCompatActivity, state: ThemeState) = applyTheme(activity, state)

    /** Redraws a fragment's views in the current appearance. */
    @JvmStatic
    fun applyToFragment(fragment: Fragment, state: ThemeState) {
        fragment.view?.invalidate()
    }
}
