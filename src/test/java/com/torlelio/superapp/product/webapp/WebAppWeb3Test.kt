/*
 * Robolectric tests that open the web app activity and the web3 consent activity, then check which
 * address the page engine loads, what is saved in the "session" preferences, and which activity is
 * started next. openWebApp builds a launch intent from key/value pairs and brings the activity to
 * the resumed state. engine then polls until the WebView is in place, so every url assertion reads
 * a placed engine. The consent test takes the latest dialog from ShadowDialog, presses a button,
 * and follows the result to the started intent and to the finishing state of the activity.
 */
package com.torlelio.superapp.product.webapp

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.web3.v2.Web3Activity
import com.torlelio.superapp.product.webapp.v2.WebAppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebAppWeb3Test {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun openWebApp(vararg extras: Pair<String, Any>): WebAppActivity {
        val intent = Intent(app, WebAppActivity::class.java)
        // Only Booleans get the Boolean overload; every other value is cast to String, so an Int
        // or other non-String value throws ClassCastException here.
        extras.forEach { (key, value) -> if (value is Boolean) intent.putExtra(key, value) else intent.putExtra(key, value as String) }
        // setup() drives the activity through create, start and resume, so the returned instance
        // is already resumed when the test reads it.
        return Robolectric.buildActivity(WebAppActivity::class.java, intent).setup().get()
    }

    /** The page engine, once the web app has placed it. */
    private fun engine(activity: WebAppActivity): WebView {
        // The deadline is wall-clock time, 10 seconds from the first call; once it passes, the
        // check below fails with "no engine" instead of looping forever.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // Idling the main looper before each lookup runs queued main-thread tasks, so a
            // WebView added by posted work becomes findable.
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<WebView>(R.id.webView)?.let { return it }
            check(System.currentTimeMillis() < deadline) { "no engine" }
            // The 20 ms pause gives work off the main thread time to post back before the next
            // idle and lookup.
            Thread.sleep(20)
        }
    }

    /** The web app loads its app_url and remembers it as the last address. */
    @Test
    fun opensAppUrl() {
        val activity = openWebApp("app_url" to "http://127.0.0.1/app")
        assertEquals("http://127.0.0.1/app", engine(activity).url)
        assertEquals("http://127.0.0.1/app", app.getSharedPreferences("session", Context.MODE_PRIVATE).getString("last_url", null))
    }

    /** A web3 address loads only in web3 mode; a web3 link asks for consent on the built consent screen. */
    @Test
    fun web3AddressesGoThroughConsent() {
        var activity = openWebApp("app_url" to "https://vitalik.eth")
        // Without web3_mode the .eth address is not loaded at all, so the engine url stays null.
        assertNull(engine(activity).url)

        activity = openWebApp("app_url" to "https://vitalik.eth.limo", "web3_mode" to true)
        assertEquals("https://vitalik.eth.limo", engine(activity).url)

        activity.loadUrl("https://vitalik.eth/blog")
        // nextStartedActivity removes the intent it returns, so each recorded start can be read
        // only once.
        val consent = shadowOf(activity).nextStartedActivity
        assertEquals(Web3Activity::class.java.name, consent.component!!.className)
        assertEquals("https://vitalik.eth.limo/blog", consent.getStringExtra("web3_url"))
        assertEquals("https://vitalik.eth.limo", engine(activity).url)
    }

    /** Open on the consent dialog starts the web app in web3 mode; cancel only closes. */
    @Test
    fun consentOpensWebAppOrCloses() {
        val intent = Intent(app, Web3Activity::class.java).putExtra("web3_url", "https://vitalik.eth.limo")
        var activity = Robolectric.buildActivity(Web3Activity::class.java, intent).setup().get()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The start is read from the consent activity's shadow, so it is the consent screen that
        // launches the web app.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebAppActivity::class.java.name, started.component!!.className)
        assertEquals("https://vitalik.eth.limo", started.getStringExtra("app_url"))
        assertTrue(started.getBooleanExtra("web3_mode", false))
        assertTrue(activity.isFinishing)

        activity = Robolectric.buildActivity(Web3Activity::class.java, intent).setup().get()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After cancel, no intent was recorded at all, yet the activity still finishes.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
