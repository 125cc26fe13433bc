package unnamed

/** The toolbar actions each media page offers. */
object MediaFilters {
    /** The gallery home: the sort orders. */
    @JvmField
    val D: Set<Any> = setOf(ItemId.MEDIA_SORT_NEWEST, ItemId.MEDIA_SORT_OLDEST, ItemId.MEDIA_SORT_NAME, ItemId.MEDIA_SORT_SIZE)

    /** The albums page: the grouping. */
    @JvmField
    val F: Set<Any> = setOf(ItemId.MEDIA_DENSITY)

    /** The video player's pages: its two tabs. */
    @JvmField
    val VIDEO_PLAYER: Set<Int> = setOf(com.quanoro.tvsearch.R.id.videoPlayerHomeFragment, com.quanoro.tvsearch.R.id.videoFoldersFragment)
}
