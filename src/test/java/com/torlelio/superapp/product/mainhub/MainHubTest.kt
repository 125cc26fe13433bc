/*
 * Exercises the main hub: the redirect of a launcher start to onboarding before setup, the grid of
 * app tiles and how the saved home menu shapes it, the search history controller and the incognito
 * dialog. Every test except the first marks setup done before launching. launchHub drains the main
 * looper once the activity is up. The polling form of tileLabels repeats the layout-based read
 * until its condition holds.
 */
package com.torlelio.superapp.product.mainhub

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.mainhub.v2.MainActivity
import com.torlelio.superapp.product.mainhub.v2.homemenu.HomeMenuEditorActivity
import com.torlelio.superapp.shared.onboarding.v2.screen.OnboardActivity
import com.torlelio.superapp.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.content.DialogInterface
import unnamed.MainHubUiModel.App
import unnamed.OnboardViewModel
import unnamed.SearchHistoryManager
import unnamed.SessionRepository

@RunWith(RobolectricTestRunner::class)
class MainHubTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun launchHub(intent: Intent = Intent(app, MainActivity::class.java)): ActivityScenario<MainActivity> =
        ActivityScenario.launch<MainActivity>(intent).also { shadowOf(Looper.getMainLooper()).idle() }

    /** The grid's tiles once [done] holds for them: the hub maps its apps off the main thread. */
    private fun tileLabels(activity: MainActivity, done: (List<String>) -> Boolean = { it.isNotEmpty() }): List<String> {
        // Gives up after 10 seconds and returns the last labels, so a condition that never holds
        // fails at the caller's assertion rather than here.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // With one argument this resolves to the single-parameter overload below, because
            // Kotlin prefers a candidate that needs no default value, so it does not recurse.
            val labels = tileLabels(activity)
            if (done(labels) || System.currentTimeMillis() > end) return labels
            Thread.sleep(20)
        }
    }

    private fun tileLabels(activity: MainActivity): List<String> {
        val grid = activity.findViewById<RecyclerView>(R.id.menu_apps_grid)
        // Measuring and laying out make the grid bind its children; childCount then counts the
        // tiles laid out at 1080 by 4000.
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 4000)
        // Each tile view must hold a main_hub_app_label TextView, or this throws.
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.main_hub_app_label).text.toString() }
    }

    @Test
    fun aLauncherStartBeforeSetupOpensOnboardingInstead() {
        val start = Intent(app, MainActivity::class.java).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // setup runs the activity through its start-up with the launcher intent; setup is not
        // marked done here, so the hub must redirect.
        val hub = Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(OnboardActivity::class.java.name, shadowOf(hub).nextStartedActivity.component?.className)
        assertTrue(hub.isFinishing)
    }

    @Test
    fun aTileOpensItsProductAndTheEditedMenuDecidesTheTiles() {
        // Without this the hub would start onboarding and finish, as in the test above.
        OnboardViewModel.markSetupDone(app)
        launchHub().onActivity { hub ->
            assertEquals(App.entries.size, tileLabels(hub) { it.size == App.entries.size }.size)
            hub.findViewById<RecyclerView>(R.id.menu_apps_grid).getChildAt(0).performClick()
            // The first tile is QUICK_SEARCH and starts the activity named by its hostActivity.
            assertEquals(App.QUICK_SEARCH.hostActivity, shadowOf(hub).nextStartedActivity.component?.className)

            // Only two apps are listed, yet the count expected below is one less than all entries.
            // So the unlisted apps still appear: only QUICK_SEARCH, switched off, leaves the grid,
            // and FILES, listed first, leads it.
            SessionRepository.get().saveHomeMenu(listOf(App.FILES to true, App.QUICK_SEARCH to false))
            val labels = tileLabels(hub) { it.size == App.entries.size - 1 }
            assertEquals(app.getString(R.string.main_hub_app_files), labels.first())
            assertFalse(app.getString(R.string.main_hub_app_quick_search) in labels)
            assertEquals(App.entries.size - 1, labels.size)
        }
    }

    @Test
    fun neitherTheHubNorItsMenuEditorOffersWebAppsWhichNeedAnAddress() {
        OnboardViewModel.markSetupDone(app)
        launchHub().onActivity { hub -> assertFalse("Web Apps" in tileLabels(hub) { it.size == App.entries.size }) }
        ActivityScenario.launch<HomeMenuEditorActivity>(Intent(app, HomeMenuEditorActivity::class.java)).onActivity { editor ->
            shadowOf(Looper.getMainLooper()).idle()
            val list = editor.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1080, 4000) }
            // The editor shows exactly one row per App entry.
            assertEquals(App.entries.size, list.childCount)
            assertFalse("Web Apps" in texts(list))
        }
    }

    @Test
    fun aSearchIsKeptInTheHistoryAndOpensQuickSearch() {
        OnboardViewModel.markSetupDone(app)
        launchHub().onActivity { hub ->
            hub.searchHistoryController!!.submit("  weather  ")
            hub.searchHistoryController!!.submit("")
            assertEquals(listOf("weather"), SearchHistoryManager.getHistory(app))
            val opened = shadowOf(hub).nextStartedActivity
            // The trimmed query is passed to QuickSearchActivity as its "url" extra.
            assertEquals("weather", opened.getStringExtra("url"))
            assertTrue(opened.component!!.className.endsWith("QuickSearchActivity"))
        }
    }

    @Test
    fun theIncognitoDialogSwitchesTheSearchMode() {
        OnboardViewModel.markSetupDone(app)
        launchHub().onActivity { hub ->
            hub.showIncognitoDialog()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Idling lets the dialog's choice reach the view model's state before that state is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(hub.getViewModel().incognitoEnabled.state.value)
            // A second confirm turns the mode back off, so the positive button toggles the mode
            // rather than setting it.
            hub.showIncognitoDialog()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(hub.getViewModel().incognitoEnabled.state.value)
        }
    }
}
