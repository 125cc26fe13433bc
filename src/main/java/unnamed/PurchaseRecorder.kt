package unnamed

/** Records a completed subscription purchase: premium is owned from now on. */
object PurchaseRecorder {
    @JvmStatic
    fun record(purchase: PurchaseRecord, @Suppress("UNUSED_PARAMETER") details: ProductInfo?, planKey: String) {
        AppServices.premiumStore().grant()
        Analytics.log("purchase_recorded", "$planKey ${purchase.productIds()}")
    }
}
