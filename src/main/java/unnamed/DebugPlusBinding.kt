package unnamed

import android.view.View
import android.widget.Button

/**
 * Views of the small one-card screens: the app-unavailable screen (root, close button, root,
 * open-app button) and the premium debug screen (root, activate, deactivate, root).
 */
class DebugPlusBinding(val root: View, private val first: Button, private val third: View, private val fourth: View) {
    val container: View get() = root
    val closeButton: Button get() = first
    val activate: Button get() = first
    val deactivate: Button get() = third as Button
    val openNextAppButton: Button get() = fourth as Button
}
