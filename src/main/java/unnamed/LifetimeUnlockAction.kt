package unnamed

import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity
import java.lang.ref.WeakReference

/** A lifetime purchase acknowledged: premium is owned and the paywall closes. */
class LifetimeUnlockAction(private val ref: WeakReference<SubscriptionActivity>, @Suppress("unused") private val kind: Byte) {
    fun execute() {
        val activity = ref.get() ?: return
        activity.premiumStore.grant()
        activity.finish()
    }
}
