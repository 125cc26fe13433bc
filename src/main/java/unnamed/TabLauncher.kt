package unnamed

/** Opens a page's new tab through the host's tab opener, a (NewTabRequest) -> Boolean. */
object TabLauncher {
    /** Whether the host opened the tab; false while no host takes new tabs. */
    fun open(request: NewTabRequest): Boolean {
        @Suppress("UNCHECKED_CAST")
        val opener = BrowserServices.tabOpener as? (NewTabRequest) -> Boolean ?: return false
        return opener(request)
    }
}
