package unnamed

import android.animation.ValueAnimator
import android.view.LayoutInflater

/** Motion switches of the design system: [disabled] turns motion off, [enabled] follows the system animator scale. */
object AnimationSettings {
    @JvmField
    var disabled = false

    @JvmField
    val enabled: Lazy<Boolean> = lazy { ValueAnimator.getDurationScale() != 0f }

    /** The shell of a media screen with the navigation of [config]; playback alone gets a bare one. */
    @JvmStatic
    fun inflateShell(inflater: LayoutInflater, config: RailConfig): AppShell =
        if (config.playbackImmersive) ShellFactory.create(inflater, ShellConfig(topBar = null))
        else AppShellFactory.create(inflater, ShellLayout(config.mobileLayout, config.mobileNavigationMenuId))
}
