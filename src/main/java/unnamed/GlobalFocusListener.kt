package unnamed

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment

/** On TV, focus that leaves the tab list for the hidden chrome goes back to the active card. */
class GlobalFocusListener(
    private val fragment: TabListFragment,
    private val startTime: Long,
    private val binding: SetupWelcomeBinding,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : ViewTreeObserver.OnGlobalFocusChangeListener {
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        if (fragment.startTimeNanos != startTime || newFocus == null) return
        val list = binding.recyclerView as RecyclerView
        var view: View? = newFocus
        while (view != null && view !== list) view = view.parent as? View
        if (view == null && fragment.binding === binding) fragment.scheduleActiveTabFocus()
    }
}
