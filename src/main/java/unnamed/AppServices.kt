package unnamed

/** The app-wide premium and billing services. */
object AppServices {
    private val store = PremiumStore()
    private val catalog = BillingCatalog()

    @JvmStatic
    fun premiumStore(): PremiumStore = store

    @JvmStatic
    fun billingCatalog(): BillingCatalog = catalog
}
