/*
 * Exercises the TV browser's screens under Robolectric with the television resource qualifier,
 * checking what a user sees after typing, tapping, pressing back or shaking the device. Each test
 * first sets state through the default shared preferences, AppConfig or a Robolectric shadow. It
 * then launches an activity and acts on its views. It reads the result back from the shadows: the
 * WebView's last loaded URL, the latest dialog, or the next intent the activity started. The
 * per-test setup installs a package under the system WebView's name and creates the process-start
 * providers before any activity starts. Tests that depend on the setup flag set it themselves
 * before launching.
 */
package com.quanoro.application

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quanoro.application.activity.BugReportActivity
import com.quanoro.application.activity.GeneralSettingsActivity
import com.quanoro.application.activity.MainActivity
import com.quanoro.application.activity.ParentalControlActivity
import com.quanoro.application.activity.SettingsActivity
import com.quanoro.application.activity.SetupTwoActivity
import com.quanoro.application.preferences.AppConfig
import com.quanoro.application.setup.AppSetup
import com.quanoro.tvsearch.ProcessStart
import com.quanoro.tvsearch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class ClassicBrowserTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Default preferences of the application. Tests write settings here before launching, so the
     * screen reads them as it starts.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Runs before every test, so each launched screen finds the package and the providers already
     * present.
     */
    @Before
    fun device() {
        // The device's system WebView, and the providers created at process start
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            versionName = "131.0.6778.200"
        })
        ProcessStart.createProviders(context)
    }

    /**
     * Runs every task already queued on the main looper. Without it, posted work such as a dialog,
     * a finish or a started activity would not yet have happened when the assertions run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Pops the next intent the activity started. The declared non-null return makes a call fail
     * when nothing was started, so the shake test reads the shadow directly where it expects none.
     */
    private fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Launches the screen and drains the main looper once so its start-up work is done. It then
     * runs the block on the main thread with the live activity and closes the scenario afterwards
     * through use.
     */
    private fun <A : Activity> on(cls: Class<A>, block: (A) -> Unit) =
        ActivityScenario.launch(cls).use { scenario -> idle(); scenario.onActivity(block) }

    @Test
    fun typedWordsAreSearchedWithTheEngineChosenInSettings() {
        // Written before launch, because the engine is read when the screen stores its addresses.
        prefs.edit().putString("search_engine", "duckduckgo").apply()
        // Launched directly instead of through on, because the test has to drive the lifecycle
        // itself.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // Leaving the screen stores the chosen engine's addresses
            scenario.moveToState(androidx.lifecycle.Lifecycle.State.STARTED)
            // Back to RESUMED so the block below acts on a running screen.
            scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
            scenario.onActivity {
                // Words with a space become a search on the chosen engine, with the space
                // percent-encoded: typing tv remote loads the engine's query address ending in
                // q=tv%20remote.
                it.binding.urlEdit.setText("tv remote")
                it.binding.urlEdit.onEditorAction(3)
                assertEquals("https://duckduckgo.com/?q=tv%20remote", shadowOf(it.binding.webView).lastLoadedUrl)
                // The quicksearch start address is not loaded as typed; it opens the chosen
                // engine's home page.
                it.binding.urlEdit.setText("quicksearch://start")
                it.binding.urlEdit.onEditorAction(3)
                assertEquals("https://duckduckgo.com/", shadowOf(it.binding.webView).lastLoadedUrl)
            }
        }
    }

    @Test
    fun aBareAddressOpensOverHttps() {
        on(MainActivity::class.java) {
            it.binding.urlEdit.setText("example.com")
            it.binding.urlEdit.onEditorAction(3)
            assertEquals("https://example.com", shadowOf(it.binding.webView).lastLoadedUrl)
        }
    }

    @Test
    fun blockedJavaScriptAndHiddenNavigationAreHonoured() {
        // Both settings are stored before launch, and the screen applies them while it starts.
        prefs.edit().putBoolean("block_js", true).putBoolean("hide_nav", true).apply()
        on(MainActivity::class.java) {
            assertFalse(it.binding.webView.settings.javaScriptEnabled)
            // Hidden navigation is checked as a zero layout width rather than as a visibility
            // change.
            assertEquals(0, it.binding.navigationView.layoutParams.width)
        }
    }

    @Test
    fun navigationOpensSettingsAndBackWithoutHistoryAsksToExit() {
        on(MainActivity::class.java) {
            // Runs the settings item's handler as a tap on it would.
            it.binding.navigationView.menu.performIdentifierAction(R.id.action_settings, 0)
            assertEquals(SettingsActivity::class.java.name, nextStarted(it).component!!.className)
            // The page has no history yet, so back asks to exit instead of going back.
            it.onBackPressedDispatcher.onBackPressed()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Clear and exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
            // The positive button finishes the screen once the looper has run its posted work.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(it.isFinishing)
        }
    }

    @Test
    fun clearAndExitAlsoRemovesTheOldWebViewCache() {
        on(MainActivity::class.java) {
            // A cache directory of that name is created first so that its removal can be seen.
            val oldCache = java.io.File(it.cacheDir, "webviewCache").apply { mkdirs() }
            // Called directly rather than through back, which also shows this dialog.
            it.showExitDialog()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            idle()
            // The negative button, labelled Clear and exit, deletes the directory and also
            // finishes the screen.
            assertFalse(oldCache.exists())
            assertTrue(it.isFinishing)
        }
    }

    @Test
    fun freeVersionOffersPlusAndHidesTheBadge() {
        on(MainActivity::class.java) {
            // No Plus flag is set in this test, so the buy item stays visible and the Plus badge
            // is GONE.
            assertTrue(it.binding.navigationView.menu.findItem(R.id.action_buy).isVisible)
            assertEquals(View.GONE, it.binding.plusLogo.visibility)
        }
    }

    @Test
    fun settingsRootOpensGeneralAndAThemeChangeRestarts() {
        on(SettingsActivity::class.java) {
            // Each settings screen hosts its preference fragment in the fragment_settings
            // container.
            val fragment = it.supportFragmentManager.findFragmentById(R.id.fragment_settings) as SettingsActivity.SettingsFragment
            fragment.findPreference<androidx.preference.Preference>("general_settings")!!.performClick()
            assertEquals(GeneralSettingsActivity::class.java.name, nextStarted(it).component!!.className)
        }
        on(GeneralSettingsActivity::class.java) {
            val fragment = it.supportFragmentManager.findFragmentById(R.id.fragment_settings) as GeneralSettingsActivity.GeneralSettingsFragment
            val theme = fragment.findPreference<androidx.preference.ListPreference>("app_theme")!!
            // Calls the theme preference's change listener with dark as the new value. The
            // listener answers by starting LauncherActivity, which the test reads as the app
            // restarting.
            theme.onPreferenceChangeListener!!.onPreferenceChange(theme, "dark")
            assertEquals(LauncherActivity::class.java.name, nextStarted(it).component!!.className)
        }
    }

    @Test
    fun eulaNextWorksOnlyAfterTheCheckboxAndRecordsTheSetup() {
        // Set false first so the agreement starts unaccepted, whatever an earlier test left.
        AppConfig.initSaveBoolean(AppSetup.EULA_VERSION, false)
        on(SetupTwoActivity::class.java) {
            // Lets delayed main-looper tasks of up to 300 ms run before the button's state is
            // read. Next stays disabled until the box is checked.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
            assertFalse(it.binding.next.isEnabled)
            it.binding.checkEula.isChecked = true
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
            assertTrue(it.binding.next.isEnabled)
            it.binding.next.performClick()
            // Next records the flag as true and hands over to the launcher. The flag stays true
            // after this test, so the launcher test sets it itself.
            assertTrue(AppConfig.initGetBoolean(AppSetup.EULA_VERSION, false))
            assertEquals(LauncherActivity::class.java.name, nextStarted(it).component!!.className)
        }
    }

    @Test
    fun launcherSendsToSetupThenToTheTvBrowserOrTheMobilePage() {
        AppConfig.initSaveBoolean(AppSetup.EULA_VERSION, false)
        // buildActivity(...).setup() runs create, start and resume at once. With the flag false,
        // the launcher sends the user to the setup screen.
        val first = org.robolectric.Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertEquals(SetupTwoActivity::class.java.name, nextStarted(first).component!!.className)
        AppConfig.initSaveBoolean(AppSetup.EULA_VERSION, true)
        try {
            // The television resource qualifier alone still routes to the mobile page. Only after
            // the UI mode manager reports a television does the launcher open MainActivity, so the
            // choice follows the UI mode type.
            val phone = org.robolectric.Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            assertEquals(MobileLauncherActivity::class.java.name, nextStarted(phone).component!!.className)
            val uiMode = context.getSystemService(android.app.UiModeManager::class.java)
            shadowOf(uiMode).setCurrentModeType(android.content.res.Configuration.UI_MODE_TYPE_TELEVISION)
            val tv = org.robolectric.Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            assertEquals(MainActivity::class.java.name, nextStarted(tv).component!!.className)
        } finally {
            // Put back in finally, since the stored flag would otherwise outlast the test.
            AppConfig.initSaveBoolean(AppSetup.EULA_VERSION, false)
        }
    }

    @Test
    fun familyPinMustMatchBeforeTheBrowserOpens() {
        on(ParentalControlActivity::class.java) {
            // A wrong PIN empties the field and leaves the screen open. 1234, with no PIN set by
            // this test, opens the browser and finishes the screen.
            it.binding.familyPin.setText("0000")
            it.binding.okayBtn.performClick()
            assertEquals("", it.binding.familyPin.text.toString())
            assertFalse(it.isFinishing)
            it.binding.familyPin.setText("1234")
            it.binding.okayBtn.performClick()
            assertEquals(MainActivity::class.java.name, nextStarted(it).component!!.className)
            assertTrue(it.isFinishing)
        }
    }

    @Test
    fun reportIsSentOnlyPastOneHundredCharacters() {
        // The Play services package is installed for this test only, on top of the setup's WebView
        // package.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.gms"
            versionName = "24.1.0"
        })
        on(BugReportActivity::class.java) {
            // Boundary check: exactly 100 characters keep Send unclickable, while 101 make it
            // clickable, and the counter shows the count against 100.
            it.binding.msgBox.setText("x".repeat(100))
            assertFalse(it.binding.sendReport.isClickable)
            it.binding.msgBox.setText("x".repeat(101))
            assertEquals("Characters: 101/100", (it.binding.counter as TextView).text.toString())
            assertTrue(it.binding.sendReport.isClickable)
        }
    }

    @Test
    fun fileChooserAnswersThePageOnceAndACancelAnswersNull() {
        on(MainActivity::class.java) {
            // Collects every answer the page's callback receives, including null.
            val answers = mutableListOf<Array<android.net.Uri?>?>()
            val webView = it.binding.webView
            webView.filePathCallback = android.webkit.ValueCallback { value -> answers.add(value) }
            val picked = Intent().setData(android.net.Uri.parse("content://files/1"))
            val chooser = Intent(Intent.ACTION_GET_CONTENT)
            // Starts a chooser under the WebView's upload request code and feeds the given result
            // back through the shadow, which delivers it to onActivityResult.
            val answer = { code: Int, data: Intent? ->
                it.startActivityForResult(chooser, webView.uploadRequestCode)
                shadowOf(it).receiveResult(shadowOf(it).nextStartedActivityForResult.intent, code, data)
            }
            answer(Activity.RESULT_OK, picked)
            // The same result twice still yields one answer. The callback is answered once and
            // then no longer held, so the second result has nothing to answer.
            answer(Activity.RESULT_OK, picked)
            assertEquals(listOf("content://files/1"), answers.map { a -> a!!.single().toString() })
            // A fresh callback, as the page would set when it asks again.
            webView.filePathCallback = android.webkit.ValueCallback { value -> answers.add(value) }
            answer(Activity.RESULT_CANCELED, null)
            // A cancel answers the page with null rather than an empty array.
            assertEquals(null, answers.last())
        }
    }

    @Test
    fun lowMemoryDevicesAreWarnedAndTooSmallOnesClosed() {
        val manager = shadowOf(context.getSystemService(android.app.ActivityManager::class.java))
        // Total memory of 768 MiB, which is 805,306,368 bytes, brings up a dialog titled Low
        // memory.
        manager.setMemoryInfo(android.app.ActivityManager.MemoryInfo().apply { totalMem = 768L * 1024 * 1024 })
        on(MainActivity::class.java) {
            assertEquals("Low memory", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        }
        // At 256 MiB, which is 268,435,456 bytes, the dialog cannot be cancelled and its positive
        // button closes the screen.
        manager.setMemoryInfo(android.app.ActivityManager.MemoryInfo().apply { totalMem = 256L * 1024 * 1024 })
        on(MainActivity::class.java) {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertFalse(shadowOf(dialog).isCancelable)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(it.isFinishing)
        }
    }

    @Test
    fun acceptedDownloadGoesToTheDownloadManager() {
        on(MainActivity::class.java) {
            // Called directly with an empty content disposition and a length of 10. The dialog it
            // shows asks first, and only its positive button queues the request.
            app.browser.ui.DownloadStartListener(it).onDownloadStart("http://127.0.0.1/file.zip", "agent", "", "application/zip", 10)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            val downloads = shadowOf(context.getSystemService(android.app.DownloadManager::class.java))
            assertEquals(1, downloads.requestCount)
            // The request is titled with the last path segment of the URL.
            assertEquals("file.zip", shadowOf(downloads.getRequest(0)).title.toString())
        }
    }

    @Test
    fun aStrongShakeOpensTheReportAndAStillDeviceDoesNot() {
        on(MainActivity::class.java) {
            val sensor = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER)
            // Each reading has acceleration on x only, with a fixed timestamp and accuracy.
            fun reading(x: Float) = org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(floatArrayOf(x, 0f, 0f)).setTimestamp(0).setAccuracy(3).build()
            // A reading of 9.8 is about gravity at rest, so nothing starts, while a reading of 60
            // opens the bug report.
            it.shakeListener.onSensorChanged(reading(9.8f))
            assertEquals(null, shadowOf(it).nextStartedActivity)
            it.shakeListener.onSensorChanged(reading(60f))
            assertEquals(com.quanoro.application.activity.BugReportActivity::class.java.name, nextStarted(it).component!!.className)
        }
    }
}
