package unnamed

/** Switches of the search and browser features. */
object FeatureFlags4 {
    @JvmField val incognito = FlagReader.Flag("incognito", true)
}
