package unnamed

/** One visited page of the browser's history. */
data class HistoryItem(val url: String, val title: String, val visitedAt: Long)
