package unnamed

/** A row of the cleanup list: a found file, with the outcome [label] once a report lists it. */
data class CleanupRow(val item: CleanupItem, val label: String?)
