package unnamed

object InsetsHelper {
    /** Pads each target by the system bars on its sides. */
    @JvmStatic
    fun apply(vararg targets: InsetTarget) = targets.forEach { it.install() }
}
