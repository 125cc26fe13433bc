package unnamed

/** The standard indeterminate motion: a rotating arc that grows and shrinks (one cycle per fraction 0..1). */
open class StandardIndeterminateDelegate(protected val spec: CircularIndicatorSpec) {
    /** Start and sweep, in degrees, at a point of the cycle. */
    open fun segment(fraction: Float): FloatArray {
        val grow = if (fraction < 0.5f) fraction * 2f else (1f - fraction) * 2f
        val sweep = 20f + 250f * grow
        val start = 360f * fraction * 2f + if (fraction < 0.5f) 0f else 250f * (fraction - 0.5f) * 2f
        return floatArrayOf(start % 360f, sweep)
    }

    open val cycleMillis: Long
        get() = 1333L
}
