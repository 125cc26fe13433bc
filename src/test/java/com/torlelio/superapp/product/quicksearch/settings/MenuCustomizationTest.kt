/*
 * Checks browser menu customization. The quick search settings row opens the menu page in a new
 * SettingsActivity. Hiding or moving an action needs the menu customization unlock, and changes
 * are saved through BrowserPrefs. The browser tab's page menu then follows the saved order and
 * hidden set. moveBrowserMenuItem is also driven directly with a test-built item list and adapter,
 * to check its rules: SETTINGS can't be moved among the hidden rows, at least eight actions stay
 * shown, and a locked call opens the subscription screen. browserPageMenu opens the browser on a
 * page and returns the popup menu of its resumed tab.
 */
package com.torlelio.superapp.product.quicksearch.settings

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.resumedTab
import com.torlelio.superapp.product.quicksearch.v2.QuickSearchActivity
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.MenuCustomizationFragment
import com.torlelio.superapp.product.quicksearch.v2.settings.QuickSearchSettingsFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import com.torlelio.superapp.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import kotlin.jvm.internal.Ref
import unnamed.BrowserPrefs
import unnamed.CustomizationAdapter
import unnamed.CustomizationItem
import unnamed.CustomizationSource
import unnamed.FeatureFlags3
import unnamed.ItemId
import unnamed.ReorderListener

@RunWith(RobolectricTestRunner::class)
class MenuCustomizationTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the fragment currently shown by the nav host. Callers cast it to the page they
     * expect.
     */
    private fun page(activity: SettingsActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    /**
     * Relocks after each test because the third test unlocks before launching and would otherwise
     * leave the unlock set.
     */
    @After
    fun lock() = FeatureFlags3.instance.setUnlocked(emptySet())

    @Test
    fun hidingABrowserMenuActionNeedsPremiumIsSavedAndLeavesTheBrowserMenu() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The quick search settings page's row opens the menu customisation page.
        val opened = ActivityScenario.launch<SettingsActivity>(
            Intent(context, SettingsActivity::class.java).putExtra("extra_fragment", "quicksearch_settings")
        ).use { scenario ->
            idle()
            // The started intent is captured inside onActivity and returned from use, so it
            // outlives this scenario and can be launched next.
            var started: Intent? = null
            scenario.onActivity { activity ->
                (page(activity) as QuickSearchSettingsFragment).findPreference<Preference>("customize_browser_menu")!!.performClick()
                started = shadowOf(activity).nextStartedActivity
            }
            started!!
        }
        // The row starts a separate SettingsActivity carrying the menu page's name instead of
        // navigating in place.
        assertEquals("customize_browser_menu", opened.getStringExtra("extra_fragment"))

        ActivityScenario.launch<SettingsActivity>(opened).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val menuPage = page(activity) as MenuCustomizationFragment
                val recycler = menuPage.binding!!.recycler
                // Row 0 is the header; HISTORY is the 14th action (no hub in this app, one device toggle).
                val historyRow = 14
                recycler.scrollToPosition(historyRow)
                // scrollToPosition binds the row only on a later layout, so the test waits until a
                // holder exists.
                waitUntil { recycler.findViewHolderForAdapterPosition(historyRow) != null }
                val row = recycler.findViewHolderForAdapterPosition(historyRow)!!.itemView
                // The row's second child is expected to be its label, which confirms that position
                // 14 really is History.
                assertEquals(context.getString(R.string.action_history), (row as android.view.ViewGroup).getChildAt(1).let { (it as android.widget.TextView).text.toString() })

                // Behind the gate: the subscription screen opens and nothing is saved.
                row.performLongClick()
                assertTrue(shadowOf(activity).nextStartedActivity.component!!.className.endsWith("SubscriptionActivity"))
                assertTrue(BrowserPrefs.loadBrowserMenu(ItemId.entries).hidden.isEmpty())

                FeatureFlags3.instance.setUnlocked(setOf(CustomizationSource.MENU_CUSTOMIZATION))
                idle()
                row.performLongClick()
                // After the unlock, the same long click hides HISTORY and starts nothing.
                assertEquals(setOf(ItemId.HISTORY), BrowserPrefs.loadBrowserMenu(ItemId.entries).hidden)
                assertNull(shadowOf(activity).nextStartedActivity)
            }
        }

        // The browser's page menu leaves the hidden action out.
        val menu = browserPageMenu(context)
        // The page menu's item ids are the actions' string resource ids, so findItem with R.string
        // looks an action up.
        assertNull(menu.findItem(R.string.action_history))
        assertNotNull(menu.findItem(R.string.action_downloads))
    }

    @Test
    fun browserMenuMovesNeedPremiumKeepTheRequiredActionsAndEightShownAndSetTheMenuOrder() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Intent(context, SettingsActivity::class.java).putExtra("extra_fragment", "customize_browser_menu")
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val menuPage = page(activity) as MenuCustomizationFragment
                // Ten actions with EXIT hidden give rows 0 to 8 shown (9 actions) and row 9
                // hidden. SETTINGS at row 8 is required.
                val ids = listOf(
                    ItemId.NEW_TAB, ItemId.BOOKMARK_LIST, ItemId.HISTORY, ItemId.DOWNLOADS, ItemId.FIND_IN_PAGE,
                    ItemId.SHARE, ItemId.DESKTOP_TOGGLE, ItemId.NEW_BOOKMARK, ItemId.SETTINGS, ItemId.EXIT,
                )
                val items = ArrayList(ids.map { CustomizationItem(it, it.name, R.drawable.v2_ic_home, false) })
                val hidden = mutableSetOf(ItemId.EXIT)
                val required = setOf(ItemId.SETTINGS)
                // The adapter is passed inside Ref.ObjectRef, the holder Kotlin uses for captured
                // mutable variables.
                val adapter = Ref.ObjectRef<CustomizationAdapter>()
                adapter.element = CustomizationAdapter(items, hidden, required, {}, { _, _ -> false }, {})
                val move = { from: Int, to: Int ->
                    MenuCustomizationFragment.moveBrowserMenuItem(menuPage, items, hidden, required, adapter, ReorderListener(14), from, to)
                }

                // Locked: refused (even out of range), and the subscription screen opens.
                assertFalse(move(3, 99))
                assertTrue(shadowOf(activity).nextStartedActivity.component!!.className.endsWith("SubscriptionActivity"))
                FeatureFlags3.instance.setUnlocked(setOf(CustomizationSource.MENU_CUSTOMIZATION))
                idle()

                assertFalse(move(8, 9)) // settings can't go among the hidden rows
                // Moving row 3 to 0 gives DOWNLOADS, NEW_TAB, BOOKMARK_LIST, HISTORY,
                // FIND_IN_PAGE, SHARE, …, SETTINGS, EXIT, with 9 still shown.
                assertTrue(move(3, 0)) // downloads before new tab
                // SHARE at row 5 moves past EXIT to the end and joins the hidden rows: 10 actions
                // minus 2 hidden leaves 8 shown.
                assertTrue(move(5, 9)) // share hidden: 8 stay shown
                // Hiding FIND_IN_PAGE would leave 7 shown, so the move is refused and the order is
                // unchanged.
                assertFalse(move(4, 9)) // not fewer than 8
                val saved = BrowserPrefs.loadBrowserMenu(ItemId.entries)
                assertEquals(setOf(ItemId.EXIT, ItemId.SHARE), saved.hidden)
                assertEquals(ItemId.DOWNLOADS, saved.order.first())
            }
        }
        val menu = browserPageMenu(context)
        // The browser's first menu item follows the saved order, with Downloads first.
        assertEquals(R.string.action_downloads, menu.getItem(0).itemId)
    }

    @Test
    fun aBrowserMenuRowDraggedPastTwoRowsShiftsTheRowsBetween() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Intent(context, SettingsActivity::class.java).putExtra("extra_fragment", "customize_browser_menu")
        FeatureFlags3.instance.setUnlocked(setOf(CustomizationSource.MENU_CUSTOMIZATION))
        ActivityScenario.launch<SettingsActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val ids = listOf(ItemId.NEW_TAB, ItemId.HISTORY, ItemId.DOWNLOADS, ItemId.SETTINGS)
                val items = ArrayList(ids.map { CustomizationItem(it, it.name, R.drawable.v2_ic_home, false) })
                val adapter = Ref.ObjectRef<CustomizationAdapter>()
                adapter.element = CustomizationAdapter(items, mutableSetOf(), emptySet(), {}, { _, _ -> false }, {})
                val menuPage = page(activity) as MenuCustomizationFragment
                // Moving row 0 to 2 takes NEW_TAB out and reinserts it at index 2 of the remaining
                // three, which shifts HISTORY and DOWNLOADS up by one.
                assertTrue(MenuCustomizationFragment.moveBrowserMenuItem(menuPage, items, mutableSetOf(), emptySet(), adapter, ReorderListener(14), 0, 2))
                assertEquals(listOf(ItemId.HISTORY, ItemId.DOWNLOADS, ItemId.NEW_TAB, ItemId.SETTINGS), items.map { it.id })
            }
        }
    }

    /** The page menu of the browser's shown tab, opened on a page. */
    private fun browserPageMenu(context: Context): android.view.Menu {
        var menu: android.view.Menu? = null
        ActivityScenario.launch<QuickSearchActivity>(
            Intent(context, QuickSearchActivity::class.java).putExtra("url", "http://127.0.0.1:8765/menu")
        ).use { scenario ->
            scenario.onActivity { activity ->
                var tab: BrowserTabFragment? = null
                // The browser opens a tab asynchronously, so the loop polls until a resumed tab
                // exists and its pageMenu is set.
                waitUntil {
                    tab = resumedTab(activity)?.takeIf { it.pageMenu != null }
                    tab != null
                }
                tab!!.showPageMenu()
                // The shown popup's menu is kept and returned after the scenario closes.
                menu = ShadowPopupMenu.getLatestPopupMenu()!!.menu
            }
        }
        return menu!!
    }
}
