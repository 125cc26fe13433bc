package unnamed

object QuickSearchFlags {
    @JvmField
    val downloadsEnabled = FlagReader.Flag("quick_search_downloads", true)
}
