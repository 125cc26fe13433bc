package unnamed

/** A saved page. */
data class Bookmark(val title: String, val url: String?)
