/*
 * Dispatches on kind. 0 logs the start of the billing flow for the selected plan and launches the
 * premium purchase. 1 starts the restore job, PaywallJobs kind 5, in the activity's lifecycle
 * scope. Any other value opens the terms url.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity

/** The paywall's buttons: 0 subscribe, 1 restore purchases, 2 terms of use. */
class PaywallClickListener(private val activity: SubscriptionActivity, private val kind: Byte) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind.toInt()) {
            0 -> {
                Analytics.log("billing_flow_started", activity.createPurchaseEvent(activity.getSelectedPlanKey()))
                BillingManager.instance.launchPurchase(activity, activity.billingClient.premiumProductId())
            }
            1 -> CoroutineLauncher.launch(LifecycleScope.scopeOf(activity.lifecycle), null, null, PaywallJobs(activity, null, 5), 3)
            else -> try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.subscription_terms_url))))
            } catch (e: ActivityNotFoundException) {
                Logger.warn("No app opens the terms of use")
            }
        }
    }
}
