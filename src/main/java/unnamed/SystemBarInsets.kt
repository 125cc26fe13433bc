/*
 * Passes its targets unchanged to EdgeInsets.applyPadding by spreading the vararg.
 */
package unnamed

object SystemBarInsets {
    @JvmStatic
    fun apply(vararg targets: InsetTarget) = EdgeInsets.applyPadding(*targets)
}
