/*
 * Both methods start an androidx delayed transition on root, using the Transition that the given
 * ViewTransition builds.
 */
package unnamed

import android.view.ViewGroup

object TransitionRunner {
    @JvmStatic
    fun beginDelayed(root: ViewGroup, transition: ViewTransition) = begin(root, transition)

    @JvmStatic
    fun begin(root: ViewGroup, transition: ViewTransition) =
        androidx.transition.TransitionManager.beginDelayedTransition(root, transition.build())
}
