package unnamed

import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** The home page's search bar opens an empty search view. */
class HomeSearchBarClickListener(private val fragment: BrowserTabFragment, @Suppress("UNUSED_PARAMETER") flags: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val searchView = fragment.binding?.searchView ?: return
        searchView.setText("")
        searchView.show()
    }
}
