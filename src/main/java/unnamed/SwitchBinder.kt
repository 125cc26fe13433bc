package unnamed

import android.app.Activity
import android.view.ViewGroup
import android.widget.CompoundButton

/**
 * Either ties a screen's switch to a setting of its view model (the screen, as [Owner], keeps the
 * switch and the setting in step), or holds the appearance reveal of the setup screen: a snapshot
 * of the old look laid over the window and animated away once the new look is drawn.
 */
class SwitchBinder(val activity: Any, val owner: Any?, val viewModel: Any?) {

    fun interface Owner {
        /** Shows the setting in [switch] and applies the user's changes to it. */
        fun onBindSwitch(switch: CompoundButton, viewModel: Any?, helper: Any?)
    }

    var revealing = false
    var overlay: RevealOverlayView? = null
    var animator: Any? = null

    /** Binds [switch] through the owning screen. */
    fun bind(switch: CompoundButton) {
        (activity as? Owner ?: owner as Owner).onBindSwitch(switch, owner, viewModel)
    }

    fun overlayParent(): ViewGroup = (activity as Activity).window.decorView as ViewGroup

    fun removeOverlay() {
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
        revealing = false
    }
}
