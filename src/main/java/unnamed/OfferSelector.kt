package unnamed

/** Picks the requested offer among a plan's offers, else the base plan. */
object OfferSelector {
    class Match(val offer: SubscriptionOffer)

    @JvmStatic
    fun select(offerId: String?, candidates: List<SubscriptionOffer>): Match? {
        val offer = candidates.firstOrNull { offerId != null && it.offerId == offerId }
            ?: candidates.firstOrNull { it.offerId == null }
        return offer?.let(::Match)
    }
}
