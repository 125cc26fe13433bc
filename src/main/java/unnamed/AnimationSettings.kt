package unnamed

import android.animation.ValueAnimator

/** Motion switches of the design system: [disabled] turns motion off, [enabled] follows the system animator scale. */
object AnimationSettings {
    @JvmField
    var disabled = false

    @JvmField
    val enabled: Lazy<Boolean> = lazy { ValueAnimator.getDurationScale() != 0f }
}
