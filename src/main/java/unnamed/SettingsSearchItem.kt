package unnamed

/** One searchable setting: its row [key], the [category] page that holds it, and its texts. */
data class SettingsSearchItem(
    val key: String,
    val category: String,
    val title: String,
    val summary: String?,
    val extras: Map<String, Any?> = emptyMap(),
)
