package unnamed

/** Deleting the chosen [items]: [deleted] of [total] done. */
data class CleanupDeleting(val deleted: Int, val total: Int, val items: List<CleanupItem>) : CleanupState
