package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

/**
 * Either ties a screen's switch to a setting of its view model (the screen, as [Owner], keeps the
 * switch and the setting in step), or holds the appearance reveal of the setup screen: the
 * snapshot overlay over the window, its animator and whether a reveal is running.
 */
class SwitchBinder(val activity: Any, private val second: Any?, val viewModel: Any?) {

    fun interface Owner {
        /** Shows the setting in [switch] and applies the user's changes to it. */
        fun onBindSwitch(switch: CompoundButton, viewModel: Any?, helper: Any?)
    }

    var revealing = false
    var overlay: View? = null
    var animator: Any? = null

    /** Binds [switch] through the owning screen. */
    fun bind(switch: CompoundButton) {
        (activity as Owner).onBindSwitch(switch, second, viewModel)
    }

    /** The window's top view, which the reveal overlay covers. */
    fun overlayParent(): ViewGroup = (activity as Activity).window.decorView as ViewGroup

    fun removeOverlay() {
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
        revealing = false
    }
}
