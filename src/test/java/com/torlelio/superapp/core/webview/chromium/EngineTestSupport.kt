/*
 * Shared helpers for the engine tests. await runs suspending engine calls on the main dispatcher
 * while pumping Robolectric's main looper, and evaluate, newTab and the profile-data calls are
 * built on it. serve and Page provide a loopback HTTP server with fixed responses, and
 * RecordingClient turns engine callbacks into strings that tests compare.
 */
package com.torlelio.superapp.core.webview.chromium

import android.graphics.Bitmap
import android.os.Looper
import androidx.activity.ComponentActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.EngineClient
import unnamed.HitTestResult

/** Runs [block] on the main dispatcher, idling the main looper until it ends. */
@Suppress("OPT_IN_USAGE")
fun <T> await(block: suspend () -> T): T {
    // The coroutine is queued on the main looper, so it only makes progress while the loop below
    // idles that looper.
    val result = CoroutineScope(Dispatchers.Main).async { block() }
    val deadline = System.currentTimeMillis() + 20_000
    while (!result.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        // If the block has not finished within 20 seconds, check throws IllegalStateException with
        // the message timed out.
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(2)
    }
    // getCompleted is an opt-in API, which is the reason for the suppression above. It returns the
    // result once isCompleted is true, or rethrows the block's exception.
    return result.getCompleted()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The script's JSON result as the surface hands it back. */
fun ChromiumEngineView.evaluate(script: String): String? = await {
    // The callback from evaluateScript is turned into a deferred value so that await can wait for
    // it.
    val result = kotlinx.coroutines.CompletableDeferred<String?>()
    evaluateScript(script) { result.complete(it) }
    result.await()
}

fun newTab(privateSession: Boolean = false): Pair<ComponentActivity, ChromiumEngineView> {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    // The factory's createView runs inside await, and the result is cast because the tests call
    // members of ChromiumEngineView.
    val view = await { ChromiumEngineViewFactoryImpl().createView(activity, privateSession) } as ChromiumEngineView
    // Setting the view as the content attaches it to the activity's window before any page is
    // loaded.
    activity.setContentView(view)
    idle()
    return activity to view
}

/** A page the loopback server answers with. */
class Page(val type: String, val body: ByteArray, val headers: Map<String, String> = emptyMap()) {
    /**
     * String bodies are encoded with Kotlin's default UTF-8.
     */
    constructor(type: String, body: String, headers: Map<String, String> = emptyMap()) : this(type, body.toByteArray(), headers)
}

/** A server on 127.0.0.1 answering each path with its page. */
fun serve(vararg pages: Pair<String, Page>): HttpServer {
    // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    for ((path, page) in pages) {
        // HttpServer matches contexts by the longest path prefix, which is why both /icon and
        // /icon.png can be registered.
        server.createContext(path) { exchange ->
            exchange.responseHeaders.add("Content-Type", page.type)
            page.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
            // The exact body length is sent, so clients see a fixed Content-Length, as the
            // download test checks.
            exchange.sendResponseHeaders(200, page.body.size.toLong())
            exchange.responseBody.use { it.write(page.body) }
        }
    }
    server.start()
    return server
}

/**
 * The port is read from the bound address. An empty path gives the bare origin.
 */
fun HttpServer.url(path: String) = "http://127.0.0.1:${address.port}$path"

/** Records what a surface reports. */
class RecordingClient : EngineClient {
    val events = mutableListOf<String>()
    /**
     * Icons are kept apart from the event strings because Bitmaps do not compare as text.
     */
    val icons = mutableListOf<Bitmap>()
    var blockUrl: String? = null
    override fun onPageStarted(url: String) { events += "started $url" }
    override fun onNavigationCommitted(url: String, sameDocument: Boolean) { events += "committed $url" }
    override fun onProgressChanged(progress: Int) { events += "progress $progress" }
    override fun onTitleChanged(title: String) { events += "title $title" }
    override fun onReceivedIcon(icon: Bitmap) { icons += icon }
    override fun onPageFinished(url: String) { events += "finished $url" }
    override fun onLoadError(url: String, description: String) { events += "error $url $description" }
    override fun onLongPress(result: HitTestResult) { events += "longpress $result" }
    /**
     * Only the URL equal to blockUrl is claimed. While blockUrl is null, no URL is claimed.
     */
    override fun shouldOverrideUrlLoading(url: String) = url == blockUrl
}
