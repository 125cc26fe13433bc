package unnamed

/** Switches of first-run setup: the agreements' version (a yyyyMMdd date) and the legacy setup cards. */
object SetupFlags {
    @JvmField val agreementsVersion = FlagReader.Flag("setup_agreements_version", "20250101")
    @JvmField val languageEnabled = FlagReader.Flag("setup_language_card", true)
    @JvmField val telemetryEnabled = FlagReader.Flag("setup_telemetry_card", true)
}
