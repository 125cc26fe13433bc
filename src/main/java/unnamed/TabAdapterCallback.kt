package unnamed

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment

/** Tab card actions by position: 0 select the tab, 1 close it, 2 keep the focused card in view. */
class TabAdapterCallback(private val fragment: TabListFragment, private val kind: Int) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val adapter = fragment.tabAdapter ?: return
        when (kind) {
            0 -> adapter.differ.currentList.getOrNull(position)?.let {
                fragment.deliverResult(Bundle().apply { putString("selectedTabId", it.tabId()) }, true)
            }
            1 -> fragment.closeTab(position, true)
            2 -> (fragment.binding?.recyclerView as? RecyclerView)?.smoothScrollToPosition(position)
        }
    }
}
