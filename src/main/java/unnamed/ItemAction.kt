package unnamed

/** What is done with picked media items. */
enum class ItemAction { PLAY, SHARE, DELETE }
