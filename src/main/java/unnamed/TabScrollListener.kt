package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment

/** A scroll that settles with no card focused puts the focus back on the active card (TV). */
class TabScrollListener(
    private val fragment: TabListFragment,
    private val binding: SetupWelcomeBinding,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && fragment.binding === binding && recyclerView.focusedChild == null &&
            fragment.refreshPending) {
            fragment.scheduleActiveTabFocus()
        }
    }
}
