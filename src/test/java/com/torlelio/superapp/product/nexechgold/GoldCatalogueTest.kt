/*
 * Robolectric tests for the Gold screens. Single fragments are hosted in a bare AppCompatActivity
 * to check their install, open and licence buttons and their page content. The full
 * TorlelioGoldActivity is launched the way the hub's tile launches it, to check navigation from
 * the bottom bar and the rail. show and launchGold are the two entry points. host and destination
 * read the NavHostFragment's current destination, so each step can wait for navigation to settle
 * before it asserts.
 */
package com.torlelio.superapp.product.nexechgold

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.nexechgold.v2.catalog.screen.AppsFragment
import com.torlelio.superapp.product.nexechgold.v2.catalog.screen.SoundWaveFragment
import com.torlelio.superapp.product.nexechgold.v2.chat.LiveChatFragment
import com.torlelio.superapp.product.nexechgold.v2.dashboard.TorlelioGoldHomeFragment
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torlelio.nextui.component.BottomNavigationView
import com.torlelio.nextui.component.NavigationRailView
import com.torlelio.superapp.product.nexechgold.v2.TorlelioGoldActivity
import unnamed.MainHubUiModel

@RunWith(RobolectricTestRunner::class)
class GoldCatalogueTest {
    /**
     * Runs every task queued on the paused main looper; fragment commits and posted view work only
     * take effect after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Hosts the fragment in android.R.id.content of a freshly set-up activity. commitNow attaches
     * it synchronously, then idle() flushes what its views posted, so callers can look up views at
     * once.
     */
    private fun show(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return activity
    }

    @Test
    fun missingAppIsOfferedForInstallFromTheStore() {
        // No package is registered with Robolectric's package manager here, so the fragment is
        // expected to show its not-installed state.
        val activity = show(SoundWaveFragment())
        assertEquals(activity.getString(R.string.app_not_installed), activity.findViewById<TextView>(R.id.get_app_info).text)
        assertFalse(activity.findViewById<View>(R.id.active_btn).isEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.hide_application_btn).visibility)
        activity.findViewById<View>(R.id.install_btn).performClick()
        assertEquals("market://details?id=com.soundwave", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun installedAppOpensButItsLicenceIsRefused() {
        // The package and a launcher activity are registered before the fragment is added, so the
        // fragment sees the app as installed when it first binds its views.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The launcher intent is resolved against the shadow package manager; without the
        // ResolveInfo below, no launch activity would resolve for the package even though it is
        // installed.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.soundwave")
        shadowOf(activity.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = "com.soundwave" })
            addResolveInfoForIntent(launch, android.content.pm.ResolveInfo().apply {
                activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.soundwave"; name = "com.soundwave.Main" }
            })
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SoundWaveFragment()).commitNow()
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.install_btn).visibility)
        // The licence request is expected to be refused, and the refusal shows only as a toast
        // rather than as a change in the views.
        activity.findViewById<View>(R.id.active_btn).performClick()
        assertEquals(activity.getString(R.string.app_license_refused), ShadowToast.getTextOfLatestToast())
        // Open should start the registered launcher activity, whose component carries the package
        // name.
        activity.findViewById<View>(R.id.open_app_btn).performClick()
        assertEquals("com.soundwave", shadowOf(activity).nextStartedActivity.component?.packageName)
    }

    @Test
    fun homeAndLiveChatShowTheirPages() {
        val home = show(TorlelioGoldHomeFragment())
        // The home title is expected as the first child of the content container.
        assertEquals(home.getString(R.string.gold_home_title), home.findViewById<View>(R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as TextView }.text)

        val chat = show(LiveChatFragment())
        val qr = chat.findViewById<ImageView>(R.id.qr_code)
        // The QR bitmap arrives asynchronously, so this polls up to 100 times, sleeping 50 ms and
        // draining the looper on each pass: about 5 seconds at most before the assertion below.
        repeat(100) { if (qr.drawable == null) { Thread.sleep(50); idle() } }
        assertTrue(((chat.findViewById<ImageView>(R.id.qr_code).drawable) as BitmapDrawable).bitmap.width > 0)
        chat.findViewById<View>(R.id.action_livechat).performClick()
        // The live-chat action should start an intent whose data is the URL taken from resources.
        assertEquals(chat.getString(R.string.gold_live_chat_url), shadowOf(chat).nextStartedActivity.dataString)
    }

    /** The Gold screen as the hub's tile opens it. */
    private fun launchGold(block: (TorlelioGoldActivity) -> Unit) {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The class name comes from the hub's GOLD entry, so the test follows the same route as
        // the tile; if that entry names a different activity, the typed launch breaks.
        val intent = Intent().setClassName(app, MainHubUiModel.App.GOLD.hostActivity)
        // use closes the scenario and destroys the activity once block has run on the main thread.
        ActivityScenario.launch<TorlelioGoldActivity>(intent).use { it.onActivity(block) }
    }

    /**
     * The cast throws if nav_host_main holds anything other than a NavHostFragment, including
     * nothing.
     */
    private fun host(activity: TorlelioGoldActivity) = activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment

    /**
     * This is null until the navigation graph has set its start destination, which is why every
     * test first waits on it.
     */
    private fun destination(activity: TorlelioGoldActivity) = host(activity).navController.currentDestination?.id

    @Test
    @Config(qualifiers = "w400dp-h1000dp")
    fun goldScreenSwitchesPagesFromItsBottomBar() = launchGold { activity ->
        waitUntil { destination(activity) == R.id.homeFragment }
        // The title is checked per destination: the app name on home, then the live-chat title
        // after switching.
        assertEquals(activity.getString(R.string.torlelio_gold_app_name), activity.title)
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Selecting the item by id should drive navigation to the live-chat destination, which the
        // next line waits for.
        bar.selectedItemId = R.id.action_livechat
        waitUntil { destination(activity) == R.id.liveChatFragment }
        assertEquals(activity.getString(R.string.gold_live_chat_title), activity.title)
        assertTrue(bar.menu.findItem(R.id.action_livechat).isChecked)
        // At w400dp the bar must be narrower than the window, so it does not stretch from edge to
        // edge.
        assertTrue(bar.width < activity.window.decorView.width)
    }

    @Test
    @Config(qualifiers = "sw700dp-w1000dp-h700dp")
    fun wideScreenShowsTheRailBesideEachPage() = launchGold { activity ->
        waitUntil { destination(activity) == R.id.homeFragment }
        // Under the wide qualifiers the layout is expected to carry the rail, which the test
        // selects with instead of the bottom bar.
        val rail = activity.findViewById<NavigationRailView>(R.id.rail_navigation)
        rail.selectedItemId = R.id.action_apps
        waitUntil { destination(activity) == R.id.appsFragment }
        // requireView on the NavHostFragment gives the container that holds every page.
        val page = host(activity).requireView()
        // Layout is posted, so both sizes stay 0 until it has run.
        waitUntil { page.height > 0 && page.width > 0 }
        // The rail's right edge in window coordinates is its left x plus its width; for example, x
        // 0 and width 80 give 80. The page must start at or after that x, so the rail never
        // overlaps it.
        val railEnd = IntArray(2).also(rail::getLocationInWindow)[0] + rail.width
        assertTrue(railEnd <= IntArray(2).also(page::getLocationInWindow)[0])
    }

    @Test
    @Config(qualifiers = "w400dp-h1000dp")
    fun appsPageListsTheCatalogueAndOpensAnAppsLicencePage() = launchGold { activity ->
        waitUntil { destination(activity) == R.id.homeFragment }
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_apps
        // The primary navigation fragment of the NavHost's child manager is the page being shown;
        // waiting on its type confirms the apps page has replaced home.
        waitUntil { host(activity).childFragmentManager.primaryNavigationFragment is AppsFragment }
        val list = host(activity).childFragmentManager.primaryNavigationFragment!!.requireView() as RecyclerView
        // Measuring and laying out by hand at 1080 by 2000 px lets the RecyclerView create its
        // rows in the test. 4 is the number of catalogue entries the assertion below expects.
        waitUntil { list.measure(0, 0); list.layout(0, 0, 1080, 2000); list.childCount == 4 }
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        // The rows must appear in this order: one title from resources, then three fixed names.
        assertEquals(listOf(activity.getString(R.string.burn_in_fixer_app_name), "Device Care", "Quick Search", "SoundWave"), rows.map { it.text.toString() })
        // Tapping the second row should navigate to that app's own page.
        rows[1].performClick()
        // get_app_info exists only once the app page's views are inflated.
        waitUntil { activity.findViewById<TextView>(R.id.get_app_info) != null }
        assertEquals(R.id.deviceCareFragment, destination(activity))
        assertEquals("Device Care", activity.title)
        assertEquals(activity.getString(R.string.app_not_installed), activity.findViewById<TextView>(R.id.get_app_info).text)
    }
}
