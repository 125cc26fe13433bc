/*
 * Builds a small HTML page for a load that failed, with a localized title, a message naming the
 * failed URL, and an error code line. Codes in the table are shown as ERR_ plus their name, and
 * any other number is formatted into a localized string instead. Every inserted text is
 * HTML-escaped, so a URL holding < or & adds no markup. The engine argument is accepted but never
 * read.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.quanoro.tvsearch.R

/** The page shown in place of one that failed to load; its body carries the class torlelio-error-page. */
object ErrorPages {
    /**
     * Negative network error numbers and their names; for example, -105 becomes
     * ERR_NAME_NOT_RESOLVED.
     */
    private val errorNames = mapOf(
        -2 to "FAILED", -6 to "FILE_NOT_FOUND", -7 to "TIMED_OUT", -20 to "BLOCKED_BY_CLIENT",
        -21 to "NETWORK_CHANGED", -100 to "CONNECTION_CLOSED", -101 to "CONNECTION_RESET",
        -102 to "CONNECTION_REFUSED", -105 to "NAME_NOT_RESOLVED", -106 to "INTERNET_DISCONNECTED",
        -118 to "CONNECTION_TIMED_OUT", -200 to "CERT_COMMON_NAME_INVALID", -201 to "CERT_DATE_INVALID",
        -202 to "CERT_AUTHORITY_INVALID", -207 to "CERT_INVALID", -301 to "DISALLOWED_URL_SCHEME", -302 to "UNKNOWN_URL_SCHEME",
        -310 to "TOO_MANY_REDIRECTS",
    )

    @Suppress("UNUSED_PARAMETER")
    fun build(context: Context, failedUrl: String, errorCode: Int, engine: ErrorPageEngine): String? {
        val title = context.getString(R.string.engine_error_title)
        // Only code -20, which the table names BLOCKED_BY_CLIENT, picks the blocked wording; all
        // other codes share the general message.
        val message = context.getString(
            if (errorCode == -20) R.string.engine_error_blocked else R.string.engine_error_message,
            failedUrl,
        )
        val code = errorNames[errorCode]?.let { "ERR_$it" } ?: context.getString(R.string.engine_error_code, errorCode)
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
            "<title>${TextUtils.htmlEncode(title)}</title></head>" +
            "<body class=\"torlelio-error-page\"><h1>${TextUtils.htmlEncode(title)}</h1>" +
            "<p>${TextUtils.htmlEncode(message)}</p><p><code>${TextUtils.htmlEncode(code)}</code></p></body></html>"
    }
}
