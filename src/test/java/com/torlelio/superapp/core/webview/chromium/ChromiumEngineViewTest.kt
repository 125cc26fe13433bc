/*
 * Tests ChromiumEngineView as a tab would use it: loading, history, stop, zoom, find in page,
 * scripts, error pages, session restore, reader mode, link handling and runtime settings. Pages
 * come from a loopback server created for each test instance. Client callbacks are recorded by
 * RecordingClient, and page state is read with evaluate.
 */
package com.torlelio.superapp.core.webview.chromium

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChromiumEngineViewTest {
    private val server = serve(
        "/a" to Page("text/html", "<html><head><title>Page A</title></head><body>A needle, another needle</body></html>"),
        "/b" to Page("text/html", "<html><head><title>Page B</title></head><body>B</body></html>"),
        "/script" to Page("text/html", "<title>Script</title><script>document.title = 'ran'</script>"),
        "/call" to Page("text/html", "<title>Call</title><script>location.href = 'tel:123'</script>"),
    )

    @After
    fun stop() = server.stop(0)

    @Test
    fun loadsPagesReportsThemAndMovesThroughHistory() {
        val (_, view) = newTab()
        val client = RecordingClient()
        view.setEngineClient(client)
        view.loadEngineUrl(server.url("/a"))
        idle()
        assertEquals("Page A", view.currentTitle)
        assertEquals(server.url("/a"), view.currentUrl)
        assertEquals(
            listOf("started ${server.url("/a")}", "committed ${server.url("/a")}", "title Page A", "progress 100", "finished ${server.url("/a")}"),
            client.events.filter { !it.startsWith("progress") || it == "progress 100" },
        )
        view.loadEngineUrl(server.url("/b"))
        idle()
        view.goBack()
        idle()
        assertEquals("Page A", view.currentTitle)
        assertTrue(view.canGoForward())
        view.goForward()
        idle()
        assertEquals(server.url("/b"), view.currentUrl)
        client.events.clear()
        view.reload()
        idle()
        // A reload begins again with a started event for the current URL.
        assertEquals("started ${server.url("/b")}", client.events.first())
        view.loadEngineUrl(server.url("/a"))
        // Stopping right after the load call keeps the tab on /b, because the load of /a never
        // commits.
        view.stopLoading()
        idle()
        assertEquals(server.url("/b"), view.currentUrl)
    }

    @Test
    fun zoomsFindsInPageAndRunsScripts() {
        val (_, view) = newTab()
        view.loadEngineUrl(server.url("/a"))
        idle()
        assertEquals("\"Page A\"", view.evaluate("document.title"))
        // The search for NEEDLE finds both lowercase matches, so the search ignores case. The
        // count lives in window.demoappFind, and clearHighlight resets it to 0.
        await { view.highlightText("NEEDLE") }
        assertEquals("2", view.evaluate("window.demoappFind.count"))
        await { view.clearHighlight() }
        assertEquals("0", view.evaluate("window.demoappFind.count"))
        assertTrue(view.zoomPage(true))
        assertEquals("110", view.evaluate("Math.round(devicePixelRatio * 100)"))
        var steps = 1
        // steps starts at 1 to count the zoom already done above. The loop ends when zoomPage
        // returns false, which happens once no higher level remains, so this counts ten zoom-ins
        // in total, the first of which lands on 110.
        while (view.zoomPage(true)) steps++
        // From 100% up to the 250% ceiling in 10% steps.
        assertEquals(10, steps)
        assertEquals("250", view.evaluate("Math.round(devicePixelRatio * 100)"))
        // At the ceiling, zooming out still succeeds.
        assertTrue(view.zoomPage(false))
    }

    @Test
    fun failedLoadShowsTheErrorPageUnderTheFailedUrl() {
        val (_, view) = newTab()
        val client = RecordingClient()
        view.setEngineClient(client)
        // Port 1 on loopback is expected to refuse the connection.
        val unreachable = "http://127.0.0.1:1/"
        view.loadEngineUrl(unreachable)
        idle()
        // The load error is reported with the failed URL and Chromium's error code -102, the code
        // the page shows as ERR_CONNECTION_REFUSED.
        assertTrue(client.events.toString(), "error $unreachable Chromium error -102" in client.events)
        // The error page is shown under the failed URL instead of an internal address.
        assertEquals(unreachable, view.currentUrl)
        assertTrue(view.evaluate("document.body.textContent")!!.contains("ERR_CONNECTION_REFUSED"))
    }

    @Test
    fun failedLoadShowsTheErrorPageAlsoWithPermittedHostnames() {
        val (_, view) = newTab()
        view.addPermittedHostname("127.0.0.1")
        val unreachable = "http://127.0.0.1:1/"
        view.loadEngineUrl(unreachable)
        idle()
        assertTrue(view.evaluate("document.body.textContent")!!.contains("ERR_CONNECTION_REFUSED"))
    }

    @Test
    fun sessionStateRestoresTheHistoryInAnotherTab() {
        val (_, first) = newTab()
        first.loadEngineUrl(server.url("/a"))
        idle()
        first.loadEngineUrl(server.url("/b"))
        idle()
        // The saved state carries the history of both /a and /b, so the new tab comes back on B
        // and can still go back.
        val state = first.saveSessionState()!!
        val (_, second) = newTab()
        assertTrue(second.restoreSessionState(state))
        idle()
        assertEquals("Page B", second.currentTitle)
        assertTrue(second.canGoBack())
    }

    @Test
    fun readerModeShowsThePageAsPlainDocument() {
        val (_, view) = newTab()
        view.loadEngineUrl(server.url("/a"))
        idle()
        await { view.toggleReaderMode() }
        idle()
        // Reader mode loads a generated document at a different URL but keeps the page title.
        assertNotEquals(server.url("/a"), view.currentUrl)
        assertEquals("Page A", view.currentTitle)
        // The reader document's text is the title followed by the body text, with a single space
        // between them.
        assertEquals("\"Page A A needle, another needle\"", view.evaluate("document.body.textContent"))
    }

    @Test
    fun linksGoToTheAppsThatTakeThemOrStayWhenThePolicySaysSo() {
        val (activity, view) = newTab()
        val dialer = android.content.ComponentName("com.example.dialer", "com.example.dialer.Dial")
        // A fake dialer that handles tel: links is registered so that the link has an app to open
        // it.
        org.robolectric.Shadows.shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(dialer)
            addIntentFilterForActivity(dialer, android.content.IntentFilter(android.content.Intent.ACTION_VIEW).apply {
                addCategory(android.content.Intent.CATEGORY_DEFAULT)
                addCategory(android.content.Intent.CATEGORY_BROWSABLE)
                addDataScheme("tel")
            })
        }
        view.loadEngineUrl(server.url("/call"))
        idle()
        // Before the tel: link leaves the engine, the user is asked in a platform AlertDialog, and
        // the positive button starts the dialer.
        val ask = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val started = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals("tel:123", started.dataString)
        // The page that made the link stays loaded.
        assertEquals("Call", view.currentTitle)
        // Outside the permitted hosts, and where the client claims a link, nothing loads.
        val client = RecordingClient().apply { blockUrl = server.url("/b") }
        view.setEngineClient(client)
        view.loadEngineUrl(server.url("/a"))
        idle()
        // The client blocks /b through shouldOverrideUrlLoading, so this navigation is dropped.
        view.evaluate("location.href = '${server.url("/b")}'")
        idle()
        view.addPermittedHostname("127.0.0.1")
        view.evaluate("location.href = '${server.url("/b").replace("127.0.0.1", "localhost")}'")
        idle()
        assertEquals(server.url("/a"), view.currentUrl)
        assertFalse(view.isPermittedUrl("http://localhost/"))
        // Subdomains of a permitted host count as permitted.
        assertTrue(view.isPermittedUrl("http://sub.127.0.0.1/"))
    }

    @Test
    fun runtimeSettingsFollowTheHostSettings() {
        val (activity, view) = newTab()
        // prepareRuntimeSettings links the view to the host preferences, so later preference
        // changes apply after a reload.
        view.prepareRuntimeSettings()
        view.loadEngineUrl(server.url("/script"))
        idle()
        assertEquals("ran", view.currentTitle)
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("browser_block_javascript", true).commit()
        idle()
        view.reload()
        idle()
        // With browser_block_javascript set, the script does not run and the title stays as
        // written in the page.
        assertEquals("Script", view.currentTitle)
    }
}
