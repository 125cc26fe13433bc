package unnamed

/** Features of the paid plan. */
object PremiumFeatures {
    @JvmField
    val quickSearch = FlagReader.Flag("dpad_quick_search", false)
}
