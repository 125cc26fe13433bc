package unnamed

/** A file the cleanup found, as it was when found; duplicates share a [group] (their content hash). */
data class CleanupItem(val path: String, val name: String, val size: Long, val lastModified: Long, val group: String? = null)
