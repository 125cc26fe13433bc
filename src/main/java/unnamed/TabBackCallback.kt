package unnamed

import androidx.activity.OnBackPressedCallback
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** Back goes to the tab while its page is resumed; a tab in the background passes it on. */
class TabBackCallback(private val fragment: BrowserTabFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (fragment.isTabResumed) return fragment.handleBackPressed()
        isEnabled = false
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        isEnabled = true
    }
}
