/*
 * Tests navigation inside SettingsActivity: which rows the main list shows on a phone and on a
 * television, back from a page and from the list, a tapped row in search results, and pages opened
 * directly by name. withList waits until the list's cursor_settings row has a click listener
 * before running a test, using that as the sign that the rows are set up. clickRow taps an
 * attached row by its title and idles afterwards, so the next assertion sees the page it led to
 * through the host's primaryNavigationFragment.
 */
package com.torlelio.superapp.shared.settings

import android.os.Looper
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.search.SearchView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.CursorSettingsFragment
import com.torlelio.superapp.product.quicksearch.v2.settings.QuickSearchSettingsFragment
import com.torlelio.superapp.shared.settings.v2.appearance.WallpaperSettingsFragment
import com.torlelio.superapp.shared.settings.v2.preferences.MaterialListPreferenceDialogFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import com.torlelio.superapp.shared.settings.v2.screen.SettingsFragment
import com.torlelio.superapp.shared.settings.v2.screen.general.GeneralSettingsFragment
import com.torlelio.superapp.find
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.AppearanceSettings
import unnamed.DarkModeHelper
import unnamed.ThemeMode

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Only attached rows are searched; first throws if no visible row has the title.
     */
    private fun PreferenceFragmentCompat.clickRow(title: String) {
        (0 until listView.childCount).map(listView::getChildAt).first { child ->
            child.findViewById<TextView?>(android.R.id.title)?.text == title
        }.performClick()
        idle()
    }

    /** [block] gets the list of Settings, started as the hub's overflow does, once its rows are set up. */
    private fun withList(block: (SettingsActivity, NavHostFragment, SettingsFragment) -> Unit) = withPage(null) { activity, host ->
        val list = host.childFragmentManager.primaryNavigationFragment as SettingsFragment
        // The cursor_settings key must exist even where the row is hidden, or !! throws.
        waitUntil { list.findPreference<Preference>("cursor_settings")!!.onPreferenceClickListener != null }
        block(activity, host, list)
    }

    @Config(qualifiers = "h900dp")
    @Test
    fun phoneListHasTheQuickSearchRowWhichOpensItsPageAndNoBrowserOrCursorRow() = withList { _, host, list ->
        assertFalse(list.findPreference<Preference>("browser_settings")!!.isVisible)
        assertFalse(list.findPreference<Preference>("cursor_settings")!!.isVisible)
        list.clickRow("Quick Search")
        assertTrue(host.childFragmentManager.primaryNavigationFragment is QuickSearchSettingsFragment)
    }

    /**
     * The television qualifier makes the cursor row available.
     */
    @Config(qualifiers = "h900dp-television")
    @Test
    fun televisionListHasTheCursorRowWhichOpensItsPage() = withList { _, host, list ->
        list.clickRow("Cursor")
        assertTrue(host.childFragmentManager.primaryNavigationFragment is CursorSettingsFragment)
    }

    @Test
    fun backFromAPageShowsTheListAndBackFromTheListLeavesSettings() = withList { activity, host, list ->
        list.clickRow("General")
        // The first back pops the General page and returns to the list; the second back, from the
        // list, finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(host.childFragmentManager.primaryNavigationFragment is SettingsFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Config(qualifiers = "h900dp")
    @Test
    fun appearanceWallpaperRowOpensTheWallpaperPage() = withList { _, host, list ->
        list.clickRow("Appearance")
        (host.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat).clickRow("Wallpaper")
        assertTrue(host.childFragmentManager.primaryNavigationFragment is WallpaperSettingsFragment)
    }

    @Test
    fun listOpensGeneralWhereTheThemeDialogSavesTheTheme() = withPage(null) { activity, host ->
        (host.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat).clickRow("General")
        val page = host.childFragmentManager.primaryNavigationFragment as GeneralSettingsFragment
        // The activity title follows the open page.
        assertEquals("General", activity.title)

        page.clickRow("Theme")
        val dialog = host.childFragmentManager.fragments.filterIsInstance<MaterialListPreferenceDialogFragment>().single()
        val choices = (dialog.requireDialog() as AlertDialog).listView
        // The third entry of the theme dialog selects DARK.
        choices.performItemClick(choices, 2, 2L)
        idle()

        assertEquals(ThemeMode.DARK, AppearanceSettings.current.themeMode)
    }

    @Test
    fun runtimePageOpenedByIntentShowsTheSignalsTheAppStartWired() = withPage("torlelio_os_runtime") { _, host ->
        val page = host.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat
        val texts = (0 until page.listView.childCount).map(page.listView::getChildAt)
            .mapNotNull { it.findViewById<TextView?>(android.R.id.summary)?.text?.toString() }
        // The collected summaries are the failure message, so a failed run shows what was on
        // screen.
        assertTrue(texts.toString(), "SIGNALS_ONLY" in texts)
    }

    @Test
    fun searchFindsARowAndOpensItsPage() = withPage(null) { activity, host ->
        val search = activity.findViewById<SearchView>(R.id.search_view)
        // The search view is shown and given a query; matches then appear in search_results.
        search.setVisible(true)
        search.editText.setText("theme")
        idle()
        val results = activity.findViewById<RecyclerView>(R.id.search_results)
        val row = results.getChildAt(0)
        assertEquals("Theme", row.findViewById<TextView>(android.R.id.title).text.toString())
        row.performClick()
        idle()

        val page = host.childFragmentManager.primaryNavigationFragment as GeneralSettingsFragment
        // The chosen row's key travels as a page argument, so the opened General page receives
        // "theme_mode".
        assertEquals("theme_mode", page.arguments?.getString("settings_search_preference_key"))
    }

    @Test
    fun liquidGlassPageSavesTheGlassEffectsSwitch() = withPage("liquid_glass_settings") { _, host ->
        val page = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        // The liquid glass page must contain exactly one CompoundButton, and tapping it turns
        // glass effects off in DarkModeHelper.
        find(page, CompoundButton::class.java).single().performClick()
        idle()
        assertFalse(DarkModeHelper.loadGlassEffectsEnabled())
    }
}
