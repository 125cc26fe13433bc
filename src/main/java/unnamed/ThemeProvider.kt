package unnamed

/** A screen that tells its look (legacy or modern). */
interface ThemeProvider {
    fun currentUiMode(): UiMode
}
