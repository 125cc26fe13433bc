/*
 * Exercises the paywall, its offer forwarder and the lifetime screen while billing is unavailable,
 * so each purchase path ends in a message and nothing unlocks. open builds SubscriptionActivity
 * and drains the main looper so the first billing dialog shows. shownMessage reads the message
 * text of the latest AlertDialog. locked is true only while neither the premium store nor the
 * LOCKED_FOLDER entitlement grants access. Tests that turn a feature flag off clear
 * "feature_flags" in a finally block, so activities built afterwards start with the default flags.
 */
package com.torlelio.superapp.shared.subscription

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.ButtonToggleGroup
import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity
import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionLifetimeActivity
import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionOfferActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppServices
import unnamed.BillingOutcome
import unnamed.Entitlements
import unnamed.PremiumFeature
import unnamed.PurchaseRecord

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class SubscriptionPaywallTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The default intent opens the paywall with no offer extras.
     */
    private fun open(intent: Intent = Intent(context, SubscriptionActivity::class.java)): SubscriptionActivity {
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The cast fails if the latest dialog is not an AlertDialog, and !! fails if the dialog has no
     * standard message view.
     */
    private fun shownMessage(): String =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun locked() = !AppServices.premiumStore().isPremium() && !Entitlements.store.isUnlocked(PremiumFeature.LOCKED_FOLDER)

    @Test
    fun premiumGateOpensThePaywallAndTheStoreAnswersUnpaid() {
        val activity = open()
        assertEquals("Go Premium", activity.findViewById<TextView>(R.id.cta_title).text)
        // Yearly is the preselected plan while every plan flag is on.
        assertEquals(R.id.yearly_btn, (activity.requireShellView(R.id.plan_group) as ButtonToggleGroup).checkedButtonId)
        // The billing-unavailable dialog appears on open, before any tap.
        assertEquals(context.getString(R.string.subscription_billing_unavailable), shownMessage())

        activity.requireShellView(R.id.subscription_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A subscribe tap is expected to show the billing-unavailable message again rather than
        // complete a purchase.
        assertEquals(context.getString(R.string.subscription_billing_unavailable), shownMessage())
        activity.findViewById<View>(R.id.subscribe_restore_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(context.getString(R.string.subscription_no_purchases), shownMessage())
        assertTrue(locked())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun planChoiceSetsRenewalTextAndDisabledPlansFallBack() {
        val activity = open()
        val group = activity.requireShellView(R.id.plan_group) as ButtonToggleGroup
        group.check(R.id.monthly_btn)
        val renewal = activity.findViewById<TextView>(R.id.subscription_dynamic_renewal_text)
        // The renewal text is read without idling, so it must already be updated when check
        // returns.
        assertEquals(context.getString(R.string.subscription_renew_monthly), renewal.text.toString())
        group.check(R.id.lifetime_btn)
        assertEquals(context.getString(R.string.subscription_lifetime_plan_sum), renewal.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.subscription_lifetime_footer).visibility)
        // Choosing lifetime also shows the lifetime footer and reports the "lifetime" key.
        assertEquals("lifetime", activity.getSelectedPlanKey())

        // With yearly disabled, the yearly button is expected to be hidden and the selection to
        // fall back to monthly rather than lifetime.
        context.getSharedPreferences("feature_flags", 0).edit().putBoolean("subscription_plan_yearly", false).commit()
        try {
            val fallback = open()
            assertEquals(View.GONE, fallback.requireShellView(R.id.yearly_btn).visibility)
            assertEquals("monthly", fallback.getSelectedPlanKey())
        } finally {
            context.getSharedPreferences("feature_flags", 0).edit().clear().commit()
        }
    }

    @Test
    fun pendingOrCancelledPurchasesUnlockNothing() {
        val activity = open()
        val pending = JSONObject().put("purchaseState", 2).put("productIds", org.json.JSONArray().put("premium"))
        // An outcome of 0 with a purchase whose state is 2 is expected to show the pending-payment
        // message.
        activity.onPurchasesUpdated(BillingOutcome(0), listOf(PurchaseRecord(pending)))
        shadowOf(Looper.getMainLooper()).idle()
        val shown = ShadowDialog.getLatestDialog()
        assertEquals(context.getString(R.string.subscription_pending_payment), shownMessage())

        activity.onPurchasesUpdated(BillingOutcome(1), null)
        shadowOf(Looper.getMainLooper()).idle()
        // An outcome of 1 with no purchases must leave the dialog untouched: it is the same
        // instance as before.
        assertSame(shown, ShadowDialog.getLatestDialog())
        activity.onPurchasesUpdated(BillingOutcome(7), null)
        shadowOf(Looper.getMainLooper()).idle()
        // An outcome of 7 opens a new dialog with the already-owned message, yet locked still
        // holds afterwards.
        assertNotSame(shown, ShadowDialog.getLatestDialog())
        assertEquals(context.getString(R.string.subscription_already_owned), shownMessage())
        assertTrue(locked())

        context.getSharedPreferences("feature_flags", 0).edit().putBoolean("subscription_pro", false).commit()
        try {
            // With subscription_pro off, the paywall is expected to finish during setup.
            assertTrue(Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get().isFinishing)
        } finally {
            context.getSharedPreferences("feature_flags", 0).edit().clear().commit()
        }
    }

    @Test
    fun offerLinkOpensThePaywallWithAKnownOffer() {
        val link = Intent(context, SubscriptionOfferActivity::class.java)
            .putExtra("requested_offer_id", "80-percent-offer").putExtra("premium_campaign_id", "spring")
        val forwarder = Robolectric.buildActivity(SubscriptionOfferActivity::class.java, link).setup().get()
        assertTrue(forwarder.isFinishing)
        val forwarded = shadowOf(forwarder).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, forwarded.component!!.className)
        // The forwarder replaces the requested offer id: "80-percent-offer" is expected to arrive
        // as "50-percent-offer", while the campaign id passes through unchanged.
        assertEquals("50-percent-offer", forwarded.getStringExtra("requested_offer_id"))
        assertEquals("spring", forwarded.getStringExtra("premium_campaign_id"))

        val paywall = open(forwarded)
        // The paywall is expected to show the forwarded offer id in its offer text.
        assertEquals("Offer: 50-percent-offer", paywall.findViewById<TextView>(R.id.subscription_offer_text).text)
        assertTrue(locked())
    }

    @Test
    fun lifetimeScreenOffersThePlansAndItsPurchaseStaysUnpaid() {
        val activity = Robolectric.buildActivity(SubscriptionLifetimeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Premium for life", activity.binding.title.text.toString())
        assertEquals("Download the previous app", (activity.findRequiredView(R.id.action_btn) as TextView).text)
        activity.findRequiredView(R.id.upgrade_btn)!!.performClick()
        // Upgrading reports billing as unavailable through a toast here, not the dialog used on
        // the paywall.
        assertEquals(context.getString(R.string.subscription_billing_unavailable), ShadowToast.getTextOfLatestToast())
        assertTrue(locked())
        activity.findRequiredView(R.id.normal_licence_btn)!!.performClick()
        // The normal licence button is expected to open the subscription paywall.
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
