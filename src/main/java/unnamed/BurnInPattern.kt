package unnamed

/** A burn-in pattern in the LCD ghost fix terms; [angleDegrees] is the tilt of sweeping bands, drawn upright. */
fun BurnInPattern(
    type: PatternType,
    durationMs: Long,
    colors: List<Int> = emptyList(),
    orientation: PatternOrientation = PatternOrientation.Vertical,
    lineWidth: Float = 6f,
    lineSpacing: Float = 12f,
    speed: Float = 1f,
    @Suppress("UNUSED_PARAMETER") angleDegrees: Float = 0f,
    cellSizePx: Float = 16f,
) = PatternSpec(type, durationMs, colors, orientation, speed, cellSizePx, lineWidth, lineSpacing)
