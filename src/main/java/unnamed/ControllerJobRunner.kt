package unnamed

/** Keeps the glass page's frosting slider and glass switch in step with the setup state. */
class ControllerJobRunner(private val toggle: WallpaperToggle, private val kind: Int) : (OnboardViewModel.State) -> Unit {
    override fun invoke(state: OnboardViewModel.State) = toggle.show(state.wallpaper.frosting, state.wallpaper.glassEnabled)
}
