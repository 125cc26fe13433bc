/*
 * Hands a link with a non-web scheme to another app. open returns false for a URL with no scheme
 * or a scheme the page loads itself, so the caller keeps it. It returns true otherwise, even when
 * nothing is started. Before launch, the intent is made browsable, its component and selector are
 * cleared, and its URI grant flags are removed.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** Links a page can't show (tel:, mailto:, intent:, market: ...) go to the app that handles them. */
object ExternalLinks {
    fun open(fragment: BrowserTabFragment, url: String): Boolean {
        val scheme = Uri.parse(url).scheme?.lowercase() ?: return false
        if (scheme in setOf("http", "https", "about", "data", "javascript", "file", "blob")) return false
        val intent = try {
            if (scheme == "intent") Intent.parseUri(url, Intent.URI_INTENT_SCHEME) else Intent(Intent.ACTION_VIEW, Uri.parse(url))
        } catch (e: java.net.URISyntaxException) {
            // A malformed intent: URL is consumed (true), and nothing is opened.
            return true
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE).setComponent(null).selector = null
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Only a parsed intent: URL can carry this extra, so a plain VIEW intent with no
            // handler simply ends here.
            intent.getStringExtra("browser_fallback_url")
                ?.takeIf { Uri.parse(it).scheme?.lowercase() in setOf("http", "https") }
                ?.let { fragment.viewModel.loadUrl(it) }
        }
        return true
    }
}
