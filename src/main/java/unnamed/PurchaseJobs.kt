package unnamed

import android.widget.Toast
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity
import kotlinx.coroutines.CoroutineScope

/** A completed purchase: thanks the user and closes the paywall. */
@Suppress("UNUSED_PARAMETER")
fun PurchaseJobs(activity: SubscriptionActivity, continuation: Any?, kind: Byte): suspend CoroutineScope.() -> Unit = {
    Toast.makeText(activity, R.string.subscription_thanks, Toast.LENGTH_LONG).show()
    activity.finish()
}
