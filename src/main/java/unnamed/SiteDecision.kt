package unnamed

/** What the user decided for a site and a permission. */
enum class SiteDecision { ASK, ALLOW, BLOCK }
