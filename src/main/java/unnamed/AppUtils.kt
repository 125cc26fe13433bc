package unnamed

import android.content.Context
import android.webkit.URLUtil

/** Small app-wide helpers: the host app id, the session counter and tab URLs. */
object AppUtils {
    @JvmStatic
    fun appId(context: Context): String = context.packageName

    /** Counts one more session through the given store accessors. */
    @JvmStatic
    fun trackSession(read: () -> Int, write: (Int) -> Unit) {
        write(read() + 1)
    }

    @JvmStatic
    fun isBlankOrNull(text: String?): Boolean = text.isNullOrBlank()

    /** A stored tab address made loadable: kept when it has a scheme, else read as the address bar reads typed text. */
    @JvmStatic
    fun resolveUrl(context: Context, url: String?): String {
        val text = url.orEmpty().trim()
        if (text.isEmpty() || URLUtil.isValidUrl(text) || text.contains("://") || text.startsWith("about:")) return text
        return AddressBarController.resolve(context, text)
    }

    /** The address of a home page; an empty one opens a blank page. */
    @JvmStatic
    fun homePageUrl(context: Context, page: String?): String =
        if (page.isNullOrBlank()) "about:blank" else resolveUrl(context, page)
}
