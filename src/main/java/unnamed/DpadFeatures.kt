package unnamed

/** Flags of the TV remote. */
object DpadFeatures {
    @JvmField
    val enabled = FlagReader.Flag("dpad_enabled", true)
}
