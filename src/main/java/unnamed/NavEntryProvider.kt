package unnamed

/** A screen that lists its places for a navigation host and opens the one picked there. */
interface NavEntryProvider : SearchHandler.Owner {
    fun navEntries(): List<NavEntry>

    fun onNavItemSelected(itemId: ItemId): Boolean

    /** A submitted query is run by the screen's own search widgets. */
    override fun onSearchSubmitted(query: String): Boolean = false
}
