/*
 * Forwards to TransitionRunner.begin, which builds the transition and starts it.
 */
package unnamed

import android.view.ViewGroup

object TransitionManager {
    @JvmStatic
    fun beginDelayedTransition(root: ViewGroup, transition: ViewTransition) = TransitionRunner.begin(root, transition)
}
