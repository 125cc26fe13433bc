/*
 * Tests of searching from a tab: typed words become a search on the chosen engine, a typed address
 * opens directly, suggestions come from earlier searches, visited pages and bookmarks, and
 * preferences can switch those sources off. searchingTab opens the search view from the address
 * bar. type replaces the text and advances the main looper so the pending lookup runs, and submit
 * then sends the keyboard's search action. Preferences are written with commit, which writes
 * synchronously, so the values are in place before the browser reads them. The keys are removed
 * after each test.
 */
package com.torlelio.superapp.product.quicksearch

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.QuickSearchActivity
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment
import com.torlelio.superapp.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences
import unnamed.Bookmark
import unnamed.BookmarkStore
import unnamed.HistoryItem
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuickSearchSearchTest {
    /**
     * A getter, so the application context is fetched on each use.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Tabs and the app's preferences object live process-wide: none of this test's is left to the tests that follow. */
    @After
    fun closeTabs() {
        clearTabs()
        // Removes every key the tests set. With no engine chosen, the next test gets the default
        // engine.
        AppPreferences.instance.store.preferences.edit().remove("search_engine")
            .remove("search_include_bookmarks").remove("search_include_browsing_history").commit()
    }


    /** Types [text] into the tab's search view and lets the suggestion lookup (after a short pause) land. */
    private fun type(tab: BrowserTabFragment, text: String) {
        // setText replaces the whole text, so typing the same word again starts a fresh lookup.
        tab.binding!!.searchView.editText.setText(text)
        // Advances the main looper's clock by 200 ms, so posted work due within that span runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** The shown tab on [start], with its search view opened from the address bar. */
    private fun searchingTab(activity: QuickSearchActivity, start: String): BrowserTabFragment {
        val tab = shownTab(activity, start)
        // The controller is read later when suggestions are checked, so the tab must have built
        // it.
        waitUntil { tab.addressBarController != null }
        tab.binding!!.searchBar!!.performClick()
        return tab
    }

    private fun submit(tab: BrowserTabFragment, text: String) {
        type(tab, text)
        // Sends the action the keyboard's search key would send.
        tab.binding!!.searchView.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun wordsSearchTheChosenEngineAndAnAddressOpensItself() {
        // Set before launch so the search address below is on DuckDuckGo.
        AppPreferences.instance.store.preferences.edit().putString("search_engine", "duckduckgo").commit()
        launchBrowser(context.getString(R.string.quick_search_home_page_url)).use { scenario ->
            scenario.onActivity { activity ->
                val home = shownHome(activity)
                home.binding!!.homeLayout.homeSearchBar.performClick()
                submit(home, "red kites")
                // Words are joined with '+': "red kites" becomes q=red+kites.
                val results = "https://duckduckgo.com/?q=red+kites"
                val tab = shownTab(activity, results)
                // After a search, neither the home page nor the search view stays on screen.
                assertTrue(!tab.isHomeVisible() && !tab.binding!!.searchView.isShowing())
                // The address bar opens the search view with the page's address; a typed address opens as it is.
                // Robolectric's WebView reports no page start of its own: it is reported as a device's WebView does.
                val web = pageView(tab)
                shadowOf(web).webViewClient.onPageStarted(web, results, null)
                tab.binding!!.searchBar!!.performClick()
                // The search view opens filled with the current page's address.
                assertEquals(results, tab.binding!!.searchView.editText.text.toString())
                submit(tab, "127.0.0.1:8765/kites")
                // A typed address with no scheme opens under https.
                shownTab(activity, "https://127.0.0.1:8765/kites")
            }
        }
    }

    @Test
    fun wordsHandedOverAsTheTabAddressOpenASearch() {
        // The hub's search hands its words over as the new tab's address.
        launchBrowser("red kites").use { scenario ->
            scenario.onActivity { activity -> shownTab(activity, "https://www.google.com/search?q=red+kites") }
        }
    }

    @Test
    fun typingSuggestsEarlierSearchesAndVisitedPagesAndAChosenOneOpens() {
        val visited = "http://127.0.0.1:8765/owls"
        // Added before launch, so the visited page is already in history when suggestions are
        // looked up.
        HistoryItem.add(context, HistoryItem(visited, "Owls", System.currentTimeMillis()))
        val start = "http://127.0.0.1:8765/start"
        launchBrowser(start).use { scenario ->
            scenario.onActivity { activity ->
                val tab = searchingTab(activity, start)
                // This search is recorded, and it later comes first among the suggestions for
                // "owl".
                submit(tab, "snowy owls")
                shownTab(activity, "https://www.google.com/search?q=snowy+owls")
                tab.binding!!.searchBar!!.performClick()
                type(tab, "owl")
                val list = tab.binding!!.suggestions.searchSuggestions
                // Both matches, the earlier search and the visited page, must be present.
                waitUntil { list.adapter!!.itemCount == 2 }
                // A RecyclerView creates no child rows until it is measured and laid out. A
                // 1000×2000 area fits both rows.
                list.measure(0, 0)
                list.layout(0, 0, 1000, 2000)
                val rows = (0 until list.childCount).map { list.getChildAt(it) }
                // The earlier search comes first, then the visited page, whose row shows its
                // address.
                assertEquals(listOf("snowy owls", visited), rows.map { it.findViewById<TextView>(R.id.link_title).text.toString() })
                // Row 1 is the visited page; clicking it opens the page rather than searching for
                // it.
                rows[1].performClick()
                shownTab(activity, visited)
            }
        }
    }

    @Test
    fun aSearchSourceTurnedOffLeavesTheSuggestions() {
        val bookmarked = "http://127.0.0.1:8765/owl-nest"
        val visited = "http://127.0.0.1:8765/owl-flight"
        BookmarkStore().saveAll(context, listOf(Bookmark("Nest", bookmarked)))
        HistoryItem.add(context, HistoryItem(visited, "Flight", System.currentTimeMillis()))
        val start = "http://127.0.0.1:8765/start"
        launchBrowser(start).use { scenario ->
            scenario.onActivity { activity ->
                val tab = searchingTab(activity, start)
                val prefs = AppPreferences.instance.store.preferences
                // With bookmarks off, only the history match should be suggested.
                prefs.edit().putBoolean("search_include_bookmarks", false).commit()
                type(tab, "owl")
                // Compared as an exact list, so an extra bookmark suggestion fails the wait.
                waitUntil { tab.addressBarController!!.queryState.suggestions == listOf(visited) }
                // Both flags change in one commit: bookmarks back on, history off.
                prefs.edit().putBoolean("search_include_bookmarks", true).putBoolean("search_include_browsing_history", false).commit()
                // Typing again runs a new lookup that reads the changed preferences.
                type(tab, "owl")
                waitUntil { tab.addressBarController!!.queryState.suggestions == listOf(bookmarked) }
            }
        }
    }
}
