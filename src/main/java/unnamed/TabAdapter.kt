package unnamed

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** One browser tab fragment per open tab, in the shell's pager. */
class TabAdapter(host: Fragment, val isPrivate: Boolean) : FragmentStateAdapter(host) {
    var tabs: List<TabState> = TabRepository.getTabs(isPrivate)
        private set

    /** The tab to show; the pager moves there once the change is applied. */
    var pendingId: String? = null

    /** Setting it reloads the tabs from the repository. */
    var isSelectionChanged = false
        set(value) {
            field = value
            if (value) {
                tabs = TabRepository.getTabs(isPrivate)
                notifyDataSetChanged()
                field = false
            }
        }

    fun indexOf(tabId: String): Int = tabs.indexOfFirst { it.id() == tabId }

    override fun getItemCount() = tabs.size

    override fun getItemId(position: Int): Long = tabs[position].id().hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = tabs.any { it.id().hashCode().toLong() == itemId }

    override fun createFragment(position: Int): Fragment = BrowserTabFragment().apply {
        arguments = android.os.Bundle().apply {
            putString("tab_identifier", tabs[position].id())
            putBoolean("is_private", isPrivate)
        }
    }
}
