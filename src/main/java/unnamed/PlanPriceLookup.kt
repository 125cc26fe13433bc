package unnamed

/** The recurring price (micros) of a plan's base offer, by plan key. */
class PlanPriceLookup(private val offers: List<SubscriptionOffer>, @Suppress("unused") private val kind: Byte) : (String) -> Any? {
    override fun invoke(planKey: String): Any? =
        offers.firstOrNull { it.planKey == planKey && it.offerId == null }?.pricing?.phases?.lastOrNull()?.priceMicros
}
