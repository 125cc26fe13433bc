package unnamed

import androidx.core.graphics.ColorUtils

object ColorMath {
    /** Relative luminance, 0 (black) to 1 (white). */
    @JvmStatic
    fun luminance(color: Int): Double = ColorUtils.calculateLuminance(color)

    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)

    /** base moved toward overlay by fraction (0 keeps base). */
    @JvmStatic
    fun blend(base: Int, fraction: Float, overlay: Int): Int = ColorUtils.blendARGB(base, overlay, fraction)

    /** WCAG contrast ratio of an opaque foreground on a background, 1 to 21. */
    @JvmStatic
    fun contrastRatio(foreground: Int, background: Int): Double =
        ColorUtils.calculateContrast(ColorUtils.setAlphaComponent(foreground, 255), ColorUtils.setAlphaComponent(background, 255))

    @JvmStatic
    fun contrast(foreground: Int, background: Int): Double = contrastRatio(foreground, background)
}
