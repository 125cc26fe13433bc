package unnamed

/** Search modes of the bookmarks screen's local search. */
enum class OnLoadCallback { DEFAULT }
