package unnamed

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator

object AnimatorFactory {
    /** The curve given by two control points (x1, y1, x2, y2); linear when reduced motion is asked for. */
    @JvmStatic
    fun createInterpolator(reduced: Boolean, curve: FloatArray): Interpolator =
        if (reduced) LinearInterpolator() else PathInterpolator(curve[0], curve[1], curve[2], curve[3])
}
