package unnamed

/**
 * One burn-in pattern: its kind, how long it plays, its colours (empty: the kind's own), and its
 * sizes in dp. [scale] is how many periods the pattern moves through in one [durationMs].
 */
class PatternSpec(
    @JvmField val type: PatternType,
    @JvmField val durationMs: Long,
    @JvmField val colors: List<Int> = emptyList(),
    @JvmField val orientation: PatternOrientation = PatternOrientation.Vertical,
    @JvmField val scale: Float = 1f,
    @JvmField val checkerSize: Float = 16f,
    @JvmField val stripeWidth: Float = 6f,
    @JvmField val stripeGap: Float = 12f,
    @JvmField val barSize: Float = 48f,
) {
    fun colorsOr(vararg defaults: Int): List<Int> = colors.ifEmpty { defaults.toList() }
}
