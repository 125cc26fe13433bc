package unnamed

/** Switches of the search and browser features. */
object FeatureFlags4 {
    @JvmField val incognito = FlagReader.Flag("incognito", true)
    @JvmField val browserTabs = FlagReader.Flag("browser_tabs", true)
    @JvmField val closeTabsOnExit = FlagReader.Flag("close_tabs_on_exit", true)
}
