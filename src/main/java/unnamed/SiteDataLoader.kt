package unnamed

import android.webkit.CookieManager
import android.webkit.WebStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/** The web storage origins of the browser (from the web engine) and clearing a site's data. */
object SiteDataLoader {
    /** Every origin with stored data; empty when the engine does not answer (no WebView) within a second. */
    @JvmStatic
    suspend fun loadOrigins(): List<SiteDataEntry> = withContext(Dispatchers.Default) {
        withTimeoutOrNull(1000) {
            suspendCancellableCoroutine<Map<*, *>?> { cont ->
                runCatching { WebStorage.getInstance().getOrigins { cont.resume(it) } }.onFailure { cont.resume(null) }
            }
        }.orEmpty().values.mapNotNull { it as? WebStorage.Origin }.map { origin ->
            val host = android.net.Uri.parse(origin.origin).host ?: origin.origin
            SiteDataEntry(origin.origin, host, origin.usage)
        }
    }

    /** The origins of [domain] and its subdomains. */
    @JvmStatic
    suspend fun loadOriginsForDomain(domain: String): List<SiteDataEntry> =
        loadOrigins().filter { HostSanitizer.belongsTo(it.displayName.lowercase(), domain) }

    /** Deletes one origin's stored data. */
    @JvmStatic
    fun deleteOrigin(origin: String) {
        runCatching { WebStorage.getInstance().deleteOrigin(origin) }
    }

    /** Deletes the cookies and stored data of [domain] (and of its subdomains' origins). */
    @JvmStatic
    suspend fun clear(domain: String) {
        loadOriginsForDomain(domain).forEach { deleteOrigin(it.origin) }
        val cookies = CookieManager.getInstance()
        for (host in listOf(domain, "www.$domain")) {
            val url = "https://$host"
            cookies.getCookie(url)?.split(';')?.map { it.substringBefore('=').trim() }?.filter { it.isNotEmpty() }?.forEach { name ->
                cookies.setCookie(url, "$name=; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT")
                cookies.setCookie(url, "$name=; Domain=$domain; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT")
            }
        }
        cookies.flush()
    }
}
