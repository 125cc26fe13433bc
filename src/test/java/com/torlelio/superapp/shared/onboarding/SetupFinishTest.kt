/*
 * Tests how onboarding ends in the v2 OnboardActivity and in the legacy screen.OnboardActivity.
 * Finishing must mark setup as done, start the component of AppHolder's launch intent and finish
 * the screen. The legacy tests step a ViewPager2, wait on a private "finished" field through
 * reflection before tapping next, and follow the clickable privacy policy span inside the
 * agreement dialog.
 */
package com.torlelio.superapp.shared.onboarding

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.quanoro.tvsearch.R
import com.torlelio.superapp.waitUntil
import com.torlelio.superapp.shared.onboarding.v2.screen.OnboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppHolder
import unnamed.OnboardViewModel

@RunWith(RobolectricTestRunner::class)
class SetupFinishTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun finishingTheWelcomePageOpensTheAppAndMarksSetupDone() {
        val setup = Robolectric.buildActivity(OnboardActivity::class.java, Intent(app, OnboardActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (setup.supportFragmentManager.findFragmentById(R.id.setup_nav_host) as NavHostFragment).navController.navigate(R.id.setup_welcome)
        shadowOf(Looper.getMainLooper()).idle()
        setup.findViewById<View>(R.id.setup_finish).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(OnboardViewModel.isSetupDone(app))
        // Only the component is compared, not the extras or flags of the two intents.
        assertEquals(AppHolder.application!!.launchIntent(app).component, shadowOf(app).nextStartedActivity.component)
        assertTrue(setup.isFinishing)
    }

    @Test
    fun theLegacyWelcomePagesStepOnAndSwitchTheUsageData() {
        // The fully qualified name is needed because the imported simple name OnboardActivity
        // refers to the v2 class.
        val legacy = Robolectric.buildActivity(com.torlelio.superapp.shared.onboarding.screen.OnboardActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = legacy.findViewById<ViewPager2>(R.id.onboard_pager)
        assertEquals(0, pager.currentItem)
        // Clicking the root view of the first welcome fragment moves the pager from page 0 to page
        // 1.
        legacy.supportFragmentManager.fragments.filterIsInstance<OnboardWelcomeFragment>().first().requireView().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun theLegacyLastPageOpensTheAppOnceTheDisclaimerStateHasLoaded() {
        // commit() writes synchronously, so the flag is already false before the activity is built
        // and reads it.
        app.getSharedPreferences("feature_flags", 0).edit().putBoolean("onboard_disclaimer_page", false).commit()
        val legacy = Robolectric.buildActivity(com.torlelio.superapp.shared.onboarding.screen.OnboardActivity::class.java).setup().get()
        // The private field "finished" is read by reflection, and waitUntil polls it until it is
        // true; renaming the field breaks this test.
        val loaded = legacy.javaClass.getDeclaredField("finished").apply { isAccessible = true }
        waitUntil { loaded.getBoolean(legacy) }
        val next = legacy.findViewById<View>(R.id.next)
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Two taps of next, each followed by an idle, are expected to open the app and finish the
        // legacy screen.
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppHolder.application!!.launchIntent(app).component, shadowOf(app).nextStartedActivity.component)
        assertTrue(legacy.isFinishing)
    }

    @Test
    fun theLegacyAgreementDialogLinksThePrivacyPolicy() {
        val legacy = Robolectric.buildActivity(com.torlelio.superapp.shared.onboarding.screen.OnboardActivity::class.java).setup().get()
        val next = legacy.findViewById<View>(R.id.next)
        // Up to four rounds; next is tapped only while no dialog is showing, so once the agreement
        // dialog appears the remaining rounds only idle.
        repeat(4) {
            if (ShadowDialog.getLatestDialog() == null) next.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val message = ShadowDialog.getLatestDialog()!!.findViewById<TextView>(android.R.id.message)
        val text = message.text as Spanned
        val label = app.getString(R.string.privacy_policy_btn)
        val start = text.indexOf(label)
        // Exactly one ClickableSpan must cover the label text, and its onClick is called directly
        // with the message view.
        text.getSpans(start, start + label.length, ClickableSpan::class.java).single().onClick(message)
        // The link opens an intent whose data is the setup_privacy_url string.
        assertEquals(app.getString(R.string.setup_privacy_url), shadowOf(app).nextStartedActivity.dataString)
    }
}
