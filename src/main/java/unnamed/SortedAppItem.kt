package unnamed

/** An installed app of the device care apps page: its name, package, size on disk (null: unknown) and last update. */
data class SortedAppItem(val packageName: String, val label: String, val sizeBytes: Long?, val updatedAt: Long)
