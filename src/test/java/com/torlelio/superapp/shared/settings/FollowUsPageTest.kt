/*
 * Checks that a follow-us row opens the URL stored in the "feature_flags" preferences, and that a
 * row with no stored URL does nothing. The youtube URL is written before SettingsActivity is
 * launched at the follow_us page. The test then polls until the page shows that URL's summary and
 * taps both rows, checking the intents that are started.
 */
package com.torlelio.superapp.shared.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import com.torlelio.superapp.shared.settings.v2.screen.general.FollowUsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FollowUsPageTest {
    @Test
    fun aRowOpensItsRemoteLinkAndARowWithoutOneDoesNothing() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // commit() makes the write synchronous, so the URL is stored before the activity starts
        // reading flags.
        app.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit()
            .putString("follow_us_youtube_url", "https://example.org/@demo").commit()
        val intent = Intent(app, SettingsActivity::class.java).putExtra("extra_fragment", "follow_us")
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                val page = host.childFragmentManager.primaryNavigationFragment as FollowUsFragment
                // Polls for at most 500 × 20 ms, about 10 seconds, idling the looper each time. If
                // the summary never appears, the assertion below fails.
                for (i in 0 until 500) {
                    shadowOf(Looper.getMainLooper()).idle()
                    if (page.youtubePreference?.summary != null) break
                    Thread.sleep(20)
                }
                assertEquals("@demo", page.youtubePreference!!.summary)
                // No whatsapp URL was stored, so its summary stays null and tapping it starts
                // nothing.
                assertNull(page.whatsappPreference!!.summary)
                page.whatsappPreference!!.performClick()
                assertNull(shadowOf(activity).nextStartedActivity)
                page.youtubePreference!!.performClick()
                val opened = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, opened.action)
                // The opened intent is ACTION_VIEW carrying the same URL as its data.
                assertEquals(Uri.parse("https://example.org/@demo"), opened.data)
            }
        }
    }
}
