package unnamed

/** Flags of the search, files and video screens, and a reader for any app flag. */
class FeatureFlag private constructor() {
    companion object {
        @JvmField val voice = FlagReader.Flag("voice_search", true)
        @JvmField val localSearchEnabled = FlagReader.Flag("local_search", true)
        @JvmField val localSearchBottomBar = FlagReader.Flag("local_search_bottom_bar", true)
        @JvmField val nextAppAppsSearch = FlagReader.Flag("nextapp_apps_search", true)
        @JvmField val browserSearchSources = FlagReader.Flag("browser_search_sources", true)
        @JvmField val VIDEO_PLAYER = FlagReader.Flag("video_player", true)

        @JvmStatic
        fun <T> get(flag: FlagReader.Flag<T>): T = FlagReader.read(flag)
    }
}
