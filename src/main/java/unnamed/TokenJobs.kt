package unnamed

import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity
import kotlinx.coroutines.CoroutineScope

/** Checks a purchase token against the store's purchases; a known token unlocks premium. */
@Suppress("UNUSED_PARAMETER")
fun TokenJobs(activity: SubscriptionActivity, token: String, continuation: Any?, kind: Byte): suspend CoroutineScope.() -> Unit = {
    if (BillingManager.instance.queryPurchases().any { it.purchaseToken() == token && it.purchaseState() == 1 }) {
        activity.premiumStore.grant()
    }
}
