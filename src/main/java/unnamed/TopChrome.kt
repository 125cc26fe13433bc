package unnamed

/** The top bar over a tab's home page. */
interface TopChrome {
    fun apply(config: ChromeConfig)

    fun release()
}
