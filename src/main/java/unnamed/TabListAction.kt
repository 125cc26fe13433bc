/*
 * Handles the tab list's menu items and changes of the selected tab. Closing all tabs empties the
 * stored tabs of the current mode and the adapter, then hands off to the fragment. The new-tab
 * item delivers a result bundle. A selection change re-marks the active card and schedules focus
 * on it.
 */
package unnamed

import android.os.Bundle
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment

/** 0: an item of the tab list's menu (by id); 1: the selected tab changed (by id). */
class TabListAction(private val fragment: TabListFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> when (arg) {
                R.id.action_close_all_tabs -> {
                    val context = fragment.context ?: return
                    TabRepository.clear(context, fragment.privateMode)
                    fragment.tabAdapter?.submitList(emptyList())
                    fragment.handleAllTabsClosed()
                }
                R.id.action_new_tab_menu -> fragment.deliverResult(Bundle().apply { putBoolean("createNewTab", true) }, true)
            }
            1 -> fragment.tabAdapter?.let {
                // Rebinding every card is needed because the selected state changes on two cards,
                // the old active one and the new one.
                it.activeTabId = arg as String?
                it.notifyDataSetChanged()
                fragment.scheduleActiveTabFocus()
            }
        }
    }
}
