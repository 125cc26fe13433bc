package unnamed

/** The burn-in fixer product: off closes its screens. */
object AppAppearance {
    @JvmField
    val flag = FlagReader.Flag("burn_in_fixer", true)
}
