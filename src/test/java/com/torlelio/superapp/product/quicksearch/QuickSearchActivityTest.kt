/*
 * Robolectric tests for QuickSearchActivity. Each test launches the browser on a loopback URL and
 * works through the tab fragment shown for it. They cover the repository entry for the opened tab,
 * the docked toolbar's saved order, closing and selecting in the tab list, the home customise
 * sheet and its wallpaper tiles, and the find bar. They also cover the dialogs raised through the
 * page WebView's client and chrome client for certificate errors and confirm prompts. Tabs are
 * cleared after every test; openCustomize opens the sheet from the home chip and waits for its
 * binding.
 */
package com.torlelio.superapp.product.quicksearch

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.QuickSearchActivity
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class QuickSearchActivityTest {

    /**
     * Runs after every test; the tab-list test counts every tab in TabRepository, so tabs left
     * over from another test would change its numbers.
     */
    @After
    fun closeTabs() = clearTabs()

    @Test
    fun urlExtraOpensATabWithItsEngineOnTheAddress() {
        val url = "http://127.0.0.1:8765/page"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val tab = shownTab(activity, url)
                // The id from the tab's view model must find a repository entry holding the launch
                // URL; the false flag matches every getTabs call in this class.
                assertEquals(url, TabRepository.lookup(tab.viewModel.tabId.value!!, false)?.url)
            }
        }
    }

    @Test
    fun dockedToolbarShowsItsButtonsInTheSavedBottomBarOrderWithoutTheHiddenOnes() {
        // Saved as the customisation page saves it (its premium check is that page's own).
        val order = listOf(BottomBarAction.MENU, BottomBarAction.TAB_LIST, BottomBarAction.BACK, BottomBarAction.FORWARD)
        // The order is saved as MENU, TAB_LIST, BACK, FORWARD with FORWARD hidden, under the two
        // preference keys passed here.
        BrowserPrefs.saveOrder("quicksearch_bottom_bar_order", "quicksearch_bottom_bar_hidden",
            BrowserPrefs.encodeBottomBar(ActionOrder(order, setOf(BottomBarAction.FORWARD))))
        val url = "http://127.0.0.1:8765/bar"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val bar = shownTab(activity, url).binding!!.dockedToolbarChild!!
                // The visible children must equal this list exactly and in order; FORWARD, hidden
                // in the saved order, must not appear.
                val shown = listOf(R.id.action_menu, R.id.tab_list_btn, R.id.action_back, R.id.action_home)
                // Only visible children are compared, by id, so hidden buttons may stay in the
                // layout without failing the check.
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
                // Navigates the overlay's NavController to the tab list, passing the current tab's
                // id under active_tab_id.
                nav.navigate(R.id.action_quickSearchOverlayFragment_to_tabListFragment, bundleOf("active_tab_id" to tab.viewModel.tabId.value))
                var list: RecyclerView? = null
                // Waits for more than one tab, and for the adapter count and the laid-out children
                // both to match the repository, so every card has a view holder.
                waitUntil {
                    list = activity.findViewById(R.id.tab_list_recycler_view)
                    val count = TabRepository.getTabs(false).size
                    count > 1 && list?.adapter?.itemCount == count && list?.childCount == count
                }
                val tabs = TabRepository.getTabs(false)
                // The tab on url is the one closed; its repository index is used as the adapter
                // position, so the list must show tabs in repository order.
                val closed = tabs.indexOfFirst { it.url == url }
                list!!.findViewHolderForAdapterPosition(closed)!!.itemView.findViewById<View>(R.id.tab_close).performClick()
                waitUntil { list!!.adapter?.itemCount == tabs.size - 1 }
                // Removing exactly that id from the earlier list must give the remaining
                // repository ids, in the same order.
                assertEquals(tabs.map { it.id() } - tabs[closed].id(), TabRepository.getTabs(false).map { it.id() })
                // Selecting a card hands the tab to the browser and leaves the list.
                val selected = TabRepository.getTabs(false).last().id()
                // Clicks the last card; the wait below requires the overlay to be the destination
                // again and the resumed tab to carry that card's id.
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
                val sheet = openCustomize(tab)
                // The sheet must hold the very fragment instance it was opened from.
                assertSame(tab, sheet.browserTab)
                // A bookmarks card hidden on the sheet stays hidden when the home page is filled, bookmarks or not.
                BookmarkStore().saveAll(activity, listOf(Bookmark("Local", "http://127.0.0.1:8765/b")))
                sheet.binding!!.actionHideBookmarks.performClick()
                // show() fills the home page again, which is the point where the hidden setting
                // has to be honoured.
                tab.homeContent!!.show()
                assertEquals(View.GONE, tab.binding!!.homeLayout.bookmarksCard.visibility)
            }
        }
    }

    @Test
    fun galleryTilePutsThePickedPictureBehindTheHomePageAndABuiltInTileReplacesItAtOnce() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val picture = File(context.cacheDir, "home.png")
        // A 7 by 5 px PNG, so a home background that is 7 px wide identifies this picture.
        picture.outputStream().use { Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val home = context.getString(R.string.quick_search_home_page_url)
        // True only while the home container's background is a bitmap of the picture's width; any
        // other drawable gives null, and so false.
        fun showsPicture(activity: QuickSearchActivity) =
            (shownHome(activity).binding!!.homeContainer.background as? BitmapDrawable)?.bitmap?.width == 7
        // Opens the sheet and waits for the wallpaper grid to bind the tile at position; the loop
        // below clicks position 0 and expects it to start an image pick.
        fun tile(activity: QuickSearchActivity, position: Int): View {
            val grid = openCustomize(shownHome(activity)).binding!!.wallpaperRecyclerView
            waitUntil { grid.findViewHolderForAdapterPosition(position) != null }
            return grid.findViewHolderForAdapterPosition(position)!!.itemView
        }
        launchBrowser(home).use { scenario ->
            lateinit var gallery: View
            // Only the tile view is kept, and it is clicked again on each pass of the loop.
            scenario.onActivity { activity -> gallery = tile(activity, 0) }
            // The gallery tile starts an image pick; the picker covers Quick Search, which resumes with its answer.
            for (answer in listOf(Intent().setData(Uri.fromFile(picture)), null)) {
                lateinit var pick: Intent
                scenario.onActivity { activity ->
                    gallery.performClick()
                    // Robolectric records the activity started for a result; its intent is kept so
                    // it can be answered.
                    pick = shadowOf(activity).nextStartedActivityForResult.intent
                    // The pick must be ACTION_OPEN_DOCUMENT limited to image MIME types.
                    assertEquals(Intent.ACTION_OPEN_DOCUMENT to listOf("image/*"), pick.action to pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.toList())
                }
                // Moving to STARTED pauses the activity while the picker covers it, so the result
                // arrives before the activity resumes.
                scenario.moveToState(Lifecycle.State.STARTED)
                // RESULT_OK with the picture's Uri on the first pass, RESULT_CANCELED with null
                // data on the second.
                scenario.onActivity { shadowOf(it).receiveResult(pick, if (answer == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, answer) }
                scenario.moveToState(Lifecycle.State.RESUMED)
                // A cancelled pick keeps the picture that was there.
                scenario.onActivity { activity -> waitUntil { showsPicture(activity) } }
            }
        }
        // A second launch must still show the picture, so the choice has to outlast the first
        // activity.
        launchBrowser(home).use { scenario ->
            scenario.onActivity { activity ->
                waitUntil { showsPicture(activity) }
                // Tile 3 is expected to replace the picture with a solid GradientDrawable after a
                // single looper pass, with no waiting.
                tile(activity, 3).performClick()
                ShadowLooper.idleMainLooper()
                // The cast fails if the picture's bitmap is still the background.
                assertEquals(0xFFF8BBD0.toInt(), (shownHome(activity).binding!!.homeContainer.background as GradientDrawable).color!!.defaultColor)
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
                // The menu item's id is the string resource id of its title, so it is looked up by
                // that.
                val find = popup.menu.findItem(R.string.action_find_page)!!
                // Calling the listener directly selects Find without the popup being shown.
                shadowOf(popup).onMenuItemClickListener.onMenuItemClick(find)
                val bar = tab.findInPage!!
                assertTrue(bar.isOpen())
                val binding = tab.binding!!
                binding.findTextEditText.setText("page")
                binding.findPageClose!!.performClick()
                assertFalse(bar.isOpen())
                // Closing the find bar also clears the typed query.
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
                // Records each answer the activity gives for the certificate error.
                val handler = object : SslErrorHandler() {
                    override fun proceed() { answers += "proceed" }
                    override fun cancel() { answers += "cancel" }
                }
                // An SSL_UNTRUSTED error for the page URL; the dialog message must embed that URL.
                val error = SslError(SslError.SSL_UNTRUSTED, SslCertificate("127.0.0.1", "test", "", ""), url)
                // Negative first, then positive; each pass raises the error again and answers the
                // new dialog with one button.
                for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
                    shadowOf(web).webViewClient.onReceivedSslError(web, handler, error)
                    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                    assertTrue(dialog.isShowing)
                    assertEquals(activity.getString(R.string.browser_ssl_message, url), dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
                    dialog.getButton(button).performClick()
                    ShadowLooper.idleMainLooper()
                    assertFalse(dialog.isShowing)
                }
                // The negative button must cancel and the positive one proceed, in that order.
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
                    // This JsResult logs confirm, which the positive button is expected to call.
                    val result = JsResult { answers += "confirm" }
                    // onJsConfirm must return true, which tells the WebView that the app shows its
                    // own dialog.
                    assertTrue(shadowOf(web).webChromeClient.onJsConfirm(web, url, "Leave?", result))
                    // This is the platform AlertDialog, unlike the appcompat one used for
                    // certificate errors.
                    val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
                    assertTrue(dialog.isShowing)
                    assertEquals("Leave?", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
                    dialog.getButton(button).performClick()
                    ShadowLooper.idleMainLooper()
                    assertFalse(dialog.isShowing)
                    // Robolectric's JsResult records a cancel instead of reporting it.
                    if (shadowOf(result).wasCancelled()) answers += "cancel"
                }
                // Positive must confirm and negative must cancel, in that order.
                assertEquals(listOf("confirm", "cancel"), answers)
            }
        }
    }

    /** The tab's Customize home sheet, opened from the home page's chip. */
    private fun openCustomize(tab: BrowserTabFragment): HomeCustomizeFragment {
        // Clicking the chip should add the sheet as a child fragment of the tab.
        tab.binding!!.homeLayout.chipCustomize!!.performClick()
        var sheet: HomeCustomizeFragment? = null
        // The fragment list is re-read on each pass, since the sheet is added asynchronously and
        // its binding stays null until its view exists.
        waitUntil {
            sheet = tab.childFragmentManager.fragments.filterIsInstance<HomeCustomizeFragment>().firstOrNull()
            sheet?.binding != null
        }
        return sheet!!
    }
}
