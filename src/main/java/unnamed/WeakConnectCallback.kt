package unnamed

import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity
import java.lang.ref.WeakReference

/** Passes the billing connection result on while the paywall lives. */
class WeakConnectCallback(
    private val ref: WeakReference<SubscriptionActivity>,
    private val callback: BillingConnectionCallback,
    @Suppress("unused") private val kind: Byte,
) : (BillingOutcome) -> Unit {
    override fun invoke(result: BillingOutcome) {
        if (ref.get()?.isActive() == true) callback.onConnected(result)
    }
}
