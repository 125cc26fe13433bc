package unnamed

/** Flags of the app's products and screens. */
object FeatureFlags {
    /** First-run pages: the optional extra page, and the agreements page with its disclaimer. */
    val multiPage = FlagReader.Flag("onboard_multi_page", false)
    val disclaimerPage = FlagReader.Flag("onboard_disclaimer_page", true)

    @JvmStatic
    fun <T> read(flag: FlagReader.Flag<T>): T = FlagReader.read(flag)
}
