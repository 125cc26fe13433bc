package unnamed

/** A product's details from the store. */
class ProductInfo(val productId: String, val offers: List<SubscriptionOffer>?)
