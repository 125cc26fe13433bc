package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView

/** Applies the saved appearance to screens. */
object SearchBarFocus {
    @JvmStatic
    val currentState: ThemeState get() = AppearanceSettings.current

    /** What an appearance falls back to. */
    @JvmStatic
    fun defaults(): ThemeState = ThemeState(font = ThemeState.Font("app_default"))

    /** [state] with what it leaves unset (the font) taken from [defaults]. */
    @JvmStatic
    fun merge(state: ThemeState, defaults: ThemeState): ThemeState =
        if (state.font.id.isEmpty()) state.copy(font = defaults.font) else state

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

    /** The search view takes the focus when it opens and hands it back to the bar when it closes. */
    @JvmStatic
    fun attach(activity: AppCompatActivity, bar: SearchBar, view: SearchView) {
        view.addTransitionListener { _, _, state ->
            if (state == SearchView.TransitionState.SHOWN) view.editText.requestFocus()
            if (state == SearchView.TransitionState.HIDDEN) bar.requestFocus()
        }
    }

    /** Redraws a fragment's views in the current appearance. */
    @JvmStatic
    fun applyToFragment(fragment: Fragment, state: ThemeState) {
        fragment.view?.invalidate()
    }
}
