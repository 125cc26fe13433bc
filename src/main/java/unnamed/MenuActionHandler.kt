package unnamed

import com.torlelio.superapp.product.quicksearch.v2.settings.browser.BrowserSettingsFragment

/** The browser page's binding work, kept so that it is cancelled with the page's view. */
class MenuActionHandler(val fragment: BrowserSettingsFragment, @Suppress("UNUSED_PARAMETER") kind: Byte) {
    var activeJob: Any? = null
}
