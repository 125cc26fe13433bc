package unnamed

import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity
import java.lang.ref.WeakReference

/** The acknowledge answer of a lifetime purchase: unlock, or show the failure. */
class LifetimeAcknowledgeCallback(
    @Suppress("unused") activity: SubscriptionActivity,
    private val unlock: LifetimeUnlockAction,
    private val ref: WeakReference<SubscriptionActivity>,
    @Suppress("unused") private val kind: Byte,
) : (BillingOutcome) -> Unit {
    override fun invoke(result: BillingOutcome) {
        if (result.responseCode == 0) unlock.execute() else ref.get()?.handleBillingFailure(result)
    }
}
