package unnamed

/** How far a finger travels on the touchpad for one D-pad step, in dp. */
enum class TouchpadSensitivity(val stepDp: Float) {
    LOW(56f),
    NORMAL(36f),
    HIGH(20f),
}
