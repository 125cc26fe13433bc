package unnamed

/** Where the items of a grid come from. */
enum class AlbumSource { LIBRARY, VIRTUAL_ALBUM, TRASH }
