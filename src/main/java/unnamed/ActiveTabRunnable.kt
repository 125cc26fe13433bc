package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment

/** Puts the focus on the card at [position], unless the list's view was recreated since it was posted. */
class ActiveTabRunnable(
    private val fragment: TabListFragment,
    private val startTime: Long,
    private val target: Any,
    private val position: Int,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : Runnable {
    override fun run() {
        if (fragment.startTimeNanos != startTime) return
        val list = (target as? RecyclerView) ?: ((target as? SetupWelcomeBinding)?.recyclerView as? RecyclerView) ?: return
        val holder = list.findViewHolderForAdapterPosition(position)
        if (holder != null) holder.itemView.requestFocus() else list.scrollToPosition(position)
        fragment.refreshPending = false
    }
}
