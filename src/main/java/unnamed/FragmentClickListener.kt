package unnamed

import android.os.Bundle
import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment

/** The tab list's add button: asks the browser for a new tab and goes back to it. */
class FragmentClickListener(private val fragment: TabListFragment, @Suppress("UNUSED_PARAMETER") flags: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.deliverResult(Bundle().apply { putBoolean("createNewTab", true) }, true)
    }
}
