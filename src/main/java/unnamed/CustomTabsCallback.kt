package unnamed

import com.torlelio.superapp.product.quicksearch.v2.browser.customtabs.CustomTabsActivity

/** The custom tab screen's callbacks from its engine: the page's title goes into the toolbar. */
class CustomTabsCallback(private val activity: CustomTabsActivity) : EngineClient {
    override fun onTitleChanged(title: String) {
        activity.title = title
    }
}
