package unnamed

/** Flags of the app's products and screens. */
object FeatureFlags {
    /** First-run pages: the optional extra page, the agreements page with its disclaimer, the premium page and the setup cards. */
    val multiPage = FlagReader.Flag("onboard_multi_page", false)
    val disclaimerPage = FlagReader.Flag("onboard_disclaimer_page", true)
    val premiumEnabled = FlagReader.Flag("onboard_premium_page", true)
    val setupEnabled = FlagReader.Flag("onboard_setup_cards", true)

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
    /** Device care storage page: its clean-up button. */
    val clearStorage = FlagReader.Flag("devicecare_clear_storage", true)
    /** The v2 scanner: off closes it. */
    val v2ScannerEnabled = FlagReader.Flag("v2_scanner", true)

    /** The burn-in fixer's LCD ghost fix: off closes it. */
    val ghostFixEnabled = FlagReader.Flag("burn_in_ghost_fix", true)

    /** The device center and the Web3 consent screen: off closes them. */
    val DEVICE_CENTER = FlagReader.Flag("device_center", true)
    val WEB3 = FlagReader.Flag("web3", true)

    /** The gallery and media center. */
    val galleryEnabled = FlagReader.Flag("gallery", true)

    /** Quick search: the clear-browsing-data screen and its options, the site settings pages. */
    val CLEAR_BROWSING_DATA = FlagReader.Flag("qs_clear_browsing_data", true)
    val CLEARING_BROWSING_DATA get() = CLEAR_BROWSING_DATA
    val CLEAR_HISTORY = FlagReader.Flag("qs_clear_history", true)
    val CLEAR_COOKIES = FlagReader.Flag("qs_clear_cookies", true)
    val CLEAR_CACHE = FlagReader.Flag("qs_clear_cache", true)
    val CLEAR_FORMS = FlagReader.Flag("qs_clear_forms", true)
    val CLEAR_SEARCH_HISTORY = FlagReader.Flag("qs_clear_search_history", true)
    val CLEAR_SITE_SETTINGS = FlagReader.Flag("qs_clear_site_settings", true)
    val DOWNLOADS = FlagReader.Flag("qs_clear_downloads", true)
    val OPEN_TABS = FlagReader.Flag("qs_clear_open_tabs", true)
    val SITE_SETTINGS = FlagReader.Flag("qs_site_settings", true)
    val SITE_SETTINGS_MVP = FlagReader.Flag("qs_site_settings_mvp", true)
    val SITE_PERMISSIONS = FlagReader.Flag("qs_site_permissions", true)
    val SITE_PERMISSION_EXCEPTIONS = FlagReader.Flag("qs_site_permission_exceptions", true)
    /** Quick search: the menu customisation page (off closes it). */
    val menuCustomization = FlagReader.Flag("qs_menu_customization", true)
    val BROWSER_SECURITY_PRIVACY_SETTINGS = FlagReader.Flag("qs_security_privacy_settings", true)

    /** The voice entry points that the app [packageName] offers. */
    fun listFor(packageName: String): List<FeatureId> =
        if (packageName == "com.torlelio.superapp") listOf(FeatureId("alicia")) else emptyList()

    /** The screens that promote the app's other editions. */
    val installQr = FlagReader.Flag("install_mobile_qr", true)
    val installTv = FlagReader.Flag("install_tv_app", true)
}
