package unnamed

/** What the app knows about the user's session and the agreements it must show. */
object SessionSource {
    /** A disclaimer joins the agreements when its page is switched on. */
    @JvmStatic
    suspend fun isDisclaimerRequired(): Boolean = FlagReader.read(FeatureFlags.disclaimerPage)
}
