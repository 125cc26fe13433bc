package unnamed

import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** A page whose renderer died: the tab gets a new engine and loads the page again. */
object PageRecovery {
    fun recover(fragment: BrowserTabFragment, url: String?) {
        val binding = fragment.binding ?: return
        AppGlobals.webEngine(binding)?.onDestroy()
        binding.webViewContainer.removeAllViews()
        fragment.launchInViewScope {
            if (fragment.createWebEngine()) {
                fragment.setupWebEngine()
                fragment.loadBrowserComponents()
                url?.let { fragment.viewModel.loadUrl(it) }
            }
        }
    }
}
