package unnamed

object ThemeFlags {
    /** Forces the liquid glass design where the device allows it. */
    val liquid = FlagReader.Flag("theme_force_liquid", false)
    /** Forces the legacy design. */
    val legacy = FlagReader.Flag("theme_force_legacy", false)
}
