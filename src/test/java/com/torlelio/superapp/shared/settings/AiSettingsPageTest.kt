/*
 * Tests that tapping the intelligence row on the AI settings page saves the switch as off and
 * makes the platform report "disabled" for quick_search. The page is hosted in a bare
 * FragmentActivity. At the end the platform is switched back on, because TorlelioIntelligence
 * state is shared by later tests.
 */
package com.torlelio.superapp.shared.settings

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torlelio.intelligence.TorlelioIntelligence
import com.torlelio.superapp.shared.settings.v2.screen.general.AiSettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.Defaults

@RunWith(RobolectricTestRunner::class)
class AiSettingsPageTest {
    @Test
    fun turningIntelligenceOffIsSavedAndSwitchesThePlatformOff() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = AiSettingsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val list = page.listView
        // The row is matched by its summary text among attached children; first throws
        // NoSuchElementException if no row matches.
        val row = (0 until list.childCount).map(list::getChildAt).first { child ->
            child.findViewById<TextView?>(android.R.id.summary)?.text == "On-device AI for search, sound and the system"
        }
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The read defaults to true, so only a stored false passes.
        assertFalse(Defaults.DEFAULT_PREFS.getBoolean("enable_torlelio_intelligence", true))
        assertEquals("disabled", TorlelioIntelligence.availability("quick_search", true).reason)
        // Switching the platform back on comes after the asserts, so it is skipped if any of them
        // fails.
        TorlelioIntelligence.setEnabled(true)
    }
}
