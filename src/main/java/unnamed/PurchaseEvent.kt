package unnamed

/** The analytics record of a paywall event. */
@Suppress("unused")
class PurchaseEvent(
    val packageName: String, val productId: String?, val source: String?, val placement: String?, val campaignId: String?,
    val experimentId: String?, val variant: String?, val planKey: String?, val offerId: String?, val price: String?,
    val currency: String?, val orderId: String?, val error: String?, mask: Int,
) {
    override fun toString() = "source=$source placement=$placement campaign=$campaignId plan=$planKey"
}
