package unnamed

/** One origin's web storage: its address, its host for display, and the bytes it uses. */
class SiteDataEntry(val origin: String, val displayName: String, val size: Long)
