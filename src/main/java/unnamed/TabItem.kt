package unnamed

/** A tab as the tab list shows it. */
data class TabItem(val id: String, val title: String, val url: String?, val isPrivate: Boolean) {
    fun tabId(): String = id
}
