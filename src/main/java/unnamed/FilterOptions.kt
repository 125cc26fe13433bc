package unnamed

/** The filters of a media home: all items, photos, videos or favorites. */
enum class FilterOptions {
    ALL, PHOTOS, VIDEOS, FAVORITES;

    fun matches(item: MediaItem, favorites: Set<String>): Boolean = when (this) {
        ALL -> true
        PHOTOS -> !item.isVideo()
        VIDEOS -> item.isVideo()
        FAVORITES -> item.key in favorites
    }

    companion object {
        /** The home tabs, in order. */
        @JvmField
        val D: List<FilterOptions> = entries.toList()
    }
}
