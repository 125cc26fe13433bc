package unnamed

/** Flags of the voice assistant rows of the search settings. */
object VoiceFlags {
    @JvmField val aliciaCategory = FlagReader.Flag("alicia_category", true)
    @JvmField val aliciaWakeWord = FlagReader.Flag("alicia_wake_word", true)
}
