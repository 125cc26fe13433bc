package unnamed

import android.os.Bundle
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment

/** The tab list's close icon: back to the browser. */
class CloseAction(private val fragment: TabListFragment, @Suppress("UNUSED_PARAMETER") flags: Int) : () -> Unit {
    override fun invoke() = fragment.deliverResult(Bundle().apply { putBoolean("tabListClosed", true) }, true)
}
