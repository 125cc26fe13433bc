package unnamed

import androidx.core.graphics.ColorUtils as CoreColors

/** Colour arithmetic for charts and tinted sheets. */
object ColorUtils {
    /** [color] with its alpha replaced by [alpha] (0-255). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = CoreColors.setAlphaComponent(color, alpha.coerceIn(0, 255))

    /** [color] moved toward [other] by [ratio] (0 keeps it, 1 gives [other]). */
    @JvmStatic
    fun blend(color: Int, ratio: Float, other: Int): Int = CoreColors.blendARGB(color, other, ratio)

    /** Relative luminance, 0 for black to 1 for white. */
    @JvmStatic
    fun luminance(color: Int): Double = CoreColors.calculateLuminance(color)

    /** WCAG contrast ratio of [foreground] on [background], from 1 to 21; a translucent background counts as opaque. */
    @JvmStatic
    fun contrastRatio(foreground: Int, background: Int): Double {
        val bg = withAlpha(background, 255)
        val fg = CoreColors.compositeColors(foreground, bg)
        return CoreColors.calculateContrast(fg, bg)
    }
}
