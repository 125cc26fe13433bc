/*
 * Checks the device care settings page end to end. Choosing an analysis interval saves it,
 * enqueues the unique analysis work and updates the summary. Turning background analysis off
 * disables the two dependent settings and cancels that work. The page is hosted in a bare
 * FragmentActivity whose NavHostFragment receives the settings graph. The row helper finds
 * preference rows by title, so each tap goes through the real preference list.
 */
package com.torlelio.superapp.product.devicecare.v2

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.quanoro.tvsearch.ProcessStart
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.devicecare.v2.settings.DeviceCareSettingsFragment
import com.torlelio.superapp.shared.settings.v2.preferences.MaterialListPreferenceDialogFragment
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.DeviceCareFeature
import unnamed.PrefsHelper
import unnamed.RecoInterval

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DeviceCareSettingsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun intervalChoiceSchedulesTheAnalysisAndTheBackgroundSwitchStopsIt() {
        // Providers are created before the host activity is built.
        ProcessStart.createProviders(app)
        // The settings activity offers this page only in the device care packages; it is hosted
        // here through the settings graph, as the settings screen hosts it.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment()
        // commitNow attaches the host synchronously, so its navController exists for the graph
        // assignment on the next line. Making it the primary navigation fragment lets it take back
        // presses.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        // The start destination is changed on the inflated graph before it is assigned, so the
        // first page shown is the device care settings page itself.
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.settings_nav_graph)
            .apply { setStartDestination(R.id.deviceCareSettingsFragment) }
        waitUntil { host.childFragmentManager.primaryNavigationFragment is DeviceCareSettingsFragment }
        val page = host.childFragmentManager.primaryNavigationFragment as DeviceCareSettingsFragment

        // Tapping the interval row opens a list preference dialog in the host's child fragment
        // manager. single() fails if more than one such dialog is present.
        row(page, "Analysis interval").performClick()
        waitUntil { host.childFragmentManager.fragments.any { it is MaterialListPreferenceDialogFragment } }
        val dialog = host.childFragmentManager.fragments.filterIsInstance<MaterialListPreferenceDialogFragment>().single()
        val choices = (dialog.requireDialog() as AlertDialog).listView
        // Position 2 is the third entry, which the wait below expects to be HOUR_1. The choice
        // must leave exactly one unique work entry, enqueued, and change the summary to "Every
        // hour".
        choices.performItemClick(choices, 2, 2L)
        waitUntil { RecoInterval.current() == RecoInterval.HOUR_1 }
        val work = WorkManager.getInstance(app)
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork(DeviceCareFeature.WORK_NAME).get().single().state)
        waitUntil { page.findPreference<Preference>("devicecare_analysis_interval")!!.summary == "Every hour" }

        // The background switch must write false. Because the default is true, the wait passes
        // only after the write. The notification and interval settings must become disabled, and
        // the single work entry must end CANCELLED.
        row(page, "Background analysis").performClick()
        waitUntil { !PrefsHelper.getBoolean(DeviceCareFeature.KEY_BACKGROUND, true) }
        assertFalse(page.findPreference<Preference>("devicecare_analysis_notifications")!!.isEnabled)
        assertFalse(page.findPreference<Preference>("devicecare_analysis_interval")!!.isEnabled)
        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfosForUniqueWork(DeviceCareFeature.WORK_NAME).get().single().state)
    }

    /**
     * Waits until a laid-out row's android.R.id.title TextView equals the title, then returns the
     * first such row. Rows that are not bound in the list are never found, and first() throws if
     * the row disappears between the wait and the lookup.
     */
    private fun row(page: DeviceCareSettingsFragment, title: String): View {
        val list = page.listView
        waitUntil { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView?>(android.R.id.title)?.text == title } }
        return (0 until list.childCount).map(list::getChildAt).first { child ->
            child.findViewById<TextView?>(android.R.id.title)?.text == title
        }
    }
}
