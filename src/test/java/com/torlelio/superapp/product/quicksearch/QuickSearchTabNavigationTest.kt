/*
 * Tests of moving within and between tabs. Back and forward move through page history, and back
 * first closes find-in-page, then shows the home page, then leaves the browser. Pull-to-refresh
 * reloads the page, the page menu's share sends the address, and new tabs open from the tab strip
 * and from the tab list with its private chip. onSecondPage builds a two-page history on the
 * WebView's shadow so back has somewhere to go. New tabs are found by diffing the non-private tab
 * ids from before and after, then checking that the pager resumed the added one.
 */
package com.torlelio.superapp.product.quicksearch

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Chip
import com.torlelio.superapp.product.quicksearch.v2.QuickSearchActivity
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.strip.BrowserTabStripContainer
import com.torlelio.superapp.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.TabRepository

@RunWith(RobolectricTestRunner::class)
class QuickSearchTabNavigationTest {
    /**
     * Clears tabs before as well as after, so tabs left by earlier tests cannot add to the counts
     * compared here.
     */
    @Before
    @After
    fun closeTabs() = clearTabs()

    /** [block] gets the browser, its tab and page view once [first] and then [second] are in the page's history. */
    private fun onSecondPage(first: String, second: String, block: (QuickSearchActivity, BrowserTabFragment, WebView) -> Unit) =
        launchBrowser(first).use { scenario ->
            scenario.onActivity { activity ->
                val tab = shownTab(activity, first)
                val web = pageView(tab)
                // Robolectric's WebView keeps no history of its own: the two pages are committed as the engine would.
                shadowOf(web).pushEntryToHistory(first)
                shadowOf(web).pushEntryToHistory(second)
                // Runs inside onActivity, on the main thread, with the activity in place.
                block(activity, tab, web)
            }
        }


    @Test
    fun backReturnsToThePreviousPageAndForwardComesBack() {
        val first = "http://127.0.0.1:8765/first"
        val second = "http://127.0.0.1:8765/second"
        onSecondPage(first, second) { activity, tab, web ->
            activity.onBackPressedDispatcher.onBackPressed()
            // Exactly one goBack call.
            assertEquals(1, shadowOf(web).goBackInvocations)
            assertEquals(first, web.url)
            // Forward returns to the page that back left.
            tab.binding!!.actionForward!!.performClick()
            assertEquals(second, web.url)
        }
    }

    @Test
    fun backClosesFindBeforeGoingBackThenShowsTheHomePageThenLeaves() {
        val first = "http://127.0.0.1:8765/one"
        val second = "http://127.0.0.1:8765/two"
        onSecondPage(first, second) { activity, tab, web ->
            waitUntil { tab.findInPage != null }
            val find = tab.findInPage!!
            find.open()
            // The first back only closes find, so the page stays on the second address.
            activity.onBackPressedDispatcher.onBackPressed()
            assertFalse(find.isOpen())
            assertEquals(second, web.url)
            activity.onBackPressedDispatcher.onBackPressed()
            assertEquals(first, web.url)
            // No page left behind this one: back shows the home page, and from there leaves the browser.
            activity.onBackPressedDispatcher.onBackPressed()
            waitUntil { tab.isHomeVisible() }
            // Still one goBack in total: neither closing find nor showing home went back in the
            // engine.
            assertEquals(1, shadowOf(web).goBackInvocations)
            activity.onBackPressedDispatcher.onBackPressed()
            // A fourth back, from the home page, finishes the activity.
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun pullToRefreshReloadsThePage() {
        val url = "http://127.0.0.1:8765/reload"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val tab = shownTab(activity, url)
                // A finished pull gesture hands the layout's listener the refresh.
                val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                (field.get(tab.binding!!.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
                // Exactly one reload.
                assertEquals(1, shadowOf(pageView(tab)).reloadInvocations)
            }
        }
    }

    @Test
    fun pageMenuShareSendsThePageAddress() {
        val url = "http://127.0.0.1:8765/share"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val popup = openPageMenu(shownTab(activity, url), url)
                // The share item uses the share string's resource as its item id.
                shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.string.action_share)!!)
                // Drains every started activity and keeps the last, which is the chooser. If none
                // was started, last() throws.
                val chooser = generateSequence { shadowOf(activity).nextStartedActivity }.last()
                assertEquals(Intent.ACTION_CHOOSER, chooser.action)
                @Suppress("DEPRECATION")
                val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
                assertEquals(Intent.ACTION_SEND, send.action)
                assertEquals("text/plain", send.type)
                // The shared text is the page's address.
                assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT))
            }
        }
    }

    @Test
    fun tabStripNewTabButtonOpensAndShowsANewTab() {
        val url = "http://127.0.0.1:8765/strip"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                shownTab(activity, url)
                // Ids taken before the click, so the difference below is just the new tab.
                val before = TabRepository.getTabs(false).map { it.id() }
                val strip = activity.findViewById<BrowserTabStripContainer>(R.id.quick_search_tab_strip_container)
                assertTrue(strip.isShown)
                strip.findViewById<View>(R.id.action_new_tab).performClick()
                waitUntil {
                    // List subtraction drops the old ids. Exactly one must remain, and the pager
                    // must resume it.
                    val added = TabRepository.getTabs(false).map { it.id() } - before
                    added.size == 1 && resumedTab(activity)?.viewModel?.tabId?.value == added[0]
                }
            }
        }
    }

    @Test
    fun tabListAddsATabAndItsPrivateChipListsThePrivateTabs() {
        val url = "http://127.0.0.1:8765/tabs"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val tab = shownTab(activity, url)
                val nav = Navigation.findNavController(activity.findViewById(R.id.quick_search_overlay_nav_host))
                // Opens the tab list with the current tab's id as the active tab.
                nav.navigate(R.id.action_quickSearchOverlayFragment_to_tabListFragment, bundleOf("active_tab_id" to tab.viewModel.tabId.value))
                // Assigned inside the wait's lambda, so it is a var read afterwards.
                var list: RecyclerView? = null
                waitUntil {
                    list = activity.findViewById(R.id.tab_list_recycler_view)
                    // The list is ready once it shows as many rows as there are non-private tabs.
                    list?.adapter?.itemCount == TabRepository.getTabs(false).size
                }
                // The private chip switches the list to the private tabs, of which there are none.
                val private = activity.findViewById<Chip>(R.id.action_private_tabs)
                private.performClick()
                waitUntil { private.isChecked && list!!.adapter?.itemCount == 0 }
                // The chip's label carries the private tab count, here 0.
                assertEquals(activity.getString(R.string.tab_list_private, 0), private.text.toString())
                // The normal chip switches back to the full list of non-private tabs.
                activity.findViewById<Chip>(R.id.action_normal_tabs).performClick()
                waitUntil { list!!.adapter?.itemCount == TabRepository.getTabs(false).size }
                // The add button opens a new tab and goes back to the browser on it.
                val before = TabRepository.getTabs(false).map { it.id() }
                activity.findViewById<View>(R.id.add_new_tab).performClick()
                waitUntil {
                    val added = TabRepository.getTabs(false).map { it.id() } - before
                    // The add button must both navigate back to the browser overlay and resume the
                    // new tab.
                    added.size == 1 && nav.currentDestination?.id == R.id.quickSearchOverlayFragment &&
                        resumedTab(activity)?.viewModel?.tabId?.value == added[0]
                }
            }
        }
    }
}
