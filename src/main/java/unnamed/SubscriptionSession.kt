package unnamed

/** A screen's hold on the billing connection; released when the screen goes. */
class SubscriptionSession(val source: BillingSource) {
    fun release() {
        BillingManager.sessions.remove(this)
    }
}
