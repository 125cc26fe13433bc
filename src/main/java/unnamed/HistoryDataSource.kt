package unnamed

/** The ad slot of a list, from [provider] for [feature]. Stand-in: it never holds an ad. */
class HistoryDataSource(val provider: Any, val feature: Any)
