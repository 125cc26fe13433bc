package unnamed

/**
 * A switchable app feature or remote setting: its stored [key] and the value it has until a
 * configuration sets another. The flags named here are those of the search, files and video screens.
 */
class FeatureFlag<T : Any>(val key: String, val defaultValue: T) {

    override fun toString(): String = key

    companion object {
        @JvmField val voice = FeatureFlag("voice_search", true)
        @JvmField val localSearchEnabled = FeatureFlag("local_search", true)
        @JvmField val localSearchBottomBar = FeatureFlag("local_search_bottom_bar", true)
        @JvmField val nextAppAppsSearch = FeatureFlag("nextapp_apps_search", true)
        @JvmField val browserSearchSources = FeatureFlag("browser_search_sources", true)
        @JvmField val VIDEO_PLAYER = FeatureFlag("video_player", true)
    }
}
