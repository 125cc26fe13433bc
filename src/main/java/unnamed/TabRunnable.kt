package unnamed

import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** Shows the TV back hint once the resumed tab is laid out. */
class TabRunnable(private val fragment: BrowserTabFragment, @Suppress("UNUSED_PARAMETER") flags: Int) : Runnable {
    override fun run() = fragment.showTvBackHint()
}
