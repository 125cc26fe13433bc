package unnamed

import android.view.ViewTreeObserver
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** Shows the TV back hint once the window has focus again. */
class WindowFocusCallback(private val fragment: BrowserTabFragment, @Suppress("UNUSED_PARAMETER") flags: Int) :
    ViewTreeObserver.OnWindowFocusChangeListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) return
        fragment.removeWindowFocusListener()
        fragment.showTvBackHint()
    }
}
