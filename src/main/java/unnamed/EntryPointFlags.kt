package unnamed

/** Flags of the app's entry points. */
object EntryPointFlags {
    /** The assistant can be made the device's default voice assistant. */
    @JvmField val defaultVoice = FlagReader.Flag("entry_default_voice", true)
}
