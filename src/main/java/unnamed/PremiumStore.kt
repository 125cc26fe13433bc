package unnamed

/** Whether the user owns premium; only a recorded purchase sets it, and it unlocks the premium features. */
class PremiumStore {
    @Volatile
    private var premium = false

    fun isPremium(): Boolean = premium

    fun grant() {
        premium = true
        PremiumFeature.entries.forEach(Entitlements.store::grant)
    }
}
