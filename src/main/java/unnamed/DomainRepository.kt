package unnamed

import android.net.Uri

/** The security page's site lists (allowed sites, blocked sites) and its protection level. */
object DomainRepository {
    const val WHITELIST = "security_privacy_whitelist"
    const val BLOCKLIST = "security_privacy_custom_blocklist"

    class Settings(val protectionLevel: Int)

    @JvmStatic
    fun getSettings(): Settings = Settings(Defaults.getString("security_privacy_protection_level", "1").toIntOrNull() ?: 1)

    @JvmStatic
    fun getDomainList(key: String): List<String> = Defaults.DEFAULT_PREFS.getStringSet(key, null).orEmpty().sorted()

    /** Adds the host of [address] to the list [key]; false when it names no host. */
    @JvmStatic
    fun add(key: String, address: String): Boolean {
        val host = UrlParser.resolve(address)?.host?.lowercase()?.removePrefix("www.") ?: return false
        Defaults.DEFAULT_PREFS.putStringSet(key, (getDomainList(key) + host).toMutableSet())
        return true
    }

    @JvmStatic
    fun remove(key: String, host: String) = Defaults.DEFAULT_PREFS.putStringSet(key, (getDomainList(key) - host).toMutableSet())

    /** [url] (or a bare host) is on the list [key] or below one of its sites. */
    @JvmStatic
    fun contains(key: String, url: String): Boolean {
        val host = (Uri.parse(url).host ?: url).lowercase().removePrefix("www.")
        return getDomainList(key).any { host == it || host.endsWith(".$it") }
    }

    /** [url] is on the blocked sites and not on the allowed sites. */
    @JvmStatic
    fun isBlocked(url: String): Boolean = contains(BLOCKLIST, url) && !contains(WHITELIST, url)
}
