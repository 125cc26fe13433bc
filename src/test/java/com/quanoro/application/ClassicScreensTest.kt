/*
 * Covers the classic browser, its checks and the quick-search screens under Robolectric with the
 * television qualifier, except where one test overrides it. The setup installs the WebView and
 * Play services packages and points AppConfig at the default shared preferences. Values the tests
 * write through AppConfig are therefore the ones the screens read. Most tests launch a screen,
 * drain the main looper, and act through views, menus or long-press hit tests. They read the
 * outcome from the latest dialog, snackbar, toast, clipboard, started intent or WebView shadow.
 */
package com.quanoro.application

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quanoro.application.activity.MainActivityClassic
import com.quanoro.application.activity.PlusActivity
import com.quanoro.application.license.GetPlusLicenseReceiver
import com.quanoro.application.preferences.AppConfig
import com.quanoro.application.report.BugReportActivity
import com.quanoro.application.report.CrashDialog
import com.quanoro.lib.webengine.WebEngine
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class ClassicScreensTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun device() {
        for (name in listOf("com.google.android.webview", "com.google.android.gms")) {
            shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = name; versionName = "1.0" })
        }
        // Pointed at the default preferences before every test, so AppConfig reads and writes the
        // same store as the settings set in the tests.
        AppConfig.prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Runs every task already queued on the main looper, so posted dialogs and results exist
     * before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Long-presses the page over a hit of [type] at [extra] and chooses [item] in the context menu. */
    private fun longPressAndChoose(activity: MainActivityClassic, type: Int, extra: String, item: Int) {
        val web = activity.findViewById<WebEngine>(com.quanoro.application.R.id.webView)
        shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(type, extra))
        assertTrue(shadowOf(web).onLongClickListener.onLongClick(web))
        val menu = (ShadowDialog.getLatestDialog() as AlertDialog)
            .findViewById<com.google.android.material.navigation.NavigationView>(com.quanoro.application.R.id.context_menu)!!
        menu.menu.performIdentifierAction(item, 0)
    }

    @Test
    fun sharedPageIsShownAsAQrCode() {
        ActivityScenario.launch(MainActivityClassic::class.java).use { scenario ->
            idle()
            scenario.onActivity {
                // The page is loaded first. Selecting the share item in the bottom navigation then
                // runs its handler as a tap does and shows a bottom sheet.
                it.findViewById<WebEngine>(com.quanoro.application.R.id.webView).loadUrl("https://example.com/page")
                it.findViewById<BottomNavigationView>(com.quanoro.application.R.id.bottom_navigation)
                    .selectedItemId = com.quanoro.application.R.id.action_share
                idle()
                val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
                val qr = (sheet.findViewById<ImageView>(com.quanoro.application.R.id.qr_value)!!.drawable as BitmapDrawable).bitmap
                // The code is drawn into a bitmap 500 pixels wide.
                assertEquals(500, qr.width)
                // quiet zone white, top-left finder pattern black
                assertEquals(Color.WHITE, qr.getPixel(2, 2))
                assertEquals(Color.BLACK, qr.getPixel(70, 70))
            }
        }
    }

    @Test
    fun sideloadedInstallIsRefused() {
        // No installing package and no initiating package are recorded for the app, as with a
        // sideloaded install.
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, null, null)
        ActivityScenario.launch(PlusActivity::class.java).use { scenario ->
            scenario.onActivity {
                com.quanoro.application.packagemanager.InstallerCheck.INSTANCE.getInstallerName(it)
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                // The refusal dialog's positive button closes the screen.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                idle()
                assertTrue(it.isFinishing)
            }
        }
    }

    @Test
    @Config(qualifiers = "")
    fun crashDialogOffersTheReportOffTv() {
        ActivityScenario.launch(PlusActivity::class.java).use { scenario ->
            scenario.onActivity {
                CrashDialog.INSTANCE.initDialog(it)
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
                idle()
                assertEquals(BugReportActivity::class.java.name, shadowOf(it).nextStartedActivity.component!!.className)
            }
        }
    }

    @Test
    fun missingLicenceKeepsTheFreeVersion() {
        // An intent with no extras carries no licence, so the Plus flag stays false and a toast
        // shows the plus_error_key text.
        GetPlusLicenseReceiver().onReceive(context, Intent())
        assertFalse(AppConfig.initGetBoolean("PLUS_VERSION", false))
        assertEquals(context.getString(com.quanoro.application.R.string.plus_error_key), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun quickSearchOpensTheWordsOnTheChosenEngineInTheTab() {
        ActivityScenario.launch(com.quanoro.quicksearch.main.MainActivity::class.java).use { scenario ->
            idle()
            scenario.onActivity {
                // Typing shows the engine row. The Bing button then starts CustomTabActivity with
                // the encoded search address in send_url. This screen uses a www host, while the
                // classic browser test below expects a bare one.
                it.searchBox.setText("tv remote")
                assertEquals(android.view.View.VISIBLE, it.searchEnginesLayout.visibility)
                it.bingButton.performClick()
                val intent = shadowOf(it).nextStartedActivity
                assertEquals(com.quanoro.quicksearch.customtabs.CustomTabActivity::class.java.name, intent.component!!.className)
                assertEquals("https://www.bing.com/search?q=tv%20remote", intent.getStringExtra("send_url"))
            }
        }
    }

    @Test
    fun quickSearchSettingsAreSavedAndTheTabHonoursThem() {
        ActivityScenario.launch(com.quanoro.quicksearch.main.SettingsActivity::class.java).use { scenario ->
            idle()
            // Toggling the switch writes blockimages to the application_settings file, which is
            // read back here after the scenario closes.
            scenario.onActivity { it.blockImagesSwitch.performClick() }
        }
        assertTrue(context.getSharedPreferences("application_settings", 0).getBoolean("blockimages", false))
        // The tab loads the address given in send_url and applies the saved setting by blocking
        // network images.
        val intent = Intent(context, com.quanoro.quicksearch.customtabs.CustomTabActivity::class.java).putExtra("send_url", "about:blank")
        ActivityScenario.launch<com.quanoro.quicksearch.customtabs.CustomTabActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity {
                assertEquals("about:blank", shadowOf(it.webEngine).lastLoadedUrl)
                assertTrue(it.webEngine.settings.blockNetworkImage)
            }
        }
    }

    @Test
    fun classicBrowserSearchesWithTheEngineChosenInSettings() {
        // Stored through AppConfig before launch, in the same store the screen reads.
        AppConfig.prefs.edit().putString("search_engine", "bing").apply()
        ActivityScenario.launch(MainActivityClassic::class.java).use { scenario ->
            // Leaving the screen stores the chosen engine's addresses
            scenario.moveToState(androidx.lifecycle.Lifecycle.State.STARTED)
            scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
            scenario.onActivity {
                val box = it.findViewById<android.widget.EditText>(com.quanoro.application.R.id.search_url_text)
                box.setText("tv remote")
                // The search action on the box runs the search, so tv remote becomes q=tv%20remote
                // on the chosen engine.
                box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
                val web = it.findViewById<WebEngine>(com.quanoro.application.R.id.webView)
                assertEquals("https://bing.com/search?q=tv%20remote", shadowOf(web).lastLoadedUrl)
            }
        }
    }

    @Test
    fun incognitoStaysBehindPlus() {
        ActivityScenario.launch(MainActivityClassic::class.java).use { scenario ->
            idle()
            scenario.onActivity {
                val menu = it.findViewById<com.google.android.material.navigation.NavigationView>(com.quanoro.application.R.id.navigation_view).menu
                val incognito = menu.findItem(com.quanoro.application.R.id.action_incognito)
                // Without Plus, incognito is shown but disabled, with its title marked Plus, and
                // the buy item is offered.
                assertFalse(incognito.isEnabled)
                assertEquals("Incognito mode (Plus)", incognito.title.toString())
                assertTrue(menu.findItem(com.quanoro.application.R.id.action_buy).isVisible)
            }
        }
    }

    @Test
    fun longPressOnALinkOffersToCopyIt() {
        ActivityScenario.launch(MainActivityClassic::class.java).use { scenario ->
            idle()
            scenario.onActivity {
                // A link hit with copy_url puts the link's address on the clipboard unchanged.
                longPressAndChoose(it, android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/a", com.quanoro.application.R.id.copy_url)
                val clip = it.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!
                assertEquals("https://example.com/a", clip.getItemAt(0).text.toString())
            }
        }
    }

    @Test
    fun downloadingAnInlineImageTellsTheDownloadFailed() {
        ActivityScenario.launch(MainActivityClassic::class.java).use { scenario ->
            idle()
            scenario.onActivity {
                // An image hit whose address is a data: URL rather than a network one. Choosing
                // download reports failure through a snackbar in the activity's view tree.
                longPressAndChoose(it, android.webkit.WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,iVBORw0KGgo=", com.quanoro.application.R.id.download_image)
                idle()
                val shown = it.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)
                assertEquals("The download failed", shown.text.toString())
            }
        }
    }
}
