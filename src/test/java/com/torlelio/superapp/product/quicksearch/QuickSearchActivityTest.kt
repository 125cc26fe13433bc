package com.torlelio.superapp.product.quicksearch

import android.content.DialogInterface
import android.content.Intent
import android.net.http.SslCertificate
import android.net.http.SslError
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.QuickSearchActivity
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.HomeCustomizeFragment
import com.torlelio.superapp.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ActionOrder
import unnamed.Bookmark
import unnamed.BookmarkStore
import unnamed.BottomBarAction
import unnamed.BrowserPrefs
import unnamed.TabRepository

@RunWith(RobolectricTestRunner::class)
class QuickSearchActivityTest {

    @After
    fun closeTabs() = clearTabs()

    @Test
    fun urlExtraOpensATabWithItsEngineOnTheAddress() {
        val url = "http://127.0.0.1:8765/page"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val tab = shownTab(activity, url)
                assertEquals(url, TabRepository.lookup(tab.viewModel.tabId.value!!, false)?.url)
            }
        }
    }

    @Test
    fun dockedToolbarShowsItsButtonsInTheSavedBottomBarOrderWithoutTheHiddenOnes() {
        // Saved as the customisation page saves it (its premium check is that page's own).
        val order = listOf(BottomBarAction.MENU, BottomBarAction.TAB_LIST, BottomBarAction.BACK, BottomBarAction.FORWARD)
        BrowserPrefs.saveOrder("quicksearch_bottom_bar_order", "quicksearch_bottom_bar_hidden",
            BrowserPrefs.encodeBottomBar(ActionOrder(order, setOf(BottomBarAction.FORWARD))))
        val url = "http://127.0.0.1:8765/bar"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val bar = shownTab(activity, url).binding!!.dockedToolbarChild!!
                val shown = listOf(R.id.action_menu, R.id.tab_list_btn, R.id.action_back, R.id.action_home)
                waitUntil { (0 until bar.childCount).map { bar.getChildAt(it) }.filter { it.isVisible }.map { it.id } == shown }
            }
        }
    }

    @Test
    fun tabListShowsTheOpenTabsClosesOneAndSelectsAnother() {
        val url = "http://127.0.0.1:8765/list"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val tab = shownTab(activity, url)
                val overlay = activity.findViewById<View>(R.id.quick_search_overlay_nav_host)
                val nav = Navigation.findNavController(overlay)
                nav.navigate(R.id.action_quickSearchOverlayFragment_to_tabListFragment, bundleOf("active_tab_id" to tab.viewModel.tabId.value))
                var list: RecyclerView? = null
                waitUntil {
                    list = activity.findViewById(R.id.tab_list_recycler_view)
                    val count = TabRepository.getTabs(false).size
                    count > 1 && list?.adapter?.itemCount == count && list?.childCount == count
                }
                val tabs = TabRepository.getTabs(false)
                val closed = tabs.indexOfFirst { it.url == url }
                list!!.findViewHolderForAdapterPosition(closed)!!.itemView.findViewById<View>(R.id.tab_close).performClick()
                waitUntil { list!!.adapter?.itemCount == tabs.size - 1 }
                assertEquals(tabs.map { it.id() } - tabs[closed].id(), TabRepository.getTabs(false).map { it.id() })
                // Selecting a card hands the tab to the browser and leaves the list.
                val selected = TabRepository.getTabs(false).last().id()
                list!!.findViewHolderForAdapterPosition(TabRepository.getTabs(false).size - 1)!!.itemView.performClick()
                waitUntil { nav.currentDestination?.id == R.id.quickSearchOverlayFragment && resumedTab(activity)?.viewModel?.tabId?.value == selected }
            }
        }
    }

    @Test
    fun homeCustomizeChipOpensTheCustomiseSheetOnTheTab() {
        val url = "http://127.0.0.1:8765/custom"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val tab = shownTab(activity, url)
                tab.binding!!.homeLayout.chipCustomize!!.performClick()
                var sheet: HomeCustomizeFragment? = null
                waitUntil {
                    sheet = tab.childFragmentManager.fragments.filterIsInstance<HomeCustomizeFragment>().firstOrNull()
                    sheet?.binding != null
                }
                assertSame(tab, sheet!!.browserTab)
                // A bookmarks card hidden on the sheet stays hidden when the home page is filled, bookmarks or not.
                BookmarkStore().saveAll(activity, listOf(Bookmark("Local", "http://127.0.0.1:8765/b")))
                sheet!!.binding!!.actionHideBookmarks.performClick()
                tab.homeContent!!.show()
                assertEquals(View.GONE, tab.binding!!.homeLayout.bookmarksCard.visibility)
            }
        }
    }

    @Test
    fun pageMenuFindOpensTheFindBarAndCloseHidesIt() {
        val url = "http://127.0.0.1:8765/find"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val tab = shownTab(activity, url)
                val popup = openPageMenu(tab, url)
                val find = popup.menu.findItem(R.string.action_find_page)!!
                shadowOf(popup).onMenuItemClickListener.onMenuItemClick(find)
                val bar = tab.findInPage!!
                assertTrue(bar.isOpen())
                val binding = tab.binding!!
                binding.findTextEditText.setText("page")
                binding.findPageClose!!.performClick()
                assertFalse(bar.isOpen())
                assertEquals("", binding.findTextEditText.text.toString())
            }
        }
    }

    @Test
    fun certificateErrorAsksAndGoesBackOrContinuesAsChosen() {
        val url = "https://127.0.0.1:8765/ssl"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val tab = shownTab(activity, url)
                val web = pageView(tab)
                val answers = mutableListOf<String>()
                val handler = object : SslErrorHandler() {
                    override fun proceed() { answers += "proceed" }
                    override fun cancel() { answers += "cancel" }
                }
                val error = SslError(SslError.SSL_UNTRUSTED, SslCertificate("127.0.0.1", "test", "", ""), url)
                for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
                    shadowOf(web).webViewClient.onReceivedSslError(web, handler, error)
                    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                    assertTrue(dialog.isShowing)
                    assertEquals(activity.getString(R.string.browser_ssl_message, url), dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
                    dialog.getButton(button).performClick()
                    ShadowLooper.idleMainLooper()
                    assertFalse(dialog.isShowing)
                }
                assertEquals(listOf("cancel", "proceed"), answers)
            }
        }
    }

    @Test
    fun pageConfirmShowsItsMessageAndTheButtonsAnswerThePage() {
        val url = "http://127.0.0.1:8765/confirm"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val tab = shownTab(activity, url)
                val web = pageView(tab)
                val answers = mutableListOf<String>()
                for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
                    val result = JsResult { answers += "confirm" }
                    assertTrue(shadowOf(web).webChromeClient.onJsConfirm(web, url, "Leave?", result))
                    val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
                    assertTrue(dialog.isShowing)
                    assertEquals("Leave?", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
                    dialog.getButton(button).performClick()
                    ShadowLooper.idleMainLooper()
                    assertFalse(dialog.isShowing)
                    // Robolectric's JsResult records a cancel instead of reporting it.
                    if (shadowOf(result).wasCancelled()) answers += "cancel"
                }
                assertEquals(listOf("confirm", "cancel"), answers)
            }
        }
    }
}
