package unnamed

/** What the equalizer offers: its band count, their centre frequencies (Hz) and the preset names. */
data class EqualizerUiState(
    val bandCount: Short = 0,
    val centerFrequencies: List<Int> = emptyList(),
    val presetNames: List<String> = emptyList(),
)
