package unnamed

import android.view.View

/** Redraws the registered glass layouts when the window changes size. */
class LayoutChange(private val kind: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            LiquidHolder.registry().layouts().forEach { it.invalidate() }
        }
    }
}
