/*
 * Wires the normal and private chips of the tab list. refresh writes both tab counts from the
 * stored tabs and checks the chip that matches the fragment's private mode. A click on the other
 * chip flips the mode, then rebuilds the list and toolbar around the active tab id captured when
 * the job was made, and then refreshes the chips.
 */
package unnamed

import android.view.View
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Chip
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment
import kotlinx.coroutines.CoroutineScope

/** The normal and private tab chips: each shows its tab count and switches the list to its tabs. */
class TabListJob(
    private val fragment: TabListFragment,
    private val activeTabId: String?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without a bound view nothing is wired.
        val root = fragment.binding?.root as? View ?: return
        val normal = root.findViewById<Chip>(R.id.action_normal_tabs)
        val private = root.findViewById<Chip>(R.id.action_private_tabs)
        fun refresh() {
            normal?.text = fragment.getString(R.string.tab_list_normal, TabStore.tabsFor(false).size)
            private?.text = fragment.getString(R.string.tab_list_private, TabStore.tabsFor(true).size)
            normal?.isChecked = !fragment.privateMode
            private?.isChecked = fragment.privateMode
        }
        fun show(privateMode: Boolean) {
            // A click on the chip already checked does nothing, so the list is not rebuilt for it.
            if (fragment.privateMode == privateMode) return
            fragment.privateMode = privateMode
            fragment.setupTabList(activeTabId)
            fragment.setupToolbar()
            refresh()
        }
        normal?.setOnClickListener { show(false) }
        private?.setOnClickListener { show(true) }
        refresh()
    }
}
