package unnamed

/** Search modes of a screen's local search; F searches the browsing history. */
enum class SearchMode { F }
