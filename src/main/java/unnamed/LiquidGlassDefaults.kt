/*
 * Bundles the mass, outline and variant a glass control starts with, plus three preset
 * combinations.
 */
package unnamed

/** The glass look a kind of control starts with: its mass, outline and variant. */
class LiquidGlassDefaults(val mass: GlassMass, val shape: GlassShape, val variant: GlassVariant) {
    /**
     * The six style getters are aliases that each return mass, shape or variant, so two names read
     * each field.
     */
    val surfaceStyle get() = mass
    val outlineStyle get() = shape
    val contentStyle get() = variant
    val glassTint get() = mass
    val glassBorder get() = shape
    val glassDepth get() = variant

    companion object {
        @JvmField
        val STANDARD = LiquidGlassDefaults(GlassMass.MEDIUM, GlassShape.CAPSULE, GlassVariant.REGULAR)

        @JvmField
        val DEFAULT = LiquidGlassDefaults(GlassMass.SMALL, GlassShape.CAPSULE, GlassVariant.CLEAR)

        @JvmField
        val EXTENDED_FAB = LiquidGlassDefaults(GlassMass.LARGE, GlassShape.ROUNDED_RECT, GlassVariant.REGULAR)
    }
}
