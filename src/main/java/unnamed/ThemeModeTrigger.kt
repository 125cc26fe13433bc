package unnamed

import com.torlelio.superapp.shared.onboarding.v2.setup.SetupAppearanceFragment

/**
 * For the setup's appearance page: kind 0 gives the page its view model; kind 1 (on a television,
 * when the page is shown) puts the focus on the theme mode row, else on the wallpaper grid.
 */
class ThemeModeTrigger(private val fragment: SetupAppearanceFragment, private val kind: Int) : () -> AppearanceViewModel {
    override fun invoke(): AppearanceViewModel {
        if (kind == 1) (fragment.themeModeList ?: fragment.wallpaperList)?.requestFocus()
        return fragment.onboardController
    }
}
