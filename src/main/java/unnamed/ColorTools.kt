package unnamed

/** Colour helpers of the glass sheets. */
object ColorTools {
    /** [color] with its alpha replaced by [alpha] (0-255). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.withAlpha(color, alpha)
}
