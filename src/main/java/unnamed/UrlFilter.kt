package unnamed

import android.content.Intent
import android.net.Uri

/** Which links from other apps a custom tab opens (web pages only), and opening them. */
class UrlFilter(private val navigator: Navigator, private val load: (String) -> Unit) {
    fun isSupported(url: String?): Boolean {
        val scheme = url?.let { Uri.parse(it).scheme?.lowercase() } ?: return false
        return scheme == "http" || scheme == "https"
    }

    fun handleIntent(intent: Intent) {
        val url = intent.dataString ?: intent.getStringExtra("website_url") ?: return
        if (isSupported(url)) load(url)
    }
}
