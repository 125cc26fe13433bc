package unnamed

/** An offer of the subscription: the plan it belongs to, its id (null for the base plan) and its price phases. */
class SubscriptionOffer(val planKey: String, val offerId: String?, val pricing: Pricing?, val isEligible: Boolean = true) {
    val planId: String get() = planKey

    class Pricing(val phases: List<PricingPhase>)
}
