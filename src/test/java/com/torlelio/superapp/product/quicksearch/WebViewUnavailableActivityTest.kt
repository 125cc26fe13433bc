/*
 * Checks the screen shown when the WebView can't be used. String extras choose the kind, the
 * version shown and a store package, and the test reads the title, the message and which buttons
 * are offered.
 */
package com.torlelio.superapp.product.quicksearch

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.browser.availability.WebViewUnavailableActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebViewUnavailableActivityTest {
    /**
     * Each pair becomes a string extra. With no pairs, the intent carries no extras at all.
     */
    private fun launch(vararg extras: Pair<String, String>) = ActivityScenario.launch<WebViewUnavailableActivity>(
        Intent(ApplicationProvider.getApplicationContext(), WebViewUnavailableActivity::class.java).apply {
            extras.forEach { (k, v) -> putExtra(k, v) }
        })

    @Test
    fun anOutdatedWebViewNamesItsVersionAndOffersTheStore() {
        // An outdated kind that has a store package should name the version in the message, show
        // the store button, and finish the activity when Close is clicked.
        launch("webview_kind" to "outdated", "webview_version_name" to "90.0.1", "webview_store_package" to "com.google.android.webview")
            .use { scenario ->
                scenario.onActivity {
                    assertEquals(it.getString(R.string.webview_old_version_title), it.findViewById<TextView>(R.id.title).text.toString())
                    assertTrue(it.findViewById<TextView>(R.id.message).text.contains("90.0.1"))
                    assertEquals(View.VISIBLE, it.findViewById<View>(R.id.open_store_btn).visibility)
                    it.findViewById<View>(R.id.close_btn).performClick()
                    assertTrue(it.isFinishing)
                }
            }
    }

    @Test
    fun withoutAStorePackageOrForAnUnusableWebViewOnlyCloseIsOffered() {
        // Covers the other kinds plus an unknown one, none with a store package. Each kind is
        // passed as the assertion message so a failure names its case. In every case the store
        // button is gone and Close holds focus.
        for (kind in listOf("missing", "unusable", "restart_required", "browser", "something-else")) {
            launch("webview_kind" to kind).use { scenario ->
                scenario.onActivity {
                    assertEquals(kind, View.GONE, it.findViewById<View>(R.id.open_store_btn).visibility)
                    assertTrue(kind, it.findViewById<View>(R.id.close_btn).isFocused)
                }
            }
        }
    }
}
