/*
 * Forwards billing answers to a paywall activity without keeping it alive. Once the activity is
 * gone, purchase updates unregister this listener and acknowledge answers are dropped.
 */
package unnamed

import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity
import java.lang.ref.WeakReference

/** Billing answers for a paywall held weakly: 3 forwards purchase updates, 2 an acknowledge answer. */
class WeakBillingCallback(private val ref: WeakReference<SubscriptionActivity>, private val kind: Byte) :
    PurchaseUpdateListener, (BillingOutcome) -> Unit {
    override fun onPurchasesUpdated(billingResult: BillingOutcome, purchases: List<PurchaseRecord>?) {
        // A cleared reference removes this from BillingManager's listener list, so later updates
        // stop reaching a dead callback.
        ref.get()?.onPurchasesUpdated(billingResult, purchases) ?: BillingManager.listeners.remove(this)
    }

    override fun invoke(result: BillingOutcome) {
        val activity = ref.get() ?: return
        if (result.responseCode != 0) {
            activity.handleBillingFailure(result)
        } else if (kind.toInt() == 2) {
            CoroutineLauncher.launch(LifecycleScope.scopeOf(activity.lifecycle), null, null, PurchaseJobs(activity, null, 1), 3)
        }
    }
}
