package unnamed

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/** Motion curves of list transitions and setup animations. */
object MotionInterpolators {
    /** Standard easing of layout changes. */
    @JvmField
    val standard: Interpolator = FastOutSlowInInterpolator()

    /** Decelerating easing of elements that come in. */
    @JvmField
    val easing: Interpolator = PathInterpolator(0.05f, 0.7f, 0.1f, 1f)

    /** Emphasised easing of drawn paths and fills. */
    @JvmField
    val pathEasing: Interpolator = PathInterpolator(0.2f, 0f, 0f, 1f)
}
