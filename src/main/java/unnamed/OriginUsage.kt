package unnamed

/** Bytes a site origin keeps in the browser's storage. */
data class OriginUsage(val usageBytes: Long, val origin: String)
