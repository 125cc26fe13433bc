package unnamed

/** Cleans a bookmark before it is stored: trimmed, web URLs only, the URL as title when it has none. */
object BookmarkDeduplicator {
    @JvmStatic
    fun sanitize(bookmark: Bookmark): Bookmark? {
        val url = bookmark.url?.trim()?.takeIf { it.startsWith("http://", true) || it.startsWith("https://", true) }
            ?: return null
        return Bookmark(bookmark.title.trim().ifEmpty { url }, url)
    }
}
