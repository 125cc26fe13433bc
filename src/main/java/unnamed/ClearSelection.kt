package unnamed

/** Which kinds of browsing data the clear-browsing-data screen clears. */
data class ClearSelection(
    val history: Boolean,
    val cookies: Boolean,
    val cache: Boolean,
    val formData: Boolean,
    val searchHistory: Boolean,
    val downloads: Boolean,
    val openTabs: Boolean,
    val siteSettings: Boolean,
)
