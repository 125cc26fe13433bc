/*
 * Launches SettingsActivity straight to the appearance page through the "extra_fragment" extra,
 * taps the "Dark" theme option and checks AppearanceSettings. texts walks the whole view tree
 * depth-first and collects every TextView, so an option nested inside list rows can be found by id
 * and text.
 */
package com.torlelio.superapp.shared.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.appearance.AppearanceSettingsFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppearanceSettings
import unnamed.ThemeMode

@RunWith(RobolectricTestRunner::class)
class AppearancePageTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A TextView is returned as-is and not searched further; a view that is neither a TextView nor
     * a ViewGroup adds nothing.
     */
    private fun texts(root: View): List<TextView> =
        if (root is TextView) listOf(root)
        else (root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()

    @Test
    fun aTappedThemeOptionIsSavedAndApplied() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
            .putExtra("extra_fragment", "appearance_settings")
        // use closes the scenario when the block ends, so the activity is torn down even if an
        // assertion fails.
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                val page = host.childFragmentManager.primaryNavigationFragment as AppearanceSettingsFragment
                idle()
                // Matching both the option title id and the text keeps any other "Dark" text on
                // the page from being picked.
                val dark = texts(page.listView).first { it.id == R.id.appearance_option_title && it.text == "Dark" }
                (dark.parent as View).performClick()
                idle()
                assertEquals(ThemeMode.DARK, AppearanceSettings.current.themeMode)
            }
        }
    }
}
