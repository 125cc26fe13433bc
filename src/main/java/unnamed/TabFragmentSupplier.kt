package unnamed

import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/**
 * A tab's lazy values and back steps, by [kind]: 0 whether it can load an address now, 1 close the
 * search first, 2 its TV focus restorer, 3 leave full screen, 4 close the search, 5 close find in
 * page, 6 open the page menu, 8 its exit handler.
 */
class TabFragmentSupplier(private val fragment: BrowserTabFragment, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> fragment.view != null && fragment.isAdded
        1, 4 -> fragment.binding?.searchView?.hide()
        2 -> TvFocusRestorer(fragment)
        3 -> fragment.fullscreenVideo?.exit()
        5 -> fragment.findInPage?.close()
        6 -> fragment.showPageMenu()
        else -> TabExitHandler(fragment)
    }
}
