package unnamed

import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity
import kotlinx.coroutines.CoroutineScope

/** Shows the paywall's requested offer. */
@Suppress("UNUSED_PARAMETER")
fun OfferJobs(activity: SubscriptionActivity, continuation: Any?, kind: Byte): suspend CoroutineScope.() -> Unit = {
    activity.offerResolver?.showOffer()
}
