package unnamed

import android.net.Uri
import java.util.Locale

/**
 * Reads the addresses handed to the browser screens: which ones are never opened, the web link an
 * address stands for, and web3 names (ENS names, IPFS and IPNS content) with the gateway address
 * that shows them, and wallet links.
 */
object UrlParser {
    private val BLOCKED_SCHEMES = setOf("javascript", "file", "content", "data", "intent", "vbscript")
    private val WALLET_SCHEMES = setOf("ethereum", "wc", "web3")
    private val WEB3_SUFFIXES = listOf(".eth", ".crypto", ".nft", ".x", ".wallet")

    /** A web address: [url] to load or hand on ([target]), its [host], and [displayUrl] without scheme. */
    class Link(val url: String, val host: String) {
        val target: String get() = url
        val displayUrl: String get() = url.substringAfter("://").trimEnd('/')
    }

    /** True for a missing address or one whose scheme must not be opened (scripts, local files, intents). */
    @JvmStatic
    fun isBlocked(url: String?): Boolean {
        val text = url?.trim().orEmpty()
        if (text.isEmpty()) return true
        val scheme = Uri.parse(text).scheme?.lowercase(Locale.ROOT) ?: return false
        return scheme in BLOCKED_SCHEMES
    }

    /** The http(s) link [url] stands for (a bare host gets https), or null when it is no web link. */
    @JvmStatic
    fun resolve(url: String?): Link? {
        val text = url?.trim().orEmpty()
        if (text.isEmpty() || text.any { it.isWhitespace() }) return null
        val withScheme = if (text.contains("://")) text else "https://$text"
        val uri = Uri.parse(withScheme)
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        if (scheme != "http" && scheme != "https") return null
        val host = uri.host?.lowercase(Locale.ROOT)
        if (host.isNullOrEmpty()) return null
        return Link(withScheme, host)
    }

    /** True for wallet links (ethereum:, wc:, web3:), which only a web3 wallet can open. */
    @JvmStatic
    fun isWeb3Url(url: String?): Boolean {
        val scheme = url?.trim()?.substringBefore(':', "")?.lowercase(Locale.ROOT) ?: return false
        return scheme in WALLET_SCHEMES
    }

    /** The gateway link that shows the web3 content [url] names, or null when it names none. */
    @JvmStatic
    fun parse(url: String?): Link? {
        val text = url?.trim().orEmpty()
        if (text.isEmpty()) return null
        val uri = Uri.parse(if (text.contains("://")) text else "https://$text")
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        val host = uri.host?.lowercase(Locale.ROOT).orEmpty()
        if (host.isEmpty()) return null
        val rest = uri.encodedPath.orEmpty() + (uri.encodedQuery?.let { "?$it" } ?: "")
        return when {
            scheme == "ipfs" || scheme == "ipns" -> {
                val gatewayHost = "ipfs.io"
                Link("https://$gatewayHost/$scheme/${uri.host}$rest", gatewayHost)
            }
            (scheme == "ens" || scheme == "http" || scheme == "https") && WEB3_SUFFIXES.any { host.endsWith(it) } -> {
                val gatewayHost = "$host.limo"
                Link("https://$gatewayHost$rest", gatewayHost)
            }
            else -> null
        }
    }
}
