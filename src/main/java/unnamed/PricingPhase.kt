package unnamed

/** One phase of an offer's price: its price in micros and its ISO-8601 period ("P1M"). */
class PricingPhase(val priceMicros: Long, val billingPeriod: String?, val formattedPrice: String = "")
