/*
 * Drives ParentalControlActivity under Robolectric to check three things: how the screen depends
 * on the PARENTAL_CONTROL unlock in FeatureFlags3, how its PIN dialog behaves, and which sites
 * DeviceUtils.isAllowed accepts afterwards. Each test starts the activity with launch() and drains
 * the main looper with idle() so that posted work and dialogs have happened. It then answers the
 * newest AlertDialog with answerPin and reads views inside onActivity. The @After hook empties the
 * unlocked set, so one test's unlock does not carry into the next.
 */
package com.torlelio.superapp.product.quicksearch.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.privacy.parental.ParentalControlActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.CustomizationSource
import unnamed.DeviceUtils
import unnamed.FeatureFlags3
import unnamed.PrivacyStore

@RunWith(RobolectricTestRunner::class)
class ParentalControlTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Runs every task queued on the main looper, so dialogs and view changes the activity posts
     * are in place before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch() = ActivityScenario.launch<ParentalControlActivity>(Intent(context, ParentalControlActivity::class.java))

    /**
     * Types pin into the first text field of the most recent dialog and presses its positive
     * button. It must run after idle() has let the activity show its PIN dialog. A missing dialog,
     * window or field fails the test through the cast or a !!.
     */
    private fun answerPin(pin: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        firstEditText(dialog.window!!.decorView)!!.setText(pin)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Depth-first search: returns the view itself if it is an EditText, otherwise the first match
     * among its children in child order, and null for a leaf that is not one.
     */
    private fun firstEditText(view: View): EditText? =
        view as? EditText ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstEditText(g.getChildAt(it)) } }

    /**
     * Resets the unlocked features to none after each test.
     */
    @After
    fun lock() = FeatureFlags3.instance.setUnlocked(emptySet())

    @Test
    fun withoutPremiumOnlyTheNoticeShows() {
        launch().use { scenario ->
            idle()
            scenario.onActivity {
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.parental_premium_notice).visibility)
                assertEquals(View.GONE, it.findViewById<View>(R.id.parental_controls).visibility)
                // No dialog at all: without the unlock the screen never asks for a PIN.
                assertTrue(ShadowDialog.getLatestDialog() == null)
            }
        }
        // The check runs after the scenario is closed, against the stored site list.
        assertFalse(DeviceUtils.isAllowed(context, "example.com"))
    }

    @Test
    fun aBlockedSiteIsRefusedByTheBrowserAndTheScreenAsksForThePinAfterwards() {
        FeatureFlags3.instance.setUnlocked(setOf(CustomizationSource.PARENTAL_CONTROL))
        launch().use { scenario ->
            idle()
            // The test expects this first answer to become the PIN; the second launch below relies
            // on it being 2468.
            answerPin("2468")
            scenario.onActivity {
                it.findViewById<EditText>(R.id.parental_site_input).setText("https://www.example.com/kids")
                it.findViewById<View>(R.id.parental_site_add).performClick()
                assertEquals("example.com", (it.findViewById<LinearLayout>(R.id.parental_site_list).getChildAt(0) as TextView).text)
            }
        }
        // Only example.com was added, yet its subdomain m.example.com passes, while the same name
        // under another ending is refused.
        assertTrue(DeviceUtils.isAllowed(context, "m.example.com"))
        assertFalse(DeviceUtils.isAllowed(context, "example.org"))

        launch().use { scenario ->
            idle()
            // 1111 is not the saved 2468, so the screen is expected to finish instead of opening.
            answerPin("1111")
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun closingTheScreenBeforeANewPinIsSavedLeavesParentalControlOff() {
        FeatureFlags3.instance.setUnlocked(setOf(CustomizationSource.PARENTAL_CONTROL))
        PrivacyStore.setParentalControlOn(true)
        // Closes the scenario without answering the PIN dialog.
        launch().use { idle() }
        // Runs anything posted while the activity was being closed, so the check sees the state
        // after it is gone.
        idle()
        assertFalse(PrivacyStore.isParentalControlOn())
    }
}
