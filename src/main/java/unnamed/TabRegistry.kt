package unnamed

/** Tab lookups and URL updates of the browser tab. */
object TabRegistry {
    @JvmStatic
    fun find(tabId: String, isPrivate: Boolean): TabState? = TabRepository.lookup(tabId, isPrivate)

    @JvmStatic
    fun updateUrl(tabId: String, url: String, isPrivate: Boolean) = TabRepository.updateUrl(tabId, url, isPrivate)
}
