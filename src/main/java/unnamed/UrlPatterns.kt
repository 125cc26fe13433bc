package unnamed

/** Patterns a URL's parts must match. */
object UrlPatterns {
    /** A DNS name or an IPv4 address, or an IPv6 address in brackets. */
    val hostPattern = UrlPattern("[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)*\\.?|\\[[0-9A-Fa-f:.]+]")

    /** RFC 3986 user info: unreserved, sub-delims, ':' and percent escapes. */
    val userInfoPattern = UrlPattern("(?:[A-Za-z0-9._~!$&'()*+,;=:-]|%[0-9A-Fa-f]{2})*")

    class UrlPattern(pattern: String) {
        private val regex = Regex(pattern)

        /** Whether the whole of [text] matches. */
        fun e(text: String): Boolean = regex.matches(text)
    }
}
