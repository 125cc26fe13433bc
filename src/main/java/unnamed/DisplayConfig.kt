package unnamed

/** The window size, display and density the Device tab last described. */
data class DisplayConfig(val windowSize: Size, val displayId: Int, val densityDpi: Int)
