/*
 * Tests the app's connection, update and orientation checks, each called on a launched
 * PlusActivity. The network tests either route every connection to a refusing local port or serve
 * a version file from a loopback HttpServer, so nothing outside the machine is contacted. Dialogs
 * are awaited by polling, and the default proxy selector is restored after every test.
 */
package com.quanoro.application

import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import com.quanoro.application.activity.PlusActivity
import com.quanoro.application.network.CheckAppConnection
import com.quanoro.application.preferences.AppConfig
import com.quanoro.application.ui.RotationMode
import com.quanoro.application.updater.VersionInfoRequest
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ClassicChecksTest {

    /**
     * Captured when the test instance is built, before offline replaces it. This lets restoreProxy
     * put it back, so the refusing proxy never reaches another test.
     */
    private val defaultProxy = ProxySelector.getDefault()

    @After
    fun restoreProxy() = ProxySelector.setDefault(defaultProxy)

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms between tries, about five
     * seconds in all. The dialog may come from work on another thread that reaches the main looper
     * later. Returns null when no dialog appears, so the no-dialog tests wait the whole time.
     */
    private fun waitForDialog(): AlertDialog? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /**
     * Reads the dialog's message text and fails if the dialog has no message view.
     */
    private fun message(dialog: AlertDialog) =
        dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()

    /** Sends every connection through a local port that refuses it, so no outside host is reached. */
    private fun offline() {
        // Port 0 lets the system choose a free port, and use closes the socket at once. Nothing is
        // left listening there, so every proxied connection is refused.
        val closed = ServerSocket(0).use { it.localPort }
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", closed)))
            // Failures are not reported anywhere, so the checks see only the refused connection.
            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: java.io.IOException) {}
        })
    }

    @Test
    fun freeVersionWithoutConnectionOffersExitOrPlus() {
        offline()
        ActivityScenario.launch(PlusActivity::class.java).use { scenario ->
            scenario.onActivity { CheckAppConnection.INSTANCE.getConnectTV(it) }
            // Without the Plus flag, the check shows a dialog offering Get Plus as the way on.
            val dialog = waitForDialog()!!
            assertEquals("The free version needs an internet connection. Connect and try again, or get Plus.", message(dialog))
            assertEquals("Get Plus", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        }
    }

    @Test
    fun plusVersionSkipsTheConnectionCheck() {
        offline()
        ActivityScenario.launch(PlusActivity::class.java).use { scenario ->
            AppConfig.initSaveBoolean("PLUS_VERSION", true)
            try {
                scenario.onActivity { CheckAppConnection.INSTANCE.getConnect(it) }
                assertNull(waitForDialog())
            } finally {
                // AppConfig keeps its store for the whole run
                AppConfig.initSaveBoolean("PLUS_VERSION", false)
            }
        }
    }

    /**
     * Port 0 again picks a free port, read back from address.port. The handler answers with the
     * given version code as a JSON string and a known body length.
     */
    private fun serveVersion(code: String): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/main/quick_search_tv.json") { exchange ->
            val body = """{"channel":{"release":{"version_code":"$code"}}}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @Test
    fun newerPublishedVersionOffersTheUpdate() {
        // One above the code used in the no-update test below, which is enough to bring up the
        // update dialog.
        val server = serveVersion("330000121")
        try {
            ActivityScenario.launch(PlusActivity::class.java).use { scenario ->
                scenario.onActivity {
                    VersionInfoRequest().fetchVersionCode(it, "http://127.0.0.1:${server.address.port}/main/quick_search_tv.json")
                }
                assertEquals("A new version of the app is available. Update now?", message(waitForDialog()!!))
            }
        } finally {
            // stop(0) shuts the server without waiting for open exchanges.
            server.stop(0)
        }
    }

    @Test
    fun sameVersionShowsNoUpdate() {
        // The code that yields no dialog.
        val server = serveVersion("330000120")
        try {
            ActivityScenario.launch(PlusActivity::class.java).use { scenario ->
                scenario.onActivity {
                    VersionInfoRequest().fetchVersionCode(it, "http://127.0.0.1:${server.address.port}/main/quick_search_tv.json")
                }
                assertNull(waitForDialog())
            }
        } finally {
            server.stop(0)
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    fun fullModeLocksCompactPhonesToPortraitAndTvToLandscape() {
        // The qualifiers give a 411 by 891 dp portrait screen. Full mode locks it to portrait,
        // while television mode locks landscape on the same screen.
        ActivityScenario.launch(PlusActivity::class.java).use { scenario ->
            scenario.onActivity {
                RotationMode.INSTANCE.setFullMode(it)
                assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, it.requestedOrientation)
                RotationMode.INSTANCE.setTelevisionMode(it)
                assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, it.requestedOrientation)
            }
        }
    }
}
