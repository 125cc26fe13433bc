package unnamed

import android.os.Bundle
import android.view.KeyEvent
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** A browser tab as its activity drives it: keys, the saved search and TV focus. */
interface BrowserTabController : BrowserHost {
    fun handleKeyEvent(event: KeyEvent): Boolean

    fun saveSearchState(): Bundle?

    fun onNavigationStateChanged()

    fun restoreTvFocus()

    override fun onKey(event: KeyEvent) = handleKeyEvent(event)

    override fun saveState() = saveSearchState()

    /** Private tabs leave nothing behind: the page history, cache, site data and forms go. */
    override fun release() {
        val binding = (this as? BrowserTabFragment)?.binding ?: return
        AppGlobals.webEngine(binding)?.run {
            clearHistory()
            clearEngineCache(true)
            clearSiteData()
            clearFormState()
        }
    }
}
