/*
 * Interpolation helpers: lerp(0, 10, 0.25) gives 0 + 10 × 0.25 = 2.5.
 */
package unnamed

object MotionMath {
    /** Material's standard decelerate curve. */
    @JvmField
    val DECELERATE = floatArrayOf(0f, 0f, 0f, 1f)

    @JvmStatic
    fun lerp(start: Float, end: Float, fraction: Float): Float = start + (end - start) * fraction
}
