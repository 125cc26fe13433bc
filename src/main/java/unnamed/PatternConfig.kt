package unnamed

/** A burn-in pattern in the AMOLED fix and dead-pixel test terms: lines [thickness] dp, [spacing] dp apart; [bandCount] bands of sweep across the screen. */
fun PatternConfig(
    mode: PatternType,
    durationMs: Long,
    colors: List<Int> = emptyList(),
    direction: PatternOrientation = PatternOrientation.Vertical,
    spacing: Float = 12f,
    thickness: Float = 6f,
    speedPxPerSec: Float = 1f,
    bandCount: Float = 0f,
    cellSize: Float = 16f,
) = PatternSpec(
    mode, durationMs, colors, direction, speedPxPerSec, cellSize, thickness, spacing,
    barSize = if (bandCount > 0f) bandCount else 48f,
)
