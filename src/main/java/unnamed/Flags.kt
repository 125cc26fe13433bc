package unnamed

/** Flags of the privacy page. */
object Flags {
    /** Web security row in apps with their own browser. */
    @JvmField val secureWeb = FlagReader.Flag("privacy_secure_web", true)

    /** Web security row in the other apps. */
    @JvmField val secureDefault = FlagReader.Flag("privacy_secure_default", false)

    /** Per-site settings. */
    @JvmField val secureSites = FlagReader.Flag("privacy_secure_sites", true)
}
