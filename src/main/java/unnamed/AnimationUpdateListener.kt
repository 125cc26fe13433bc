package unnamed

import android.animation.ValueAnimator
import com.google.android.material.internal.ClippableRoundedCornerLayout

/** Animation steps of the search view: 5 fades a liquid search overlay, 8 reshapes a rounded container. */
class AnimationUpdateListener(private val target: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            5 -> (target as LiquidSearchPresentation).setAlpha(animation.animatedValue as Float)
            8 -> (target as ClippableRoundedCornerLayout).updateCornerRadii(animation.animatedValue as FloatArray)
        }
    }
}
