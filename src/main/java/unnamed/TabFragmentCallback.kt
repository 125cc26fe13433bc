package unnamed

import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/**
 * A tab's callbacks taking a value, by [kind]: 0 the address changed, 1 a page finished, 2/9 the
 * docked toolbar opened or closed, 3 the home page shown or hidden, 13 the page title, 14 a page
 * started, 15 a page finished (WebView), 16 an address to load.
 */
class TabFragmentCallback(private val fragment: BrowserTabFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> fragment.updateTabUrl(value as String)
            1 -> fragment.launchUrlContextJob(value as String)
            2, 9 -> fragment.binding?.dockedToolbar?.requestLayout()
            3 -> {
                (fragment.activity as? QuickSearchHost)?.setBrowserActive(value != true, true)
                fragment.updateAdContainer()
                fragment.refreshBackHandlers()
            }
            13 -> fragment.pageObserver?.onTitleChanged(value?.toString().orEmpty())
            14 -> fragment.pageObserver?.onPageStarted(value as String)
            15 -> fragment.pageObserver?.onPageFinished(value as String)
            16 -> fragment.viewModel.loadUrl(value as String)
        }
    }

    companion object {
        fun homeUrl(fragment: BrowserTabFragment) = fragment.getString(R.string.quick_search_home_page_url)
    }
}
