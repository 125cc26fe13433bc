package unnamed

/** Flags of the browser's local search and history screens. */
object VoiceFlag {
    @JvmField val enabled = FeatureFlag("downloads_local_search", true)
    @JvmField val flag = FeatureFlag("history_back_navigation", true)
    @JvmField val SEARCH_HISTORY = FeatureFlag("clear_search_history", true)
}
