/*
 * A view transition whose create step returns a new Fade each time.
 */
package unnamed

import androidx.transition.Fade
import androidx.transition.Transition

class FadeTransition : ViewTransition() {
    override fun create(): Transition = Fade()
}
