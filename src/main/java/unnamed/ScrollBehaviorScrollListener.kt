/*
 * Passes each vertical scroll of a view to the toolbar behavior as a delta, e.g. scrollY 120 to
 * 150 gives 30.
 */
package unnamed

import android.view.View

class ScrollBehaviorScrollListener(private val behavior: ToolbarScrollBehavior, @Suppress("UNUSED_PARAMETER") flags: Int) :
    View.OnScrollChangeListener {
    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) =
        behavior.onScrolled(scrollY - oldScrollY)
}
