/*
 * Lets tab cards be swiped left or right, but not dragged; a finished swipe closes that card's
 * tab.
 */
package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment

/** Swiping a card sideways closes its tab. */
class TabSwipeCallback(private val fragment: TabListFragment, @Suppress("UNUSED_PARAMETER") flags: Int) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    /**
     * Drag directions are 0, and returning false also refuses any move.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The position is read when the swipe ends, so it reflects list changes made since the
        // card was bound.
        fragment.closeTab(viewHolder.bindingAdapterPosition, false)
    }
}
