/*
 * Turns a link string into a SignedPairLink, a ShortcutLink or a RejectedLink carrying a reason.
 * Scheme, timestamp and signature are checked first for both kinds, and then the host picks the
 * kind-specific fields. Each accepted result carries the exact text the signature covers, next to
 * the decoded signature bytes.
 */
package unnamed

import android.net.Uri
import android.util.Base64
import java.security.MessageDigest

/**
 * Reads remote links:
 * quicksearch-remote://pair?key=&name=&ts=&sig= (signed text "pair|name|ts|key") and
 * quicksearch-remote://shortcut?id=&target=&arg=&ts=&sig= (signed text "shortcut|id|target|arg|ts");
 * keys and signatures are URL-safe base64.
 */
object LinkParser {
    const val SCHEME = "quicksearch-remote"

    @JvmStatic
    fun parse(data: String?): Any {
        val uri = data?.let(Uri::parse) ?: return RejectedLink("no data")
        if (uri.scheme != SCHEME) return RejectedLink("scheme ${uri.scheme}")
        val ts = uri.getQueryParameter("ts")?.toLongOrNull() ?: return RejectedLink("no timestamp")
        val signature = decode(uri.getQueryParameter("sig")) ?: return RejectedLink("no signature")
        return when (uri.host) {
            "pair" -> {
                val keyText = uri.getQueryParameter("key")
                val key = decode(keyText) ?: return RejectedLink("no key")
                val name = uri.getQueryParameter("name")?.trim()?.takeIf { it.isNotEmpty() && it.length <= 64 }
                    ?: return RejectedLink("no name")
                // The signed text uses the key exactly as sent, not the decoded bytes, and the
                // trimmed name, so name " TV " at ts 5 gives pair|TV|5| followed by the key text.
                SignedPairLink(key, name, ts, "pair|$name|$ts|$keyText".toByteArray(), signature)
            }
            "shortcut" -> {
                val id = uri.getQueryParameter("id") ?: return RejectedLink("no controller")
                val targetName = uri.getQueryParameter("target")
                val target = ShortcutTarget.entries.firstOrNull { it.name == targetName }
                    ?: return RejectedLink("target $targetName")
                val arg = uri.getQueryParameter("arg")
                // Only OPEN_URL and SEARCH need an argument; for other targets a missing arg shows
                // up as an empty field in the signed text, as in shortcut|id|target||ts.
                if ((target == ShortcutTarget.OPEN_URL || target == ShortcutTarget.SEARCH) && arg.isNullOrBlank()) {
                    return RejectedLink("no argument")
                }
                ShortcutLink(id, target, arg, ts, "shortcut|$id|$targetName|${arg.orEmpty()}|$ts".toByteArray(), signature)
            }
            else -> RejectedLink("kind ${uri.host}")
        }
    }

    /** Upper-case hex of the first 12 bytes of the key's SHA-256. */
    @JvmStatic
    fun fingerprint(publicKey: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(publicKey).take(12).joinToString("") { "%02X".format(it) }

    /**
     * Null, undecodable and zero-length input all yield null, which parse turns into a rejection.
     */
    private fun decode(text: String?): ByteArray? =
        text?.let { runCatching { Base64.decode(it, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) }.getOrNull() }
            ?.takeIf { it.isNotEmpty() }
}
