package unnamed

/** Flags of the app's products and screens. */
object FeatureFlags {
    /** First-run pages: the optional extra page, and the agreements page with its disclaimer. */
    val multiPage = FlagReader.Flag("onboard_multi_page", false)
    val disclaimerPage = FlagReader.Flag("onboard_disclaimer_page", true)

    @JvmStatic
    fun <T> read(flag: FlagReader.Flag<T>): T = FlagReader.read(flag)

    @JvmStatic
    fun <T> get(flag: FlagReader.Flag<T>): T = FlagReader.read(flag)

    /** Product pages and the AI page in the settings list. */
    val nextApp = FlagReader.Flag("settings_nextapp", true)
    val deviceCare = FlagReader.Flag("settings_devicecare", true)
    val fileManager = FlagReader.Flag("settings_filemanager", true)
    val soundWave = FlagReader.Flag("settings_soundwave", true)
    val aiSettings = FlagReader.Flag("settings_ai", true)

    /** Device care tabs. */
    val SUGGESTIONS = FlagReader.Flag("devicecare_suggestions", true)
    val TOOLS = FlagReader.Flag("devicecare_tools", true)

    /** The quick search history and bookmark screens. */
    val quickSearchHistory = FlagReader.Flag("quick_search_history", true)
    val bookmarksEnabled = FlagReader.Flag("quick_search_bookmarks", true)

    /** The gallery and media center. */
    val galleryEnabled = FlagReader.Flag("gallery", true)

    /** The voice entry points that the app [packageName] offers. */
    fun listFor(packageName: String): List<FeatureId> =
        if (packageName == "com.torlelio.superapp") listOf(FeatureId("alicia")) else emptyList()
}
