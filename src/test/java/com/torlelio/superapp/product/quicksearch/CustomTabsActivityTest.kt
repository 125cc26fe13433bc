/*
 * Launches CustomTabsActivity with an ACTION_VIEW intent for a loopback URL and inspects the page
 * engine that AppIdProvider.controllerOf returns for the activity's binding. The first test waits
 * for the engine to reach the URL and be shown, then checks it is not a private session. The
 * second drives the WebView's chrome client directly to show and hide fullscreen content, then
 * checks that the content is detached and its callback called.
 */
package com.torlelio.superapp.product.quicksearch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torlelio.superapp.product.quicksearch.v2.browser.customtabs.CustomTabsActivity
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppIdProvider

@RunWith(RobolectricTestRunner::class)
class CustomTabsActivityTest {
    @Test
    fun aViewIntentOpensTheLinkInItsOwnEngine() {
        val url = "http://127.0.0.1:8765/custom"
        val intent = Intent(ApplicationProvider.getApplicationContext<Context>(), CustomTabsActivity::class.java)
            .setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))
        ActivityScenario.launch<CustomTabsActivity>(intent).use { scenario ->
            scenario.onActivity { activity ->
                fun engine() = activity.bindingOrNull()?.let { AppIdProvider.controllerOf(it) }
                // The engine must have both loaded the URL and be visible before the session type
                // is checked.
                waitUntil { engine()?.currentUrl == url && engine()!!.asView().isShown }
                assertFalse(engine()!!.isPrivateSession)
            }
        }
    }

    @Test
    fun aPageVideoIsShownFullscreenAndHandedBackOnExit() {
        val url = "http://127.0.0.1:8765/video"
        val intent = Intent(ApplicationProvider.getApplicationContext<Context>(), CustomTabsActivity::class.java)
            .setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))
        ActivityScenario.launch<CustomTabsActivity>(intent).use { scenario ->
            scenario.onActivity { activity ->
                fun engine() = activity.bindingOrNull()?.let { AppIdProvider.controllerOf(it) }
                waitUntil { engine()?.currentUrl == url }
                // The engine view is cast to WebView to reach the chrome client the activity
                // installed on it.
                val chrome = (engine()!!.asView() as WebView).webChromeClient!!
                val video = View(activity)
                var hidden = false
                // A plain View plays the page's fullscreen content; the lambda is the callback's
                // onCustomViewHidden, and it records that the activity handed the view back.
                chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
                // isShown requires the view to be attached to a visible window, so this shows the
                // activity added it to its layout.
                assertTrue(video.isShown)
                chrome.onHideCustomView()
                // Hiding must both detach the view and invoke the callback.
                assertNull(video.parent)
                assertTrue(hidden)
            }
        }
    }
}
