/*
 * Checks the advanced clear-browsing-data screen. Data is seeded through HistoryItem and
 * SiteSettingsRepository, the screen's checkboxes choose what is removed, and clear() presses the
 * button and waits for the background work to end. Afterwards the test checks both what remains in
 * the stores and the checkbox choices saved in Defaults.
 */
package com.torlelio.superapp.product.quicksearch.settings

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.superapp.product.quicksearch.v2.privacy.browsingdata.ClearBrowsingDataAdvancedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BrowserServices
import unnamed.Defaults
import unnamed.HistoryItem
import unnamed.PermissionType
import unnamed.PermissionValue
import unnamed.SiteSettingsRepository

@RunWith(RobolectricTestRunner::class)
class ClearBrowsingDataTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps Clear and waits: the clear runs off the main thread, and the button comes back when it is done. */
    private fun clear(activity: ClearBrowsingDataAdvancedActivity) {
        val button = activity.findViewById<Button>(R.id.clear_data_button)
        button.performClick()
        val end = System.currentTimeMillis() + 10_000
        do { idle(); Thread.sleep(20) } while (!button.isEnabled && System.currentTimeMillis() < end)
    }

    @Test
    fun clearRemovesTheCheckedDataAndKeepsTheRest() {
        HistoryItem.add(context, HistoryItem("https://example.com/", "Example", 1L))
        // The blocking exception is seeded so the test can show that site settings survive a clear
        // that leaves them unchecked.
        SiteSettingsRepository.setException("example.com", PermissionType.JAVASCRIPT, PermissionValue.BLOCK)
        ActivityScenario.launch<ClearBrowsingDataAdvancedActivity>(Intent(context, ClearBrowsingDataAdvancedActivity::class.java)).use { scenario ->
            scenario.onActivity {
                clear(it)
            }
        }
        // History was checked by default and is gone; site settings were not, so the browser still blocks scripts there.
        assertTrue(HistoryItem.load(context).isEmpty())
        assertTrue(BrowserServices.sitePermissions.blocksJavaScript("https://example.com/page"))
        // The defaults passed are the opposite of the expected values, so each assert proves the
        // screen wrote its selection.
        assertTrue(Defaults.getBoolean("clear_data_sel_history", false))
        assertFalse(Defaults.getBoolean("clear_data_sel_site_settings", true))
    }

    @Test
    fun withNothingCheckedTheButtonIsOffAndSiteSettingsSwitchTheNote() {
        ActivityScenario.launch<ClearBrowsingDataAdvancedActivity>(Intent(context, ClearBrowsingDataAdvancedActivity::class.java)).use { scenario ->
            scenario.onActivity {
                // Unchecking the three other boxes leaves nothing selected, so the button must
                // turn off. Checking site settings alone turns it back on and swaps the note to
                // the destructive one.
                listOf(R.id.history_data, R.id.cookies_data, R.id.caches_data).forEach { id -> it.findViewById<CheckBox>(id).isChecked = false }
                assertFalse(it.findViewById<Button>(R.id.clear_data_button).isEnabled)
                it.findViewById<CheckBox>(R.id.site_settings_data).isChecked = true
                assertTrue(it.findViewById<Button>(R.id.clear_data_button).isEnabled)
                assertEquals(it.getString(R.string.browsing_data_clear_dialog_destructive_note),
                    it.findViewById<android.widget.TextView>(R.id.clear_browsing_data_note).text.toString())
                clear(it)
            }
        }
        // Clearing site settings should leave scripts unblocked and the JavaScript default set to
        // ALLOW.
        assertFalse(BrowserServices.sitePermissions.blocksJavaScript("https://example.com/"))
        assertEquals(PermissionValue.ALLOW, SiteSettingsRepository.getDefaultOption(PermissionType.JAVASCRIPT))
    }
}
