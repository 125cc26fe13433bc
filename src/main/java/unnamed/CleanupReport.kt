package unnamed

/** The outcome of a deletion: what went, what stayed and why, and what was never tried (stopped). */
data class CleanupReport(
    val deleted: List<CleanupItem>,
    val failed: List<Pair<CleanupItem, CleanupFailure>>,
    val notAttempted: List<CleanupItem>,
)
