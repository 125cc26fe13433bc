/*
 * Works as a no-argument function chosen by id. Ids 8 and 10 run their action and return null;
 * every other id returns the snackbar anchor.
 */
package unnamed

import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/**
 * The tab's functions handed out as values: 2/4/6/16 resolveSnackbarAnchor, 8 showHomePage,
 * 10 dispatchNormalAppBack (the activity's own back, past the tab's back handler).
 */
class TabMethodReference(
    @Suppress("UNUSED_PARAMETER") arity: Int,
    private val fragment: BrowserTabFragment,
    @Suppress("UNUSED_PARAMETER") owner: Class<*>,
    @Suppress("UNUSED_PARAMETER") name: String,
    @Suppress("UNUSED_PARAMETER") signature: String,
    @Suppress("UNUSED_PARAMETER") flags: Int,
    private val id: Int,
) : () -> View? {
    override fun invoke(): View? = when (id) {
        8 -> {
            fragment.viewModel.loadUrl(TabFragmentCallback.homeUrl(fragment))
            null
        }
        10 -> {
            val callback = fragment.backCallback
            // Disabling the tab's callback first keeps the dispatcher from handing the press
            // straight back to it. Re-enabling it afterwards lets later presses reach the tab
            // again.
            callback?.isEnabled = false
            fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            callback?.isEnabled = true
            null
        }
        else -> fragment.resolveSnackbarAnchor()
    }
}
