package unnamed

/** The site (host, lower case, without "www.") of an address or host name; null when it has none. */
object HostSanitizer {
    @JvmStatic
    fun sanitize(address: String?): String? = UrlParser.resolve(address)?.host?.removePrefix("www.")

    /** Whether [host] is [domain] or one of its subdomains. */
    @JvmStatic
    fun belongsTo(host: String, domain: String): Boolean = host == domain || host.endsWith(".$domain")
}
