/*
 * Returns a block for the launcher that calls into the activity according to kind. Any kind other
 * than 2, 3 or 4 acts as restore. Kind 2 and restore both grant premium and finish the activity
 * when a premium purchase is owned; restore also shows a message when none is.
 */
package unnamed

import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Work of the paywall: 2 closes it when premium is already owned, 3 sets it up and loads the
 * products, 4 connects to the store and loads the products, 5 restores purchases.
 */
@Suppress("UNUSED_PARAMETER")
fun PaywallJobs(activity: SubscriptionActivity, continuation: Any?, kind: Byte): suspend CoroutineScope.() -> Unit = {
    when (kind.toInt()) {
        2 -> if (activity.hasPremiumPurchase()) {
            activity.premiumStore.grant()
            activity.finish()
        }
        3 -> {
            activity.setupPaywall()
            activity.refreshProducts()
        }
        4 -> {
            activity.loadingController?.show(true)
            // The loader stays visible until the billing result arrives. A non-zero code hides it
            // and shows the error only while the activity is active.
            activity.subscribeToBilling { result ->
                if (result.responseCode != 0) {
                    activity.loadingController?.show(false)
                    if (activity.isActive()) activity.showBillingError(R.string.subscription_billing_unavailable)
                } else {
                    // On success, productDetails is fetched in a new lifecycle-scoped launch, so
                    // the renewal and trial text update only after the details are set.
                    CoroutineLauncher.launch(LifecycleScope.scopeOf(activity.lifecycle), null, null, {
                        activity.productDetails = activity.billingClient.premiumDetails()
                        activity.loadingController?.show(false)
                        activity.updateRenewalText()
                        activity.updateTrialText()
                    }, 3)
                }
            }
        }
        else -> if (activity.hasPremiumPurchase()) {
            activity.premiumStore.grant()
            activity.finish()
        } else {
            activity.billingViewModel.value.showMessage(R.string.subscription_no_purchases, null)
        }
    }
}
