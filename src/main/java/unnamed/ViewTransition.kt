package unnamed

import android.animation.TimeInterpolator
import androidx.transition.Transition

/** A layout change animation: its length and easing, built into a transition when it starts. */
abstract class ViewTransition {
    var duration: Long = -1
    var interpolator: TimeInterpolator? = null

    protected abstract fun create(): Transition

    fun build(): Transition = create().also { t ->
        if (duration >= 0) t.duration = duration
        interpolator?.let { t.interpolator = it }
    }
}
