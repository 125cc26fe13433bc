package unnamed

/** A browser tab's page actions. */
interface BrowserTabPage {
    suspend fun captureSnapshot()

    fun showPageMenu()

    fun goForward()

    fun reload()
}
