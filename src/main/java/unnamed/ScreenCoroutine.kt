/*
 * Builds the coroutine body for the subscription manage screen. Kind 4 only starts billing. Any
 * other kind first reads catalog details and the purchase list and caches the active subscription.
 * It then switches to the main dispatcher to bind the screen and wire its cancel and terms
 * buttons. Links open through open, which logs instead of throwing when no app handles them.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionManageActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Work of the manage screen: 4 opens the billing session, 3 loads the purchases and shows them. */
@Suppress("UNUSED_PARAMETER")
fun ScreenCoroutine(activity: SubscriptionManageActivity, continuation: Any?, kind: Byte): suspend CoroutineScope.() -> Unit = {
    if (kind.toInt() == 4) {
        activity.initBilling()
    } else {
        val catalog = activity.presenter.value
        val details = catalog.premiumDetails()
        val purchases = BillingManager.instance.queryPurchases()
        // The subscription is the first purchase that lists the premium product and whose state is
        // not 0; the lifetime check below instead requires state 1.
        val record = purchases.firstOrNull { it.purchaseState() != 0 && catalog.premiumProductId() in it.productIds() }
        val info = record?.let(SubscriptionInfo::from)
        // Only an offer with no offer id and a plan id equal to the subscription's product id
        // qualifies, and it is reduced to its latest period.
        val entry = details?.offers?.firstOrNull { it.planId == info?.productId && it.offerId.isNullOrEmpty() }
            ?.let(SubscriptionManageActivity::findLatestPeriod)
        // The cache is written only when a matching purchase produced subscription info.
        if (record != null && info != null) SubscriptionCache.save(info, record.orderId(), entry)
        val lifetime = purchases.firstOrNull { it.purchaseState() == 1 && "lifetime" in it.productIds() }
        withContext(Dispatchers.Main) {
            // View work is skipped if the screen is no longer alive when loading ends.
            if (activity.isAlive()) {
                activity.purchaseData = details
                activity.lifetimePurchase = lifetime
                activity.bindViews(info, entry)
                activity.findRequiredView(R.id.subscription_cancel_btn).setOnClickListener {
                    // The product id falls back from the live subscription, to the cached
                    // snapshot, to the catalog's premium id.
                    val sku = info?.productId ?: SubscriptionCache.snapshot().productId ?: catalog.premiumProductId()
                    open(activity, "https://play.google.com/store/account/subscriptions?sku=$sku&package=${activity.packageName}")
                }
                activity.findRequiredView(R.id.terms_of_use_btn).setOnClickListener { open(activity, activity.getString(R.string.subscription_terms_url)) }
            }
        }
    }
}

/**
 * ActivityNotFoundException is caught and logged, so a tap with no handling app does nothing.
 */
private fun open(activity: SubscriptionManageActivity, link: String) = try {
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
} catch (e: ActivityNotFoundException) {
    Logger.warn("No app opens $link")
}
