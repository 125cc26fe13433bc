package unnamed

import android.app.Activity
import android.view.ViewGroup

/**
 * The appearance reveal of the setup screen: a snapshot of the old look laid over the window and
 * animated away once the new look is drawn.
 */
class SwitchBinder(val activity: Activity, val owner: Any, val viewModel: Any?) {
    var revealing = false
    var overlay: RevealOverlayView? = null
    var animator: Any? = null

    fun overlayParent(): ViewGroup = activity.window.decorView as ViewGroup

    fun removeOverlay() {
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
        revealing = false
    }
}
