/*
 * Builds the lifetime licence screen as a coroutine block. It first asks whether the "lifetime"
 * purchase is owned, then sets the title and hides the upgrade button to match. Each button opens
 * something: the old app or its store page, the gold app's store page, the plans screen, a
 * purchase flow or the terms page. The purchase reports back through a one-shot listener
 * registered with the billing manager.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity
import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionLifetimeActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Fills the lifetime screen from the store's answer: whether the lifetime licence is owned, the old
 * app's button, the way to the subscription plans, and the lifetime purchase.
 */
@Suppress("UNUSED_PARAMETER")
fun BillingCollector(activity: SubscriptionLifetimeActivity, continuation: Any?): suspend CoroutineScope.() -> Unit = {
    val owned = PurchaseQueries.hasPurchase(activity, listOf("lifetime")) as Boolean
    activity.binding.title.setText(if (owned) R.string.subscription_lifetime_owned else R.string.subscription_lifetime_title)
    AppIdentity.bindFeatureGroups(activity, activity.appId, activity.binding.featureGroups, false)
    fun view(id: Int) = activity.findRequiredView(id)
    val oldApp = activity.getString(R.string.subscription_old_app_package)
    (view(R.id.action_btn) as TextView?)?.text = activity.getOldAppLabel(oldApp)
    view(R.id.action_btn)?.setOnClickListener {
        // Null when the old app isn't installed, in which case its store page is opened instead.
        val launch = activity.packageManager.getLaunchIntentForPackage(oldApp)
        open(activity, launch ?: Intent(Intent.ACTION_VIEW, ViewFinder.findStorePage(oldApp, activity.packageName)))
    }
    view(R.id.torlelio_gold_btn)?.setOnClickListener {
        open(activity, Intent(Intent.ACTION_VIEW, ViewFinder.findStorePage(activity.getString(R.string.subscription_gold_package), activity.packageName)))
    }
    view(R.id.normal_licence_btn)?.setOnClickListener { activity.startActivity(Intent(activity, SubscriptionActivity::class.java)) }
    view(R.id.upgrade_btn)?.visibility = if (owned) View.GONE else View.VISIBLE
    view(R.id.upgrade_btn)?.setOnClickListener {
        // Records which product was asked for before the flow starts.
        activity.lastRequest = "lifetime"
        // The listener removes itself on its first answer, so each tap adds exactly one listener
        // for one answer. The billing manager iterates over a copy, so removing during the
        // callback is allowed.
        val listener = object : PurchaseUpdateListener {
            override fun onPurchasesUpdated(billingResult: BillingOutcome, purchases: List<PurchaseRecord>?) {
                BillingManager.listeners.remove(this)
                // Code 0 is success and stays silent. Any other code, including 1 (user
                // cancelled), shows its message.
                if (billingResult.responseCode != 0) {
                    Toast.makeText(activity, BillingMessages.forResult(billingResult, activity), Toast.LENGTH_LONG).show()
                }
            }
        }
        // Registered before launching, because launchPurchase answers its listeners right away
        // inside the call.
        BillingManager.listeners.add(listener)
        BillingManager.instance.launchPurchase(activity, "lifetime")
    }
    view(R.id.terms_of_use_btn)?.setOnClickListener {
        // The terms address comes from a string resource.
        open(activity, Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.subscription_terms_url))))
    }
}

/**
 * Starts an intent and logs, instead of crashing, when no installed app can handle it.
 */
private fun open(activity: SubscriptionLifetimeActivity, intent: Intent) {
    try {
        activity.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Logger.warn("No app opens ${intent.data}")
    }
}
