package unnamed

/** What a scan found; [truncated] when it stopped at the most it lists. */
data class CleanupResults(val items: List<CleanupItem>, val truncated: Boolean) : CleanupState
