package unnamed

import android.view.View

/** A layout change of the top (0) or bottom (1) bar re-measures the slide distance. */
class ScrollBehaviorLayoutListener(private val behavior: ToolbarScrollBehavior, @Suppress("UNUSED_PARAMETER") kind: Int) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        if (b - t != ob - ot) behavior.measure()
    }
}
