/*
 * Hosts a NavHostFragment in a bare activity and gives it the settings navigation graph, starting
 * at the search settings page. The test opens the "Language" row's list dialog, picks the third
 * entry and checks the value saved in Defaults.
 */
package com.torlelio.superapp.shared.settings

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.browser.SearchSettingsFragment
import com.torlelio.superapp.shared.settings.v2.preferences.MaterialListPreferenceDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.Defaults

@RunWith(RobolectricTestRunner::class)
class SearchPageTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun listDialogSavesTheChosenVoiceLanguage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment()
        // Making the host the activity's primary navigation fragment gives it the back handling
        // that the defaultNavHost attribute would.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        // The start destination is changed after inflation and before the graph is set, so
        // navigation opens directly on the search page.
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.settings_nav_graph)
            .apply { setStartDestination(R.id.searchSettingsFragment) }
        idle()
        val page = host.childFragmentManager.primaryNavigationFragment as SearchSettingsFragment

        val list = page.listView
        (0 until list.childCount).map(list::getChildAt).first { child ->
            child.findViewById<TextView?>(android.R.id.title)?.text == "Language"
        }.performClick()
        idle()
        val dialog = host.childFragmentManager.fragments.filterIsInstance<MaterialListPreferenceDialogFragment>().single()
        val choices = (dialog.requireDialog() as AlertDialog).listView
        // Position 2 with id 2 selects the third entry, which must have the value "tr".
        choices.performItemClick(choices, 2, 2L)
        idle()

        // The read defaults to "", so only the saved choice passes.
        assertEquals("tr", Defaults.getString("voice_search_language", ""))
    }
}
