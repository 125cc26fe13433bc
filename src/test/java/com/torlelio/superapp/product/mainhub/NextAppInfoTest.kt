/*
 * Checks that NextAppInfoActivity labels its promotion button for download when the full app is
 * not installed, and that tapping the button opens a view intent at the app's store page.
 */
package com.torlelio.superapp.product.mainhub

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.mainhub.v2.upgrade.NextAppInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NextAppInfoTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun withoutTheFullAppTheButtonOffersItsStorePage() {
        ActivityScenario.launch<NextAppInfoActivity>(Intent(app, NextAppInfoActivity::class.java)).onActivity { screen ->
            shadowOf(Looper.getMainLooper()).idle()
            val button = screen.getPromotionButton()
            // The download label is expected because the test device's package manager has no such
            // package installed.
            assertEquals(app.getString(R.string.superapp_download_btn), button.text.toString())
            button.performClick()
            val opened = shadowOf(screen).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            // Only the end of the data is checked, so the part before the package id may vary.
            assertTrue(opened.dataString!!.endsWith("id=com.torlelio.superapp"))
        }
    }
}
