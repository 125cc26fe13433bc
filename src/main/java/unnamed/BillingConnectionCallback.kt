package unnamed

/** Told when the billing service connects (or fails to). */
fun interface BillingConnectionCallback {
    fun onConnected(result: BillingOutcome)
}
