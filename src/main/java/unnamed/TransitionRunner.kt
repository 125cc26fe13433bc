package unnamed

import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionManager

object TransitionRunner {
    @JvmStatic
    fun beginDelayed(root: ViewGroup, transition: Transition) = TransitionManager.beginDelayedTransition(root, transition)

    @JvmStatic
    fun begin(root: ViewGroup, transition: Transition) = TransitionManager.beginDelayedTransition(root, transition)
}
