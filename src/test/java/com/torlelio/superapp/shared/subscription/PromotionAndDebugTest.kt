/*
 * Checks the promotion screens, the debug premium switch and the ad consent dialog, each built
 * with buildActivity and driven by clicks. Feature flags are written into the "feature_flags"
 * preferences between two launches, so only the second activity sees them. showAdDialog registers
 * a fragment-result listener on a plain AppCompatActivity before it shows AdDialogFragment. Every
 * result the dialog sends under "reward" therefore ends up in the returned list.
 */
package com.torlelio.superapp.shared.subscription

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.monetization.v2.ads.ui.AdDialogFragment
import com.torlelio.superapp.shared.promotion.v2.install.InstallMobileAppQrActivity
import com.torlelio.superapp.shared.promotion.v2.install.InstallTvAppActivity
import com.torlelio.superapp.shared.subscription.v2.screen.DebugPremiumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences
import unnamed.Entitlements
import unnamed.PremiumFeature
import unnamed.PlusClickListener

@RunWith(RobolectricTestRunner::class)
class PromotionAndDebugTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun mobileQrScreenDrawsTheStoreLinkAndClosesOnTap() {
        val activity = Robolectric.buildActivity(InstallMobileAppQrActivity::class.java).setup().get()
        val image = activity.findViewById<android.widget.ImageView>(R.id.qr_code)
        // Waits up to 100 rounds of 50 ms for the QR drawable, draining the main looper after each
        // sleep. Once the drawable is set, the remaining rounds do nothing.
        repeat(100) { if (image.drawable == null) { Thread.sleep(50); idle() } }
        assertTrue((image.drawable as BitmapDrawable).bitmap.width > 0)
        // Walks up the parent chain from the image and clicks the first LazyContentView ancestor;
        // first throws if there is no such ancestor.
        generateSequence(image as android.view.View) { it.parent as? android.view.View }
            .first { it is com.torlelio.nextui.scroll.LazyContentView }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tvInstallScreenOpensTheStorePageOrClosesWhenItsFlagIsOff() {
        val activity = Robolectric.buildActivity(InstallTvAppActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.open_play_store_button).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("market://details?id=com.quanoro.tvsearch", opened.dataString)

        ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSharedPreferences("feature_flags", 0).edit().putBoolean("install_tv_app", false).commit()
        val closed = Robolectric.buildActivity(InstallTvAppActivity::class.java).setup().get()
        // With install_tv_app off, the screen is expected to finish during setup.
        assertTrue(closed.isFinishing)
    }

    @Test
    fun debugPremiumRecordsTheSwitchButGrantsNoPremium() {
        val activity = Robolectric.buildActivity(DebugPremiumActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.activate_plus).performClick()
        assertTrue(activity.isFinishing)
        // The default of false means this passes only if the key was written as true. The
        // LOCKED_FOLDER check shows that the switch does not unlock a premium feature.
        assertTrue(AppPreferences.getBoolean(PlusClickListener.KEY, false))
        assertFalse(Entitlements.store.isUnlocked(PremiumFeature.LOCKED_FOLDER))

        // A fresh activity is needed because the first one finished after the activate click.
        val again = Robolectric.buildActivity(DebugPremiumActivity::class.java).setup().get()
        again.findViewById<android.view.View>(R.id.deactivate_plus).performClick()
        // The default of true means this passes only if deactivate actually wrote false.
        assertFalse(AppPreferences.getBoolean(PlusClickListener.KEY, true))
    }

    private fun showAdDialog(withRequest: Boolean): Pair<AppCompatActivity, MutableList<Boolean>> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val results = mutableListOf<Boolean>()
        // The listener uses the activity as its lifecycle owner and is registered before the
        // dialog is shown. Each delivered bundle adds its "confirmed" flag to the list.
        activity.supportFragmentManager.setFragmentResultListener("reward", activity) { _, bundle ->
            results += bundle.getBoolean("confirmed")
        }
        AdDialogFragment().apply {
            arguments = Bundle().apply {
                putString("title", "Watch an ad?")
                putString("message", "Watch a short ad to unlock the theme for a day.")
                putString("confirmLabel", "Watch")
                putString("cancelLabel", "No thanks")
                // Without "resultRequest" the dialog has no key to report under. The second half
                // of the cancel test expects this to produce no result at all.
                if (withRequest) putString("resultRequest", "reward")
            }
        }.show(activity.supportFragmentManager, "ad")
        idle()
        return activity to results
    }

    @Test
    fun rewardDialogReportsConsentOnce() {
        val (activity, results) = showAdDialog(true)
        val dialog = activity.supportFragmentManager.findFragmentByTag("ad") as AdDialogFragment
        val alert = dialog.requireDialog() as AlertDialog
        assertEquals("Watch a short ad to unlock the theme for a day.", alert.findViewById<TextView>(R.id.reward_message)!!.text)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Exactly one true entry is expected, so confirming must not also emit a false when the
        // dialog dismisses.
        assertEquals(listOf(true), results)
    }

    @Test
    fun cancelledRewardDialogReportsFalseAndNothingWithoutARequest() {
        val (activity, results) = showAdDialog(true)
        (activity.supportFragmentManager.findFragmentByTag("ad") as AdDialogFragment).requireDialog().cancel()
        idle()
        assertEquals(listOf(false), results)

        val (other, none) = showAdDialog(false)
        (other.supportFragmentManager.findFragmentByTag("ad") as AdDialogFragment).requireDialog().cancel()
        idle()
        // With no result key, the listener on "reward" receives nothing even after a cancel.
        assertTrue(none.isEmpty())
    }
}
