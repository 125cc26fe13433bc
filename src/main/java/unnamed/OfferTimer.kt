package unnamed

/** Holds the offer countdown of a paywall. */
class OfferTimer {
    var countdown: CountdownHolder? = null
}
