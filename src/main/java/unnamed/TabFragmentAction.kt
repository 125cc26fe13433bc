package unnamed

import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/**
 * A tab's plain actions, by [kind]: 0 the page menu closed, 12 the home page's ad slot (no ad
 * service is reached, so it stays empty), 13 show the home page, 14 open the tab overview, 15 the
 * tab count, 16 hide the keyboard, 17 the adaptive layout, 18 the back handlers, 19 the page menu.
 */
class TabFragmentAction(private val fragment: BrowserTabFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.restoreTvFocus()
            12 -> fragment.binding?.homeLayout?.adContainer?.visibility = View.GONE
            13 -> fragment.viewModel.loadUrl(TabFragmentCallback.homeUrl(fragment))
            14 -> fragment.exitToTabOverview(true)
            15 -> fragment.updateTabCountBadge()
            16 -> fragment.hideKeyboard()
            17 -> fragment.refreshAdaptiveLayout()
            18 -> fragment.refreshBackHandlers()
            19 -> fragment.showPageMenu()
        }
    }
}
