package unnamed

import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** The page's search bar opens the search view, holding the page's address. */
class SearchBarClickListener(private val fragment: BrowserTabFragment, @Suppress("UNUSED_PARAMETER") bar: View, @Suppress("UNUSED_PARAMETER") flags: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val searchView = fragment.binding?.searchView ?: return
        searchView.setText(fragment.viewModel.url.value.orEmpty())
        searchView.editText.selectAll()
        searchView.show()
    }
}
