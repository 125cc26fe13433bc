package unnamed

/** The offer a paywall asks the store for, and the campaign that asked. */
class OfferRequest(val offerId: String, val campaignId: String?)
