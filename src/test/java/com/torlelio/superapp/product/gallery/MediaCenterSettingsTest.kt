/*
 * Checks through the real settings screen that tapping the media center's resume option flips its
 * stored flag and its summary text. SettingsActivity opens on the page named by the
 * "extra_fragment" extra. The nav host's shown page is cast to MediaCenterSettingsFragment. The
 * main looper is drained after launch and after the click so that posted work has run before
 * anything is read.
 */
package com.torlelio.superapp.product.gallery

import android.content.Intent
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.gallery.v2.tv.MediaCenterSettingsFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences

@RunWith(RobolectricTestRunner::class)
class MediaCenterSettingsTest {
    @Test
    fun resumePlaybackTogglesAndItsSummaryFollows() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
            .putExtra("extra_fragment", "media_center_settings")
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            shadowOf(Looper.getMainLooper()).idle()
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                val page = host.childFragmentManager.primaryNavigationFragment as MediaCenterSettingsFragment
                val resume = page.findPreference<Preference>("media_center_setting_resume")!!
                // "On" is read before any click, so a fresh store must start with resume enabled.
                assertEquals("On", resume.summary.toString())

                resume.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                // The default of true means a missing key also fails here, so the click must
                // actually write false.
                assertFalse(AppPreferences.getInstance().store.prefs.getBoolean("resume_playback", true))
                assertEquals("Off", resume.summary.toString())
            }
        }
    }
}
