package unnamed

/** Orders a list of apps or albums can be shown in; the sort dialogs list them in this order. */
enum class SortOrder {
    NAME_ASCENDING,
    NAME_DESCENDING,
    SIZE_DESCENDING,
    SIZE_ASCENDING,
    UPDATED_NEWEST,
    UPDATED_OLDEST,
}
