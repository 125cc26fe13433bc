/*
 * Drives real ChromiumEngineView tabs against a loopback HTTP server and checks the links from the
 * engine to the host app: cookies, dialogs, favicons, printing, content filtering, stored origins,
 * memory pressure, downloads, sharing and site permissions. Each test opens a tab with newTab,
 * loads one of the pages served below, idles the main looper so engine callbacks land, and then
 * reads the host-side result. The server exists per test instance and is stopped in stop after
 * every test.
 */
package com.torlelio.superapp.core.webview.chromium

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.chromium.base.ContextUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import unnamed.ContentBlockingPolicy
import unnamed.CookieStore
import unnamed.OriginUsage

@RunWith(RobolectricTestRunner::class)
class ChromiumBridgesTest {
    /**
     * A 2 by 2 RGB image is encoded to PNG bytes when the class is created, so /icon.png serves a
     * real image the engine can decode into a Bitmap.
     */
    private val png = java.io.ByteArrayOutputStream().also {
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()
    private val server = serve(
        "/cookie" to Page("text/html", "<title>C</title>", mapOf("Set-Cookie" to "id=42; Path=/")),
        "/alert" to Page("text/html", "<title>D</title><script>alert('Hello from the page')</script>"),
        "/icon" to Page("text/html", "<title>I</title><link rel=\"icon\" href=\"/icon.png\">"),
        "/icon.png" to Page("image/png", png),
        "/file.bin" to Page("application/octet-stream", "12345", mapOf("Content-Disposition" to "attachment; filename=\"file.bin\"")),
        "/share" to Page("text/html", "<title>Sh</title><script>navigator.share({ title: 'T', url: 'https://example.com/x' })</script>"),
        "/notify" to Page("text/html", "<title>N</title><script>Notification.requestPermission(function(r) { document.title = r })</script>"),
        "/where" to Page("text/html", "<title>W</title><script>navigator.geolocation.getCurrentPosition(function() { document.title = 'here' }, function() { document.title = 'denied' })</script>"),
        "/store" to Page("text/html", "<title>S</title><script>localStorage.setItem('k', 'value')</script>"),
    )

    @After
    fun stop() = server.stop(0)

    @Test
    fun cookiesOfThePageReachTheCookieStore() {
        val (_, view) = newTab()
        view.loadEngineUrl(server.url("/cookie"))
        idle()
        // The store keys cookies by host without the port, and a cookie's value is kept as the
        // name=value text from Set-Cookie, without the Path attribute.
        assertEquals(setOf("id=42"), CookieStore.cookies["127.0.0.1"])
        // clearSiteData clears every host in the store, not only the one loaded, so the whole map
        // must end up empty.
        view.clearSiteData()
        idle()
        assertEquals(emptyMap<String, Set<String>>(), CookieStore.cookies)
    }

    @Test
    fun pageAlertShowsTheHostDialog() {
        val (_, view) = newTab()
        view.loadEngineUrl(server.url("/alert"))
        idle()
        // The page alert is shown as a platform AlertDialog, and its message is the exact text
        // passed to alert().
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Hello from the page", org.robolectric.Shadows.shadowOf(dialog).message.toString())
        // Pressing the positive button has to dismiss the dialog once the looper runs again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun pageIconReachesTheClient() {
        val (_, view) = newTab()
        val client = RecordingClient()
        view.setEngineClient(client)
        view.loadEngineUrl(server.url("/icon"))
        idle()
        // A second idle pass gives icon delivery another round of main-looper work after the page
        // load.
        idle()
        assertEquals(1, client.icons.size)
    }

    @Test
    fun printWritesThePageAsPdf() {
        val (_, view) = newTab()
        view.loadEngineUrl(server.url("/cookie"))
        idle()
        // The adapter is created after the /cookie page has loaded, so the PDF contains that page.
        val adapter = view.createPrintAdapter("job")!!
        val attributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4.asLandscape()).build()
        var info: PrintDocumentInfo? = null
        // onLayout is called with a null old-attributes argument, and the assertion right after it
        // relies on the callback having already run.
        adapter.onLayout(null, attributes, CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(i: PrintDocumentInfo, changed: Boolean) { info = i }
        }, Bundle())
        assertEquals("job", info!!.name)
        val file = File.createTempFile("print", ".pdf")
        var pages: Array<out PageRange>? = null
        // The file descriptor must stay open until idle has let onWrite finish, which is why idle
        // runs inside use.
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE).use { fd ->
            adapter.onWrite(arrayOf(PageRange.ALL_PAGES), fd, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFinished(p: Array<out PageRange>) { pages = p }
            })
            idle()
        }
        assertEquals(PageRange.ALL_PAGES, pages!!.single())
        // Reading the file as ISO-8859-1 maps each byte to one character, so the PDF markers can
        // be searched as text.
        val pdf = file.readText(Charsets.ISO_8859_1)
        // The page box is expected to be 792 wide and 612 tall, which is wider than it is tall, as
        // the landscape attributes request. The string (C) is the /cookie page's title text.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("/MediaBox [0 0 792 612]") && pdf.contains("(C)"))
    }

    @Test
    fun contentFilterBlocksListedHostsForSurfacesThatAskForIt() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The list under filesDir/content_filter has a comment line, which should be ignored, and
        // localhost as its only host.
        File(context.filesDir, "content_filter").mkdirs()
        File(context.filesDir, "content_filter/ads.txt").writeText("# ad hosts\nlocalhost\n")
        val (_, view) = newTab()
        val client = RecordingClient()
        view.setEngineClient(client)
        view.applyContentBlockingPolicy(ContentBlockingPolicy.ADS)
        val blocked = server.url("/cookie").replace("127.0.0.1", "localhost")
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass clears the events and loads again until the blocked-load error appears,
        // because the filter may not block the first loads. The loop gives up after ten seconds,
        // and the assertion message then prints what was recorded.
        do {
            Thread.sleep(20)
            idle()
            client.events.clear()
            view.loadEngineUrl(blocked)
            idle()
        } while ("error $blocked Chromium error -20" !in client.events && System.currentTimeMillis() < deadline)
        assertTrue(client.events.toString(), "error $blocked Chromium error -20" in client.events)
        val text = view.evaluate("document.body.textContent")!!
        // A blocked load shows the engine's own error page, which names the content filter.
        assertTrue(text, text.contains("blocked by the content filter"))
        assertTrue(ChromiumContentFilterInstaller.isBlockingEnabledForSite(blocked))
        // The engine reads its settings through the context it started with.
        PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplicationContext()).edit()
            .putStringSet("content_blocking_exempt_hosts", setOf("localhost")).commit()
        // With the host on the exempt list, blocking for that site is reported as off even though
        // the ADS policy is still applied.
        assertTrue(!ChromiumContentFilterInstaller.isBlockingEnabledForSite(blocked))
        // Turning the policy to NONE lets the same URL load, and evaluate returns the title as a
        // JSON string.
        view.applyContentBlockingPolicy(ContentBlockingPolicy.NONE)
        idle()
        view.loadEngineUrl(blocked)
        idle()
        assertEquals("\"C\"", view.evaluate("document.title"))
    }

    @Test
    fun profileDataListsAndClearsStoredOrigins() {
        val (activity, view) = newTab()
        // The /store page writes one localStorage entry, which makes its origin appear in the
        // profile data.
        view.loadEngineUrl(server.url("/store"))
        idle()
        // An empty path gives the origin without a trailing slash, which is the form
        // storageOrigins reports.
        val origin = server.url("")
        // The profile bridge and its calls run through await, because they must finish on the main
        // dispatcher while the looper is idled.
        val bridge = await { ChromiumEngineViewFactoryImpl().profileData(activity) }!!
        // A single origin is expected, with a usage of 12, and clearOrigin returns true before the
        // list becomes empty.
        assertEquals(listOf(OriginUsage(12, origin)), await { bridge.storageOrigins() })
        assertTrue(await { bridge.clearOrigin(origin) })
        assertEquals(emptyList<OriginUsage>(), await { bridge.storageOrigins() })
    }

    @Test
    fun bootstrapHandsTheCookieJarToTheEngineAndWatchesMemory() {
        // Opening a tab is enough to start the engine, and the engine keeps the application
        // context it was given.
        newTab()
        val engineContext = ContextUtils.getApplicationContext()
        assertTrue(engineContext is ChromiumServiceContext)
        // Starting the engine records in the torlelio_browser_handoff preferences that the engine
        // owns the cookies.
        assertEquals("CHROMIUM", engineContext.getSharedPreferences("torlelio_browser_handoff", 0).getString("cookie_owner", null))
        ((engineContext as ChromiumServiceContext).baseContext as android.app.Application).onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        assertEquals(2, unnamed.PressureMonitor.INSTANCE.mLastReportedPressure)
    }

    @Test
    fun downloadsGoToTheHandler() {
        val (activity, view) = newTab()
        val requests = mutableListOf<unnamed.DownloadRequest>()
        // The anonymous DownloadHandler overrides invoke, so requests are only recorded and no
        // download starts.
        view.setDownloadHandler(object : unnamed.DownloadHandler(activity, view, view, { null }, null) {
            override fun invoke(request: unnamed.DownloadRequest) { requests += request }
        })
        view.loadEngineUrl(server.url("/cookie"))
        idle()
        // /file.bin is sent as an attachment, so it becomes a download request instead of a
        // navigation.
        view.loadEngineUrl(server.url("/file.bin"))
        idle()
        val request = requests.single()
        assertEquals(server.url("/file.bin"), request.url)
        assertEquals("application/octet-stream", request.mimeType)
        assertEquals("attachment; filename=\"file.bin\"", request.contentDisposition)
        // The content length of 5 matches the five bytes of "12345".
        assertEquals(5L, request.contentLength)
        // The tab stays on the page it showed before the download.
        assertEquals(server.url("/cookie"), view.currentUrl)
    }

    @Test
    fun pageShareOpensTheChooser() {
        val (activity, view) = newTab()
        view.loadEngineUrl(server.url("/share"))
        idle()
        // navigator.share starts a chooser from the activity, with the shared data in the
        // ACTION_SEND intent it wraps.
        val chooser = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        // The shared url goes into EXTRA_TEXT and the title into EXTRA_SUBJECT.
        assertEquals("https://example.com/x", send.getStringExtra(android.content.Intent.EXTRA_TEXT))
        assertEquals("T", send.getStringExtra(android.content.Intent.EXTRA_SUBJECT))
    }

    @Test
    fun sitePermissionsAskOnceAndNeedTheAndroidPermission() {
        // The notification prompt is an androidx AlertDialog, unlike the platform dialog that page
        // alerts use.
        val (activity, view) = newTab()
        view.loadEngineUrl(server.url("/notify"))
        idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The page's permission callback writes its answer into the title, so currentTitle shows
        // what the page received.
        assertEquals("granted", view.currentTitle)
        // Allowed once, the site is not asked again.
        val before = ShadowDialog.getLatestDialog()
        view.reload()
        idle()
        // No new dialog is created on reload, because the latest dialog is still the same instance
        // as before.
        assertTrue(ShadowDialog.getLatestDialog() === before)
        assertEquals("granted", view.currentTitle)
        view.loadEngineUrl(server.url("/where"))
        idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Allowing the site is not enough for location: without the Android permission the page's
        // error callback runs.
        assertEquals("denied", view.currentTitle)
        // Once the app holds ACCESS_FINE_LOCATION, a reload reaches the page's success callback.
        org.robolectric.Shadows.shadowOf(activity.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        view.reload()
        idle()
        assertEquals("here", view.currentTitle)
    }
}
