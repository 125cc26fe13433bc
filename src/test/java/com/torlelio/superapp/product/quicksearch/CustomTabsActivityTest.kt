package com.torlelio.superapp.product.quicksearch

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torlelio.superapp.product.quicksearch.v2.browser.customtabs.CustomTabsActivity
import com.torlelio.superapp.waitUntil
import org.junit.Assert.assertFalse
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
                waitUntil { engine()?.currentUrl == url && engine()!!.asView().isShown }
                assertFalse(engine()!!.isPrivateSession)
            }
        }
    }
}
