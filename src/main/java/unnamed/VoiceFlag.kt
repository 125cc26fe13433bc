package unnamed

/** Flags of the browser's local search and history screens. */
object VoiceFlag {
    @JvmField val enabled = FlagReader.Flag("downloads_local_search", true)
    @JvmField val flag = FlagReader.Flag("history_back_navigation", true)
    @JvmField val SEARCH_HISTORY = FlagReader.Flag("clear_search_history", true)
}
