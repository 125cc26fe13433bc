package unnamed

import android.app.Activity
import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebViewDatabase

/** Removes what private tabs left behind: cookies, site storage and form data, then calls back. */
class PrivateDataCleaner(
    @Suppress("UNUSED_PARAMETER") activity: Activity,
    @Suppress("UNUSED_PARAMETER") viewModel: CustomTabsViewModel,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) {
    fun clear(context: Context, onDone: () -> Unit) {
        WebStorage.getInstance().deleteAllData()
        WebViewDatabase.getInstance(context).clearFormData()
        CookieManager.getInstance().removeAllCookies { onDone() }
    }
}
