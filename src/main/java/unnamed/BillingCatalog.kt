package unnamed

/** The premium products and their details as the store reports them. */
class BillingCatalog {
    fun premiumProductId(): String = PlanKeys.subscriptionProductId()

    /** The premium subscription's details, or null when the store has none. */
    suspend fun premiumDetails(): ProductInfo? = BillingManager.instance.queryProduct(premiumProductId())
}
