package unnamed

/**
 * Handles a search a user submits on a screen: its [Owner] runs the query and tells whether it
 * took it. [DOWNLOADS] marks the downloads screen's search, which filters as the user types.
 */
class SearchHandler(private val owner: Owner?) {

    fun interface Owner {
        fun onSearchSubmitted(query: String): Boolean
    }

    /** Runs [query]; false when there is no owner or it did not take the query. */
    fun handle(query: String): Boolean = owner?.onSearchSubmitted(query) ?: false

    companion object {
        @JvmField
        val DOWNLOADS = SearchHandler(null)
    }
}
