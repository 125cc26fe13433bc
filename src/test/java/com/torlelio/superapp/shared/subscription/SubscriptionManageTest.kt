/*
 * Tests the subscription management screen, reached either from the Settings list row or started
 * directly. open builds the activity and blocks until the status text is filled; rows flattens the
 * detail rows into "label: value" strings. The second test calls bindViews three times: with a
 * cancelled subscription, with an auto-renewing one plus offer phases, and with only a lifetime
 * purchase. Each time it checks the status text, the button and the rows, and no path is expected
 * to grant premium.
 */
package com.torlelio.superapp.shared.subscription

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.waitUntil
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionManageActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.AppServices
import unnamed.PricingPhase
import unnamed.ProductInfo
import unnamed.PurchaseRecord
import unnamed.SubscriptionInfo
import unnamed.SubscriptionOffer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class SubscriptionManageTest {
    private fun open(intent: Intent): SubscriptionManageActivity {
        val activity = Robolectric.buildActivity(SubscriptionManageActivity::class.java, intent).setup().get()
        // An empty status text means binding has not finished yet, so waitUntil holds the test
        // until it has.
        waitUntil { activity.findViewById<TextView>(R.id.activated_txt).text.isNotEmpty() }
        return activity
    }

    private fun rows(activity: SubscriptionManageActivity): List<String> {
        val rows = activity.findViewById<LinearLayout>(R.id.subscription_detail_rows)
        return (0 until rows.childCount).map { i ->
            val row = rows.getChildAt(i)
            // Each child row must hold both a label and a value TextView; a row without them
            // throws.
            row.findViewById<TextView>(R.id.detail_row_label).text.toString() + ": " + row.findViewById<TextView>(R.id.detail_row_value).text
        }
    }

    @Test
    fun settingsRowOpensTheManageScreenAndTheStoreReportsNoSubscription() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
        // use closes the scenario after the block, so the started intent is captured in a var
        // inside onActivity and returned from the block.
        val started = ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            var next: Intent? = null
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                val list = (host.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat).listView
                // Searches only the rows currently attached to the list, so the Subscription row
                // must be laid out on screen; the tall screen qualifier on the class helps keep it
                // attached.
                fun row() = (0 until list.childCount).map(list::getChildAt).firstOrNull { it.findViewById<TextView?>(android.R.id.title)?.text == "Subscription" }
                // The preference list may still be empty right after launch, so the test waits for
                // the row to appear.
                waitUntil { row() != null }
                row()!!.performClick()
                next = shadowOf(activity).nextStartedActivity
            }
            next!!
        }
        assertEquals(SubscriptionManageActivity::class.java.name, started.component!!.className)

        val activity = open(started)
        assertEquals("Subscription", activity.title)
        assertEquals("Premium is not active", activity.findViewById<TextView>(R.id.activated_txt).text.toString())
        val manage = activity.findViewById<TextView>(R.id.subscription_cancel_btn)
        assertEquals("Manage subscription", manage.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.subscription_details_card).visibility)
        manage.performClick()
        // The manage link is expected to carry the product id and the app's own package name.
        assertEquals(
            "https://play.google.com/store/account/subscriptions?sku=premium&package=${activity.packageName}",
            shadowOf(activity).nextStartedActivity.dataString,
        )
        assertFalse(AppServices.premiumStore().isPremium())
    }

    @Test
    fun detailsFollowTheSubscriptionStateAndTheLifetimePurchase() {
        val activity = open(Intent(ApplicationProvider.getApplicationContext(), SubscriptionManageActivity::class.java))
        // The purchase time is 40 days in the past: 40 × 86,400,000 ms per day.
        val bought = System.currentTimeMillis() - 40L * 86_400_000L
        // The third argument false gives the cancelled state with auto-renewal off. The period
        // string has stray spaces and lowercase letters, yet the plan is still expected to read
        // Monthly.
        activity.bindViews(SubscriptionInfo("premium", 1, false, bought), PricingPhase(4_990_000L, " p1m ", "4.99"))
        assertEquals("Cancelled: Premium stays until the end date", activity.findViewById<TextView>(R.id.activated_txt).text.toString())
        assertEquals("Manage subscription", activity.findViewById<TextView>(R.id.subscription_cancel_btn).text.toString())
        val cancelled = rows(activity)
        // Row order is checked here, but only some values are, since the dates depend on the
        // clock.
        assertEquals(listOf("Plan", "Access until", "Auto-renewal", "Started"), cancelled.map { it.substringBefore(": ") })
        assertTrue(cancelled.containsAll(listOf("Plan: Monthly", "Auto-renewal: Off")))

        // The three phases are a free week, a month priced 4_990_000 shown as 4.99, and a
        // zero-priced month. The renewal price row is expected to read 4.99.
        val phases = listOf(PricingPhase(0L, "P1W", "Free"), PricingPhase(4_990_000L, "P1M", "4.99"), PricingPhase(0L, "P1M", "0"))
        activity.purchaseData = ProductInfo("premium", listOf(SubscriptionOffer("premium", null, SubscriptionOffer.Pricing(phases))))
        activity.bindViews(SubscriptionInfo("premium", 1, true, bought), PricingPhase(4_990_000L, "P1M", "4.99"))
        assertEquals("Premium is active", activity.findViewById<TextView>(R.id.activated_txt).text.toString())
        assertEquals("Cancel subscription", activity.findViewById<TextView>(R.id.subscription_cancel_btn).text.toString())
        assertTrue(rows(activity).containsAll(listOf("Renewal price: 4.99", "Auto-renewal: On")))

        // The lifetime record holds only orderId and purchaseTime. With a null subscription and
        // null pricing, bindViews is expected to show the lifetime state, hide the cancel button
        // and list exactly four rows.
        activity.lifetimePurchase = PurchaseRecord(JSONObject().put("orderId", "GPA.1").put("purchaseTime", 0L))
        activity.bindViews(null, null)
        assertEquals("Premium for life is active", activity.findViewById<TextView>(R.id.activated_txt).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.subscription_cancel_btn).visibility)
        assertEquals(listOf("Plan: Lifetime", "Auto-renewal: No renewal", "Covers: Pay once, keep Premium for good.", "Order ID: GPA.1"), rows(activity))
        // Binding any of these states leaves the premium store reporting no premium.
        assertFalse(AppServices.premiumStore().isPremium())
    }
}
