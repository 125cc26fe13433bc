package unnamed

/** One display mode: its size and refresh rates. */
data class DisplayModeInfo(
    val modeId: Int,
    val width: Int,
    val height: Int,
    val framesPerSecond: Float,
    val alternativeRefreshRates: List<Float>,
)
