package unnamed

/** The subscription purchase the store reports (purchase state 1 purchased, 2 pending). */
class SubscriptionInfo(val productId: String?, val purchaseState: Int, val autoRenewing: Boolean, val purchaseTime: Long) {
    companion object {
        @JvmStatic
        fun from(record: PurchaseRecord): SubscriptionInfo = SubscriptionInfo(
            record.productIds().firstOrNull(), record.purchaseState(),
            record.json.optBoolean("autoRenewing"), record.json.optLong("purchaseTime"),
        )
    }
}
