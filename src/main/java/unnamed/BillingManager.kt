// Stand-in: the app-store billing service (no registry serves it). It sells nothing: no product
// details, no purchases, and every purchase flow answers "billing unavailable".
package unnamed

import android.app.Activity
import android.content.Context

class BillingManager {
    fun connect(listener: PurchaseUpdateListener, onConnected: (BillingOutcome) -> Unit) {
        if (listener !in listeners) listeners.add(listener)
        onConnected(BillingOutcome(BILLING_UNAVAILABLE, "Billing service unavailable"))
    }

    suspend fun queryProduct(@Suppress("UNUSED_PARAMETER") productId: String): ProductInfo? = null

    suspend fun queryPurchases(): List<PurchaseRecord> = emptyList()

    /** Starts a purchase; the answer goes to the listeners. */
    fun launchPurchase(@Suppress("UNUSED_PARAMETER") activity: Activity, @Suppress("UNUSED_PARAMETER") productId: String) {
        val outcome = BillingOutcome(BILLING_UNAVAILABLE, "Billing service unavailable")
        for (listener in listeners.toList()) listener.onPurchasesUpdated(outcome, null)
    }

    fun acknowledge(@Suppress("UNUSED_PARAMETER") request: AcknowledgeRequest, callback: (BillingOutcome) -> Unit) =
        callback(BillingOutcome(BILLING_UNAVAILABLE, "Billing service unavailable"))

    companion object {
        const val BILLING_UNAVAILABLE = 3

        @JvmField
        val instance = BillingManager()

        @JvmField
        val listeners: MutableList<PurchaseUpdateListener> = ArrayList()

        @JvmField
        val sessions: MutableList<SubscriptionSession> = ArrayList()

        /** Nothing to set up: there is no store to bind to. */
        @JvmStatic
        fun initialize(@Suppress("UNUSED_PARAMETER") context: Context) = Unit

        @JvmStatic
        fun openSession(source: BillingSource): SubscriptionSession = SubscriptionSession(source).also(sessions::add)

        /** Reconnects to the store; the connection fails, so [onDisconnected] gets the answer. */
        @JvmStatic
        fun refresh(@Suppress("UNUSED_PARAMETER") onConnected: (BillingOutcome) -> Unit, onDisconnected: (BillingOutcome) -> Unit) =
            onDisconnected(BillingOutcome(BILLING_UNAVAILABLE, "Billing service unavailable"))
    }
}
