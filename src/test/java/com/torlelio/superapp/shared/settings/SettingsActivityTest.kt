package com.torlelio.superapp.shared.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.search.SearchView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.preferences.MaterialListPreferenceDialogFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import com.torlelio.superapp.shared.settings.v2.screen.general.GeneralSettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppearanceSettings
import unnamed.DarkModeHelper
import unnamed.ThemeMode

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun PreferenceFragmentCompat.clickRow(title: String) {
        (0 until listView.childCount).map(listView::getChildAt).first { child ->
            child.findViewById<TextView?>(android.R.id.title)?.text == title
        }.performClick()
        idle()
    }

    @Test
    fun listOpensGeneralWhereTheThemeDialogSavesTheTheme() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                (host.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat).clickRow("General")
                val page = host.childFragmentManager.primaryNavigationFragment as GeneralSettingsFragment
                assertEquals("General", activity.title)

                page.clickRow("Theme")
                val dialog = host.childFragmentManager.fragments.filterIsInstance<MaterialListPreferenceDialogFragment>().single()
                val choices = (dialog.requireDialog() as AlertDialog).listView
                choices.performItemClick(choices, 2, 2L)
                idle()

                assertEquals(ThemeMode.DARK, AppearanceSettings.current.themeMode)
            }
        }
    }

    @Test
    fun runtimePageOpenedByIntentShowsTheSignalsTheAppStartWired() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
            .putExtra("extra_fragment", "torlelio_os_runtime")
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                val page = host.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat
                val texts = (0 until page.listView.childCount).map(page.listView::getChildAt)
                    .mapNotNull { it.findViewById<TextView?>(android.R.id.summary)?.text?.toString() }
                assertTrue(texts.toString(), "SIGNALS_ONLY" in texts)
            }
        }
    }

    @Test
    fun searchFindsARowAndOpensItsPage() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val search = activity.findViewById<SearchView>(R.id.search_view)
                search.setVisible(true)
                search.editText.setText("theme")
                idle()
                val results = activity.findViewById<RecyclerView>(R.id.search_results)
                val row = results.getChildAt(0)
                assertEquals("Theme", row.findViewById<TextView>(android.R.id.title).text.toString())
                row.performClick()
                idle()

                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                val page = host.childFragmentManager.primaryNavigationFragment as GeneralSettingsFragment
                assertEquals("theme_mode", page.arguments?.getString("settings_search_preference_key"))
            }
        }
    }

    @Test
    fun liquidGlassPageSavesTheGlassEffectsSwitch() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SettingsActivity::class.java)
            .putExtra("extra_fragment", "liquid_glass_settings")
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
                val page = host.childFragmentManager.primaryNavigationFragment!!.requireView()
                fun switches(view: View): List<CompoundButton> = when (view) {
                    is CompoundButton -> listOf(view)
                    is ViewGroup -> (0 until view.childCount).flatMap { switches(view.getChildAt(it)) }
                    else -> emptyList()
                }
                switches(page).single().performClick()
                idle()
                assertFalse(DarkModeHelper.loadGlassEffectsEnabled())
            }
        }
    }
}
