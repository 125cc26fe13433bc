package unnamed

/** What the browser keeps for one site (domain): stored bytes, cookies, own permissions, list entries. */
class SiteData(
    val domain: String,
    val htmlCacheBytes: Long,
    val cookieCount: Int,
    val permissionCount: Int,
    val hasWhitelist: Boolean,
    val hasCustomBlocklist: Boolean,
)
