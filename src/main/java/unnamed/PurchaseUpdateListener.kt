package unnamed

/** Receives the purchases a billing flow reports. */
interface PurchaseUpdateListener {
    fun onPurchasesUpdated(billingResult: BillingOutcome, purchases: List<PurchaseRecord>?)
}
