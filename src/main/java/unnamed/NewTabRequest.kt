package unnamed

/** A page's request to open [url] in another tab. */
data class NewTabRequest(val sourceUrl: String?, val url: String, val userGesture: Boolean, val mode: TabOpenMode)
