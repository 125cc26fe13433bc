package com.quanoro.application

import android.content.pm.PackageInfo
import android.view.KeyEvent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.quanoro.application.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class ClassicBrowserTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun device() {
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            versionName = "131.0.6778.200"
        })
    }

    @Test
    fun typedWordsAreSearchedWithTheChosenEngine() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity {
                it.binding.urlEdit.setText("tv remote")
                it.binding.urlEdit.onEditorAction(3)
                assertEquals("https://google.com/search?q=tv remote", shadowOf(it.binding.webView).lastLoadedUrl)
            }
        }
    }
}
