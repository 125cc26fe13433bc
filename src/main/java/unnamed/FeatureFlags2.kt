package unnamed

/** Remote switches of the equalizer's extra actions, off unless turned on. */
object FeatureFlags2 {
    @JvmField
    val presetTransfer = FlagReader.Flag("soundwave_preset_transfer", false)

    @JvmField
    val audioDiagnostics = FlagReader.Flag("soundwave_audio_diagnostics", false)
}
