package unnamed

object FloatUtils {
    /** [start] moved towards [stop] by [fraction], never below [floor]. */
    @JvmStatic
    fun lerp(start: Float, stop: Float, fraction: Float, floor: Float): Float =
        maxOf(start + (stop - start) * fraction, floor)
}
