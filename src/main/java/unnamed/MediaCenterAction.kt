package unnamed

/** Toolbar actions of the media center's grids. */
enum class MediaCenterAction {
    SORT, GROUP_BY;

    companion object {
        @JvmField
        val VIDEO_GRID_ACTIONS: Set<MediaCenterAction> = setOf(SORT)
    }
}
