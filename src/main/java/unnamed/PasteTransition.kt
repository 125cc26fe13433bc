package unnamed

import android.animation.Animator
import android.view.View

/** The running reveal of the paste bar. */
class PasteTransition(val view: View, val animator: Animator?)
