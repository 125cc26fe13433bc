package unnamed

import android.animation.ValueAnimator
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupSuccessView

/** Moves the success mark along with its animation. */
class ProgressUpdateListener(private val view: SetupSuccessView, private val kind: Byte) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.progress = animation.animatedValue as Float
        view.invalidate()
    }
}
