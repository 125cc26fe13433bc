/*
 * Robolectric tests of what a user can do on a loaded page: long-press menus on images and links,
 * downloads the page starts, and the television D-pad cursor with its click. Each test launches
 * the browser on an address and waits through shownPage until the tab's engine shows it. It then
 * raises on the WebView's shadow the event a device's engine would raise, such as a hit test, a
 * download start or key events, and waits for the app's answer. Only the download test runs a real
 * local server, so its file can actually be fetched.
 */
package com.torlelio.superapp.product.quicksearch

import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.quanoro.tvsearch.R
import com.sun.net.httpserver.HttpServer
import com.torlelio.superapp.product.quicksearch.v2.QuickSearchActivity
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment
import com.torlelio.superapp.texts
import com.torlelio.superapp.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView
import unnamed.DownloadItem
import unnamed.DownloadsRepository
import unnamed.TabRepository
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class QuickSearchPageActionsTest {

    /** Tabs live in one process-wide list: none is left to the tests that follow. */
    @After
    fun closeTabs() = clearTabs()

    /** The shown tab and its page view once its engine is on screen with [url]. */
    private fun shownPage(activity: QuickSearchActivity, url: String): Pair<BrowserTabFragment, WebView> =
        shownTab(activity, url).let { it to pageView(it) }

    /** Long-presses the page over [type] and returns the menu it shows with its entries. */
    private fun longPress(web: WebView, type: Int, target: String): Pair<AlertDialog, List<String>> {
        // The hit type picks the menu (an image menu or a link menu), and the target is the
        // address the chosen entry acts on.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, target))
        // Robolectric's WebView hands long presses to an empty engine: the view's listener hears it as on a device.
        shadowOf(web).onLongClickListener.onLongClick(web)
        // Polls until the newest dialog is a showing AlertDialog. A menu dismissed earlier is no
        // longer showing, so the wait cannot pass on it.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // The entries are read in the adapter's order as text, so callers can compare them in
        // order.
        return menu to (0 until menu.listView.adapter.count).map { menu.listView.adapter.getItem(it).toString() }
    }

    @Test
    fun longPressOnALinkOrImageShowsItsMenuAndOpenInNewTabOpensTheLink() {
        val url = "http://127.0.0.1:8765/links"
        val link = "http://127.0.0.1:8765/linked"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val (tab, web) = shownPage(activity, url)
                // The D-pad cursor is a television's (its page layout): a phone's page has none.
                assertNull(tab.binding!!.cursorLayout)
                // Checked with `in`, so the image menu may hold other entries besides the download
                // one.
                val (imageMenu, imageEntries) = longPress(web, WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:8765/a.png")
                assertTrue(activity.getString(R.string.link_download_image) in imageEntries)
                // Dismissed so that the next long press's wait has to find a new, showing dialog.
                imageMenu.dismiss()
                val (menu, entries) = longPress(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, link)
                // The link menu must have exactly these three entries in this order, which makes
                // index 0 "open in new tab".
                assertEquals(listOf(R.string.link_open_new_tab, R.string.link_copy, R.string.action_share).map(activity::getString), entries)
                // Clicks position 0; no row view is passed because the list is not laid out.
                menu.listView.performItemClick(null, 0, 0)
                // The new tab must reach the non-private tab list with the linked address. Its id
                // is then used to check that the pager shows it.
                waitUntil { TabRepository.getTabs(false).any { it.url == link } }
                val opened = TabRepository.getTabs(false).first { it.url == link }.id()
                waitUntil { resumedTab(activity)?.viewModel?.tabId?.value == opened }
            }
        }
    }

    @Test
    fun pageDownloadGoesToTheDownloadsListAndItsFileIsFetched() {
        // 3000 bytes cycling through 0..198 (byte 199 is 0 again), so a truncated or shuffled file
        // fails the byte-for-byte check below.
        val body = ByteArray(3000) { (it % 199).toByte() }
        // Port 0 lets the system pick a free port, which is read back from server.address for both
        // addresses.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/report.pdf") { exchange ->
            exchange.sendResponseHeaders(200, body.size.toLong())
            // Closing the response body ends the exchange.
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}/page"
        val file = "http://127.0.0.1:${server.address.port}/report.pdf"
        // The finally block stops the server even when an assertion or wait fails.
        try {
            launchBrowser(url).use { scenario ->
                scenario.onActivity { activity ->
                    val (tab, web) = shownPage(activity, url)
                    // The arguments are the address, user agent, content disposition naming the
                    // file, MIME type and length.
                    shadowOf(web).downloadListener.onDownloadStart(file, "UA", "attachment; filename=\"report.pdf\"", "application/pdf", 3000)
                    val dao = DownloadsRepository.getInstance(activity).dao
                    // dao.getAll is called under runBlocking and polled until this address's item
                    // reaches COMPLETED.
                    waitUntil { runBlocking { dao.getAll() }.any { it.url == file && it.status == DownloadItem.COMPLETED } }
                    // single() also fails if the same address was queued twice.
                    val item = runBlocking { dao.getAll() }.single { it.url == file }
                    assertEquals("report.pdf", item.fileName)
                    assertArrayEquals(body, File(item.filePath).readBytes())
                    // The download-started message, with the file name filled in, must appear
                    // somewhere in the window's view tree.
                    assertTrue(activity.getString(R.string.download_started, "report.pdf") in texts(tab.requireView().rootView))
                }
            }
        } finally {
            server.stop(0)
        }
    }

    @Test
    @Config(qualifiers = "television")
    fun onATelevisionTheCursorMovesWithTheDpadAndItsClickReachesThePage() {
        val url = "http://127.0.0.1:8765/cursor"
        launchBrowser(url).use { scenario ->
            scenario.onActivity { activity ->
                val (tab, web) = shownPage(activity, url)
                // On a television the cursor layout exists, unlike the phone case where it is
                // null.
                val cursor = tab.binding!!.cursorLayout!!
                assertTrue(cursor.isShown)
                // The D-pad keys below reach the cursor only once it holds focus.
                waitUntil { cursor.hasFocus() }
                // Robolectric's WebView has no size, so the page's container (the engine view's parent) takes the touches.
                val page = web.parent as View
                // The cursor layout wraps the page container, so its clicks are sent into that
                // container.
                assertSame(cursor, page.parent)
                val touches = mutableListOf<MotionEvent>()
                // MotionEvent.obtain copies each event, because the one passed in may be recycled.
                // Returning true consumes the touch.
                page.setOnTouchListener { _, event -> touches += MotionEvent.obtain(event); true }
                val start = cursor.center.x
                // Frames come as the clock moves (an unpaused Robolectric choreographer never lets a held key's frames end).
                ShadowChoreographer.setPaused(true)
                try {
                    // The key is held while the main looper advances 10 × 20 ms, so the cursor
                    // moves for 200 ms of frames before the key is released.
                    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
                    repeat(10) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS) }
                    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
                } finally {
                    // Unpaused again even on failure, so later code runs with Robolectric's usual
                    // frame timing.
                    ShadowChoreographer.setPaused(false)
                }
                assertTrue(cursor.center.x > start)
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
                // Exactly one down and one up, with no move in between: the center key acts as a
                // tap.
                assertEquals(listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), touches.map { it.actionMasked })
                // The tap lands within half a pixel of where the cursor points.
                assertEquals(cursor.center.x, touches.last().x, 0.5f)
            }
        }
    }
}
