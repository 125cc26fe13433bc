package unnamed

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.drawToBitmap
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupAppearanceFragment
import kotlin.jvm.internal.Ref

/**
 * A tapped theme mode is saved and applied at once. When it turns the screen light or dark and
 * glass is on, the old look is kept for the setup screen to reveal the new one over it.
 */
class ThemeModeClickHandler(
    private val fragment: SetupAppearanceFragment,
    private val adapter: Ref.ObjectRef<ThemeModeAdapter>,
    private val context: Context,
    private val glassEnabled: Boolean,
) : (AppearanceItem) -> Unit {
    override fun invoke(option: AppearanceItem) {
        val state = AppearanceSettings.current.copy(themeMode = ThemeMode.of(option.key))
        adapter.element.setItems(ThemeModeItems.create(context, state))
        AppearanceSettings.save(state)
        val activity = fragment.activity
        val decor = activity?.window?.decorView
        if (glassEnabled && decor != null && decor.isLaidOut && isNight(state.themeMode) != DarkModeHelper.isDarkMode(activity)) {
            fragment.onboardController.pendingRevealBitmap = decor.drawToBitmap()
        }
        AppCompatDelegate.setDefaultNightMode(state.themeMode.nightMode)
    }

    private fun isNight(mode: ThemeMode): Boolean = when (mode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        ThemeMode.SYSTEM ->
            Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
