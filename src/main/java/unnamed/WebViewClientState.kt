package unnamed

import kotlinx.coroutines.CoroutineScope
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** What the tab's WebView client reads: the tab's view model, scope and fragment. */
class WebViewClientState(
    val viewModel: BrowserTabViewModel,
    val scope: CoroutineScope,
    val fragment: BrowserTabFragment,
    @Suppress("UNUSED_PARAMETER") flags: Int,
)
