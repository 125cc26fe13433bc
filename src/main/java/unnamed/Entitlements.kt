package unnamed

/**
 * What the user has bought. Nothing is unlocked until a purchase is granted; the app itself grants
 * none without the billing service, which is not reached here.
 */
object Entitlements {
    @JvmField
    val store = Store()

    class Store {
        private val unlocked = HashSet<PremiumFeature>()

        @Synchronized
        fun isUnlocked(feature: PremiumFeature): Boolean = feature in unlocked

        /** Records a completed purchase of [feature]. */
        @Synchronized
        fun grant(feature: PremiumFeature) {
            unlocked.add(feature)
        }
    }
}
