/*
 * Clamps a float into min..max; coerceIn throws when min exceeds max.
 */
package unnamed

/** Number range helpers. */
object NumberRanges {
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)
}
