package unnamed

import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** A page load error reported by the WebView client: the error page, with the address and reason. */
class TabEngineAction(private val fragment: BrowserTabFragment, private val engine: EngineSurface, @Suppress("UNUSED_PARAMETER") flags: Int) :
    (Any?) -> Unit {
    override fun invoke(error: Any?) {
        val (url, description) = error as Pair<*, *>
        fragment.errorPage?.show(url?.toString() ?: engine.getCurrentUrl().orEmpty(), description?.toString().orEmpty())
    }
}
