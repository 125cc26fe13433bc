package unnamed

/** Flags of the app's products and screens. */
object FeatureFlags {
    @JvmStatic
    fun <T> read(flag: FlagReader.Flag<T>): T = FlagReader.read(flag)
}
