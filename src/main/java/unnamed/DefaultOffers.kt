package unnamed

/** The offer shown without a requested one: a welcome-back offer within a week of a dismissed paywall. */
object DefaultOffers {
    private const val WEEK = 7 * 24 * 60 * 60 * 1000L

    @JvmStatic
    fun forClock(clock: PaywallClock): OfferRequest? {
        val dismissed = clock.lastDismissed
        return if (dismissed != 0L && clock.now() - dismissed < WEEK) OfferRequest("welcome-back", null) else null
    }
}
