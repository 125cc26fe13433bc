package unnamed

import androidx.activity.OnBackPressedCallback
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** Back goes to the tab while its page is resumed. */
class TabBackCallback(private val fragment: BrowserTabFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = fragment.handleBackPressed()
}
