package unnamed

/** Where an item action was started. */
enum class ItemActionSource { GRID, VIEWER }
