package unnamed

/** Direction of a size or date order. */
enum class SortField { ASCENDING, DESCENDING }
