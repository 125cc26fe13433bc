/*
 * Checks that the TV cursor style is gated by the cursor customization unlock. While locked,
 * tapping the style shows a toast and the change listener refuses a new style. Once FeatureFlags3
 * unlocks it, the same value is accepted and CursorSettingsParser reads it back. The class runs
 * with the television resource qualifier.
 */
package com.torlelio.superapp.product.quicksearch.settings

import android.content.Intent
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.CursorSettingsFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.CursorSettingsParser
import unnamed.CustomizationSource
import unnamed.FeatureFlags3

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class CursorSettingsTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Relocks everything after each test so that an unlock set here doesn't carry over to another
     * test using FeatureFlags3.instance.
     */
    @After
    fun lock() = FeatureFlags3.instance.setUnlocked(emptySet())

    @Test
    fun cursorChoicesNeedCustomizationAndReachTheCursor() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
            .putExtra("extra_fragment", "cursor_settings")
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                val page = host.childFragmentManager.primaryNavigationFragment as CursorSettingsFragment
                val style = page.findPreference<ListPreference>("tv_cursor_style")!!
                style.performClick()
                idle()
                // The toast is how the locked tap is shown to have been answered.
                assertNotNull(ShadowToast.getLatestToast())
                assertFalse(style.callChangeListener("round"))

                FeatureFlags3.instance.setUnlocked(setOf(CustomizationSource.CURSOR_CUSTOMIZATION))
                // Lets any work posted by the unlock run before the listener is asked again.
                idle()
                assertTrue(style.callChangeListener("round"))
                // callChangeListener only approves the choice, so the value is assigned too; the
                // parser then reads the stored "round".
                style.value = "round"
                assertEquals("round", CursorSettingsParser.parse(true).style)
            }
        }
    }
}
