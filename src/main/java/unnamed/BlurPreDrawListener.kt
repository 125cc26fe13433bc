package unnamed

import android.view.View
import android.view.ViewTreeObserver
import android.view.Window

/** Brings the window blur up to date before each frame of the dialog. */
class BlurPreDrawListener(
    private val state: BlurState,
    private val decorView: View,
    private val backdrop: BlurBackgroundDrawable,
    private val window: Window,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        state.refresh()
        return true
    }
}
