/*
 * Runs a browser screen around one WebView. onCreate reads stored flags through AppConfig, chiefly
 * INCOGNITO_MODE, PLUS_VERSION and block_ads. It then wires the drawer menu, the bottom navigation
 * sheet, the search box, long-press menus and three inner callback classes, and finally loads a
 * start page. WebEngineClient, WebEngineChromeClient and WebEngineDownloadManager receive WebView
 * events and answer them with Material dialogs, snackbars and the system DownloadManager. The
 * incognito flag is read again at each use rather than cached, and its creation-time effects are
 * only rebuilt when restartApp relaunches LauncherActivity. onResume reapplies the
 * preference-driven settings each time, and plusChecker refreshes the drawer menu on every
 * lifecycle callback.
 */
package com.quanoro.application.activity

import android.app.Activity
import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Patterns
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import com.quanoro.application.AppManager
import com.quanoro.application.AppActivity
import com.quanoro.application.LauncherActivity
import com.quanoro.application.R
import com.quanoro.application.databinding.ActivityMainClassicBinding
import com.quanoro.application.packagemanager.InstallerCheck
import com.quanoro.application.packagemanager.PackageCheck
import com.quanoro.application.permission.Permissions
import com.quanoro.application.preferences.AppConfig
import com.quanoro.application.report.CrashDialog
import com.quanoro.application.ui.DeviceType
import com.quanoro.application.ui.RotationMode
import com.quanoro.application.updater.VersionInfoRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.Random

import kotlin.system.exitProcess

/**
 * binding and bottomSheetBehavior are lateinit and are assigned only inside onCreate. Any method
 * here that touches them throws if it runs before the layout has been inflated and the sheet
 * behavior looked up.
 */
class MainActivityClassic : AppActivity() {
    private lateinit var binding: ActivityMainClassicBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Reset to false during setup and set to true only from the startSafeBrowsing callback. On
     * WebView builds without START_SAFE_BROWSING it never leaves false.
     */
    private var safeBrowsingIsInitialized = false
    /**
     * Stays null unless readAdServers ran during onCreate. When filled, it holds every line of the
     * raw server list, each followed by "\n", as one text that shouldInterceptRequest searches
     * with contains().
     */
    private var adservers: StringBuilder? = null
    /**
     * Alias for this activity, used as the context for dialogs, system services and resource
     * lookups. The geolocation callback casts it back to Activity for permission calls.
     */
    private val context: Context = this@MainActivityClassic

    /**
     * Builds the whole screen in a fixed order. Window flags come before super.onCreate, the
     * binding before anything that touches views, bottomSheetBehavior before the first
     * showBottomNav, and the WebView clients and settings before the first loadUrl.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Television rotation mode.
        RotationMode.INSTANCE.setTelevisionMode(this@MainActivityClassic)

        // Enable things only if the incognito mode is active.
        if (AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
            // FLAG_SECURE is applied before super.onCreate and setContentView, so the first frame
            // is already protected. It stays on the window until onDestroy clears it under the
            // same incognito condition.
            this@MainActivityClassic.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE,
            )
        }

        super.onCreate(savedInstanceState)
        // Every setup step sits inside one try. An exception at any point skips all the remaining
        // wiring, including the start page load, and shows CrashDialog instead of letting the
        // activity crash.
        try {
            binding = ActivityMainClassicBinding.inflate(layoutInflater)
            setContentView(binding.root)

            // Plus Checker.
            plusChecker()

            // Plus Version Upgrade dialog.
            plusVersionUpgradeDialog()

            // Incognito mode dialog.
            welcomeIncognitoModeDialog()

            // Android Package Installer and Emulator.
            if (!DeviceType.isEmulator()) {
                // The installer checks are skipped when DeviceType reports an emulator. Their
                // return values are not used here.
                InstallerCheck.INSTANCE.getInstallerName(this@MainActivityClassic)
                InstallerCheck.INSTANCE.getRootInstallerName(this@MainActivityClassic)
            }

            // Application Update System.
            appVersionCheckSystem()

            // Ad block source.
            if (AppConfig.prefs.getBoolean("block_ads", false) || AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
                // The server list is read once, at creation, under the same block_ads-or-incognito
                // condition that shouldInterceptRequest checks for every request.
                readAdServers()
            }
            // Must be assigned before showBottomNav on the next lines, because that method reads
            // bottomSheetBehavior.state.
            bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)

            // Keyboard.
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // On this first call the sheet is moved to collapsed, unless it is already collapsed.
            // In that case it is hidden instead and focus goes to the WebView.
            showBottomNav()

            // Search box.
            webBrowserSearchBox()
            // Informational dialog only. It can be dismissed by tapping outside or by its single
            // negative button, and it changes no state.
            binding.plusLogo.setOnClickListener {
                val plusDialogBuilder = MaterialAlertDialogBuilder(context)
                plusDialogBuilder.setIcon(R.drawable.ic_plus_logo)
                plusDialogBuilder.setTitle(getString(R.string.app_name_plus))
                plusDialogBuilder.setMessage(getString(R.string.plus_dialog_msg))
                plusDialogBuilder.setCancelable(true)
                plusDialogBuilder.setNegativeButton(getString(R.string.plus_dialog_dissmis)) { dialog, _ ->
                    dialog.dismiss()
                }
                plusDialogBuilder.show()
            }
            // plusNotActive is only visible when plusChecker found a Plus package but PLUS_VERSION
            // is false. That makes this dialog the activation hint for that case.
            binding.plusNotActive.setOnClickListener {
                val plusActivateDialogBuilder = MaterialAlertDialogBuilder(context)
                plusActivateDialogBuilder.setIcon(R.drawable.ic_plus_not_active)
                plusActivateDialogBuilder.setTitle(getString(R.string.plus_dialog_activate_title))
                plusActivateDialogBuilder.setMessage(getString(R.string.plus_dialog_activate_msg))
                plusActivateDialogBuilder.setCancelable(true)
                plusActivateDialogBuilder.setNegativeButton(getString(R.string.plus_dialog_dissmis)) { dialog, _ ->
                    dialog.dismiss()
                }
                plusActivateDialogBuilder.show()
            }
            // Captured once so the incognito dialogs below can set the item's checked state from
            // inside their button callbacks.
            val incognitoButton =
                binding.navigationView.getMenu().findItem(R.id.action_incognito)
            // Each handled item returns true so the drawer treats the selection as consumed.
            // Unknown ids return false and are left to default handling.
            binding.navigationView.setNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    // Home follows the same choice as the start page: DuckDuckGo while incognito,
                    // otherwise the stored sengine_home, with Google as the fallback.
                    R.id.action_home -> {
                        if (AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
                            binding.webView.loadUrl("https://duckduckgo.com")
                        } else {
                            binding.webView.loadUrl(AppConfig.initGetString("sengine_home", "https://www.google.com"))
                        }
                        showBottomNav()
                        showHamburgerNav()
                        true
                    }

                    // The dialog shown depends on the current flag. Cancel writes the unchanged
                    // value back and re-checks the menu item to match it. Confirm stores the
                    // opposite value and restarts, because FLAG_SECURE, the cache mode and the ad
                    // list are only applied during onCreate.
                    R.id.action_incognito -> {
                        if (AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
                            val incognitoDisableBuilder = MaterialAlertDialogBuilder(context)
                            incognitoDisableBuilder.setTitle(getString(R.string.dialog_incognito_disable_title))
                            incognitoDisableBuilder.setMessage(getString(R.string.dialog_incognito_disable_msg))
                            incognitoDisableBuilder.setCancelable(false)
                            incognitoDisableBuilder.setNegativeButton(
                                getString(R.string.dialog_incognito_disable_cancel),
                            ) { dialog, _ ->
                                dialog.dismiss()
                                incognitoButton.setChecked(true)
                                AppConfig.initSaveBoolean("INCOGNITO_MODE", true)
                            }
                            incognitoDisableBuilder.setPositiveButton(
                                getString(R.string.dialog_incognito_disable_okay),
                            ) { dialog, _ ->
                                dialog.dismiss()
                                incognitoButton.setChecked(false)
                                AppConfig.initSaveBoolean("INCOGNITO_MODE", false)
                                // restartApp finishes every activity in the affinity and starts
                                // LauncherActivity, so the new INCOGNITO_MODE value is read fresh
                                // by a new onCreate.
                                restartApp()
                            }
                            incognitoDisableBuilder.show()
                        } else {
                            val incognitoEnableBuilder = MaterialAlertDialogBuilder(context)
                            incognitoEnableBuilder.setTitle(getString(R.string.dialog_incognito_title))
                            incognitoEnableBuilder.setMessage(getString(R.string.dialog_incognito_msg))
                            incognitoEnableBuilder.setCancelable(false)
                            incognitoEnableBuilder.setNegativeButton(R.string.dialog_incognito_cancel) { dialog, _ ->
                                dialog.dismiss()
                                incognitoButton.setChecked(false)
                                AppConfig.initSaveBoolean("INCOGNITO_MODE", false)
                            }
                            incognitoEnableBuilder.setPositiveButton(
                                getString(R.string.dialog_incognito_okay),
                            ) { dialog, _ ->
                                dialog.dismiss()
                                incognitoButton.setChecked(true)
                                AppConfig.initSaveBoolean("INCOGNITO_MODE", true)
                                restartApp()
                            }
                            incognitoEnableBuilder.show()
                        }
                        showBottomNav()
                        showHamburgerNav()
                        true
                    }

                    R.id.action_clear_history -> {
                        // Only opens the dialog; nothing is cleared until its own clear button is
                        // pressed.
                        clearWebViewHistoryDialog()
                        showBottomNav()
                        showHamburgerNav()
                        true
                    }

                    // The app bar visibility is flipped first. webSearchEnable then reads the new
                    // visibility to decide whether focus moves to the search field or back to the
                    // WebView, so the two steps must stay in this order.
                    R.id.action_search -> {
                        showHamburgerNav()
                        showBottomNav()
                        if (binding.appbar.visibility == View.VISIBLE) {
                            binding.appbar.visibility = View.GONE
                        } else {
                            binding.appbar.visibility = View.VISIBLE
                        }
                        webSearchEnable()
                        true
                    }

                    R.id.action_zoom_in -> {
                        // zoomIn and zoomOut act on the WebView directly, independent of the zoom
                        // support and zoom-control settings applied further down.
                        binding.webView.zoomIn()
                        true
                    }

                    R.id.action_zoom_out -> {
                        binding.webView.zoomOut()
                        true
                    }

                    R.id.action_install_mobile -> {
                        // Shows a static bottom-sheet layout. Nothing in this file reads values
                        // back from it.
                        val installMobileLayout = BottomSheetDialog(context)
                        installMobileLayout.setContentView(R.layout.side_install_mobile)
                        installMobileLayout.show()
                        true
                    }

                    R.id.action_buy -> {
                        startActivity(Intent(context, PlusActivity::class.java))
                        true
                    }

                    R.id.action_settings -> {
                        startActivity(Intent(context, SettingsActivity::class.java))
                        true
                    }

                    R.id.nav_apps -> {
                        // Hands the store page to whatever app resolves the ACTION_VIEW intent.
                        startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"),
                            ),
                        )
                        true
                    }

                    R.id.action_quit -> {
                        // Exiting only happens through the dialog's buttons; dismissing the dialog
                        // keeps the app running.
                        exitPopupDialog()
                        true
                    }

                    else -> false
                }
            }
            // Every branch except the menu item hides the bottom sheet again after acting, so it
            // only stays open while the user is choosing.
            binding.bottomNavigation.setOnItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.action_back -> {
                        // With no history left, the process is ended with exitProcess(0) right
                        // after finish(), so goBack below is never reached in that case.
                        if (!canGoBack()) {
                            finish()
                            exitProcess(0)
                        }
                        goBack()
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                        true
                    }

                    R.id.action_forward -> {
                        if (binding.webView.canGoForward()) {
                            binding.webView.goForward()
                        }
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                        true
                    }

                    R.id.action_refresh -> {
                        binding.webView.reload()
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                        true
                    }

                    R.id.action_share -> {
                        // getUrl() can be null before a page has loaded. shareQRCodeDialog turns
                        // null into an empty string before encoding.
                        shareQRCodeDialog(binding.webView.getUrl())
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                        true
                    }

                    R.id.action_menu -> {
                        // Toggles the drawer; the bottom sheet is left in its current state.
                        showHamburgerNav()
                        true
                    }

                    else -> false
                }
            }

            // WebView Settings.
            val webSettings: WebSettings = binding.webView.getSettings()
            // The stored web_engine value picks the user-agent string, with "android" as the
            // default. Any other value leaves the WebView's own default agent in place. The
            // android and linux strings embed the installed WebView versionName after "Chrome/",
            // while the ios and macos strings are fixed.
            when (AppConfig.prefs.getString("web_engine", "android")) {
                "android" -> binding.webView.getSettings().setUserAgentString(
                    "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/" + webViewVersion + " Mobile Safari/537.36",
                )

                "ios" -> webSettings.setUserAgentString(
                    "Mozilla/5.0 (iPhone; CPU iPhone OS 17_4 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.4 Mobile/15E148 Safari/604.1",
                )

                "linux" -> binding.webView.getSettings().setUserAgentString(
                    "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Ubuntu/23.04 Chrome/" + webViewVersion + " Safari/537.36",
                )

                "macos" -> binding.webView.getSettings().setUserAgentString(
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 14_4) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.4 Safari/605.1.15",
                )
            }
            // Incognito turns off caching and form saving, and lets media start without a user
            // gesture. The else branch restores the regular values explicitly, so both states
            // always set all four options.
            if (AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
                webSettings.setMediaPlaybackRequiresUserGesture(false)
                webSettings.setSaveFormData(false)
                webSettings.setSavePassword(false)
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
                webSettings.setMediaPlaybackRequiresUserGesture(true)
                webSettings.setSaveFormData(true)
                webSettings.setSavePassword(true)
            }

            // Never load insecure content into https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            // A wide viewport combined with overview mode lays a page out at its declared width
            // and then fits it to the screen.
            webSettings.setUseWideViewPort(true)
            webSettings.setLoadWithOverviewMode(true)
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)
            webSettings.setLoadsImagesAutomatically(true)
            webSettings.setSupportZoom(false)
            webSettings.setBuiltInZoomControls(false)
            webSettings.setDisplayZoomControls(false)
            binding.webView.setVerticalScrollBarEnabled(true)
            binding.webView.setHorizontalScrollBarEnabled(true)
            binding.webView.setScrollbarFadingEnabled(true)

            // Open client.
            binding.webView.setWebChromeClient(WebEngineChromeClient())
            // From here on, WebEngineClient.shouldOverrideUrlLoading decides every link
            // navigation, and shouldInterceptRequest sees every resource request.
            binding.webView.setWebViewClient(WebEngineClient())
            binding.webView.setLongClickable(true)

            // Context Menu.
            binding.webView.setOnLongClickListener {
                // The hit test describes what lies under the long press. For links and images,
                // extra holds the URL that both menus use as their title and payload.
                val hitTestResult: WebView.HitTestResult = binding.webView.getHitTestResult()
                when (hitTestResult.type) {
                    // Both plain images and images inside links get the image menu. A linked image
                    // therefore offers the image actions, not the link actions.
                    WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                        val imageMenuBuilder = MaterialAlertDialogBuilder(context)
                        val imageMenuLayout: View = layoutInflater.inflate(R.layout.context_image_menu, null)
                        imageMenuBuilder.setTitle(hitTestResult.extra)
                        imageMenuBuilder.setView(imageMenuLayout)
                        imageMenuBuilder.setNegativeButton(R.string.exit_dialog_cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                        val imageMenuDialog = imageMenuBuilder.create()
                        val imageMenu = imageMenuLayout.findViewById<NavigationView>(R.id.context_menu)
                        // findViewById may return null if the inflated layout lacks the menu, in
                        // which case no item handler is attached.
                        imageMenu?.setNavigationItemSelectedListener { menuItem ->
                            when (menuItem.itemId) {
                                R.id.download_image -> {
                                    try {
                                        // No content disposition or MIME type is available here,
                                        // so the name comes from the URL alone; for example, a URL
                                        // ending in /cat.png yields cat.png.
                                        val fileName = URLUtil.guessFileName(hitTestResult.extra, null, null)
                                        // DownloadManager.Request rejects URIs that are not http
                                        // or https with IllegalArgumentException. That exception
                                        // is caught below and reported with the error snackbar.
                                        val request = DownloadManager.Request(Uri.parse(hitTestResult.extra))
                                        request.setNotificationVisibility(
                                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
                                        )
                                        request.setDestinationUri(
                                            Uri.fromFile(
                                                File(
                                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                                                    fileName,
                                                ),
                                            ),
                                        )
                                        (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
                                        val downloadNotification = Snackbar.make(
                                            binding.root,
                                            getString(R.string.app_downloading_file),
                                            Snackbar.LENGTH_LONG,
                                        )
                                        downloadNotification.setAction(getString(R.string.button_snackbar_delete)) {
                                            dismissSnackbar()
                                        }
                                        downloadNotification.show()
                                    } catch (e: IllegalArgumentException) {
                                        Snackbar.make(
                                            binding.root,
                                            getString(R.string.error_download),
                                            Snackbar.LENGTH_LONG,
                                        ).show()
                                    }
                                }

                                R.id.share_image -> shareQRCodeDialog(hitTestResult.extra)
                            }
                            // Runs after any item, including ids with no branch, so the context
                            // dialog never stays open after a selection.
                            imageMenuDialog.dismiss()
                            true
                        }
                        imageMenuDialog.show()
                        true
                    }

                    // Plain text links get the copy and share menu; every other hit type returns
                    // false and falls back to default long-press handling.
                    WebView.HitTestResult.SRC_ANCHOR_TYPE -> {
                        val urlMenuBuilder = MaterialAlertDialogBuilder(context)
                        val urlMenuLayout: View = layoutInflater.inflate(R.layout.context_url_menu, null)
                        urlMenuBuilder.setTitle(hitTestResult.extra)
                        urlMenuBuilder.setView(urlMenuLayout)
                        urlMenuBuilder.setNegativeButton(R.string.exit_dialog_cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                        val urlMenuDialog = urlMenuBuilder.create()
                        val urlMenu = urlMenuLayout.findViewById<NavigationView>(R.id.context_menu)
                        urlMenu?.setNavigationItemSelectedListener { menuItem ->
                            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            when (menuItem.itemId) {
                                R.id.copy_url -> {
                                    // The clip is labelled "url" and holds the link exactly as the
                                    // hit test reported it.
                                    clipboard.setPrimaryClip(ClipData.newPlainText("url", hitTestResult.extra))
                                    Snackbar.make(
                                        binding.root,
                                        getString(R.string.context_copy_clipboard_text),
                                        Snackbar.LENGTH_LONG,
                                    ).show()
                                }

                                R.id.share_url -> shareQRCodeDialog(hitTestResult.extra)
                            }
                            urlMenuDialog.dismiss()
                            true
                        }
                        urlMenuDialog.show()
                        true
                    }

                    else -> false
                }
            }

            // Safe Browsing.
            safeBrowsingIsInitialized = false
            // Safe Browsing is only started when the WebView build supports the feature, and the
            // callback runs asynchronously after the WebView is ready.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
                WebViewCompat.startSafeBrowsing(this@MainActivityClassic) {
                    safeBrowsingIsInitialized = true
                }
            }

            // Autofill.
            binding.webView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES)

            // Download listener.
            binding.webView.setDownloadListener(WebEngineDownloadManager())

            // Start page.
            val websiteUrl = getIntent().getStringExtra("website_url")
            // Start page priority: a website_url intent extra with an http, https or quicksearch
            // scheme, then DuckDuckGo while incognito, then the stored sengine_home. An extra with
            // any other scheme is ignored.
            if (websiteUrl != null && isWebPageUrl(websiteUrl)) {
                binding.webView.loadUrl(websiteUrl)
            } else if (AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
                binding.webView.loadUrl("https://duckduckgo.com")
            } else {
                binding.webView.loadUrl(
                    AppConfig.initGetString(
                        "sengine_home",
                        "https://www.google.com",
                    ),
                )
            }

            // Navigation Controller for Back button and gestures.
            this@MainActivityClassic.onBackPressedDispatcher.addCallback(
                this@MainActivityClassic,
                object : OnBackPressedCallback(true) {
                    // The system back gesture never navigates the page history. It closes an open
                    // drawer and returns focus to the bottom bar, or otherwise toggles the bottom
                    // sheet. History navigation goes through the bottom bar's back item.
                    public override fun handleOnBackPressed() {
                        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            binding.navigationView.clearFocus()
                            binding.drawerLayout.clearFocus()
                            binding.drawerLayout.closeDrawers()
                            binding.cursorLayout.clearFocus()
                            binding.webView.clearFocus()
                            binding.bottomNavigation.requestFocus()
                        } else {
                            showBottomNav()
                        }
                    }
                },
            )
        } catch (e: Exception) {
            // Reached for any exception thrown while building the screen. Setup steps after the
            // failing one do not run.
            CrashDialog.INSTANCE.initDialog(this@MainActivityClassic)
        }
    }

    /**
     * Settings are reapplied on every resume, so preference changes made in SettingsActivity take
     * effect when the user returns. resumeTimers applies to all WebViews in the process, not just
     * this one.
     */
    public override fun onResume() {
        plusChecker()
        binding.webView.onResume()
        binding.webView.resumeTimers()

        // WebView active settings.
        webBrowserActiveSettings()
        super.onResume()
    }

    public override fun onPause() {
        plusChecker()
        // Only this WebView is paused here; plusChecker still runs so the drawer state is
        // refreshed.
        binding.webView.onPause()
        super.onPause()
    }

    public override fun onDestroy() {
        plusChecker()
        if (AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
            // Clears the secure flag that onCreate set, under the same incognito condition.
            this@MainActivityClassic.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onDestroy()
    }

    // Callback method for DownloadListener.
    inner class WebEngineDownloadManager : DownloadListener {
        /**
         * Every download first goes through a confirmation dialog; nothing is enqueued unless the
         * positive button is pressed.
         */
        public override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimeType: String,
            contentLength: Long,
        ) {
            // Uses the content disposition and MIME type from the server, so the dialog's name
            // matches the one given to DownloadManager below, which repeats the same call with the
            // same arguments.
            val filename = URLUtil.guessFileName(url, contentDisposition, mimeType)
            val downloadBuilder = MaterialAlertDialogBuilder(context)
            downloadBuilder.setTitle(resources.getString(R.string.download_dialog_title))
            downloadBuilder.setMessage(filename + " " + resources.getString(R.string.download_dialog_msg))
            downloadBuilder.setCancelable(true)
            downloadBuilder.setNegativeButton(
                resources.getString(R.string.download_dialog_cancel),
            ) { dialog, _ ->
                dialog.dismiss()
            }
            downloadBuilder.setPositiveButton(
                resources.getString(R.string.download_dialog_ok),
            ) { _, _ ->
                try {
                    val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(url))
                    request.setMimeType(mimeType)
                    // Add cookies to the download request.
                    val cookies: String? = (CookieManager::getInstance)().getCookie(url)
                    // The page's cookies and user agent are copied onto the request so that
                    // DownloadManager fetches the file with the same session as the WebView.
                    request.addRequestHeader("cookie", cookies)
                    // Add user agent to the download request.
                    request.addRequestHeader("User-Agent", userAgent)
                    // Notification.
                    request.setDescription("Downloading file...")
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType))
                    request.allowScanningByMediaScanner()
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    // Save to downloads collection.
                    request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        URLUtil.guessFileName(url, contentDisposition, mimeType),
                    )
                    // enqueue hands the transfer to the system service. The snackbar only confirms
                    // that the request was queued, not that the download succeeded.
                    val downloadManager =
                        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    downloadManager.enqueue(request)

                    // Snack bar notification.
                    val downloadNotification = Snackbar.make(
                        binding.root,
                        getString(R.string.app_downloading_file),
                        Snackbar.LENGTH_LONG,
                    )
                    downloadNotification.setAction(getString(R.string.button_snackbar_delete)) {
                        dismissSnackbar()
                    }
                    downloadNotification.show()
                } catch (e: Exception) {
                    // Error notification.
                    val downloadErrorNotification = Snackbar.make(
                        binding.root,
                        getString(R.string.error_download),
                        Snackbar.LENGTH_LONG,
                    )
                    downloadErrorNotification.setAction(getString(R.string.button_snackbar_delete)) {
                        dismissSnackbar()
                    }
                    downloadErrorNotification.show()
                }
            }
            downloadBuilder.show()
        }
    }

    // Callback method for ChromeClient.
    inner class WebEngineChromeClient : WebChromeClient() {
        /**
         * The view currently shown in fullscreen by onShowCustomView. It stays attached to the
         * decor view after onHideCustomView and is only removed by the next onShowCustomView.
         */
        private var fullscreen: View? = null

        /**
         * Asks the user about a single resource and grants only that one. The dialog cannot be
         * cancelled, so the request is always answered with either deny or grant.
         */
        private fun askPermission(request: PermissionRequest, resource: String) {
            val dialogPermission = MaterialAlertDialogBuilder(context)
            dialogPermission.setTitle(request.getOrigin().toString())
            dialogPermission.setMessage(resource)
            dialogPermission.setCancelable(false)
            dialogPermission.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                request.deny()
            }
            dialogPermission.setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                request.grant(arrayOf(resource))
            }
            dialogPermission.show()
        }

        /**
         * Shows the bar on every progress update and hides it at 100. The address field is
         * refreshed on each call so it tracks redirects while the page loads.
         */
        public override fun onProgressChanged(view: WebView?, progress: Int) {
            binding.progressHorizontal.show()
            binding.progressHorizontal.setProgress(progress)
            if (progress == 100) {
                binding.progressHorizontal.hide()
                binding.searchUrlText.setText(binding.webView.getUrl())
            } else {
                binding.searchUrlText.setText(binding.webView.getUrl())
            }
        }

        /**
         * Returning true tells the WebView the app shows the alert itself. The script then waits
         * until confirm or cancel is called on result.
         */
        public override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult,
        ): Boolean {
            val dialogJsAlert = MaterialAlertDialogBuilder(context)
            dialogJsAlert.setTitle(url)
            dialogJsAlert.setMessage(message)
            // The dialog cannot be cancelled because dismissing it without a button would leave
            // the JsResult unanswered and the script blocked.
            dialogJsAlert.setCancelable(false)
            dialogJsAlert.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                result.cancel()
            }
            dialogJsAlert.setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                result.confirm()
            }
            dialogJsAlert.show()
            return true
        }

        /**
         * Same contract as onJsAlert: OK maps to confirm, which makes the script's confirm()
         * return true, and Cancel maps to cancel, which makes it return false.
         */
        public override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult,
        ): Boolean {
            val dialogJsConfirm = MaterialAlertDialogBuilder(context)
            dialogJsConfirm.setTitle(url)
            dialogJsConfirm.setMessage(message)
            dialogJsConfirm.setCancelable(false)
            dialogJsConfirm.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                result.cancel()
            }
            dialogJsConfirm.setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                result.confirm()
            }
            dialogJsConfirm.show()
            return true
        }

        public override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult,
        ): Boolean {
            // The EditText is created in code and pre-filled with the script's default value,
            // which may be null.
            val dialogJsPrompt = MaterialAlertDialogBuilder(context)
            val promptInput = EditText(context)
            promptInput.setText(defaultValue)
            dialogJsPrompt.setTitle(url)
            dialogJsPrompt.setMessage(message)
            dialogJsPrompt.setView(promptInput)
            dialogJsPrompt.setCancelable(false)
            dialogJsPrompt.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                result.cancel()
            }
            dialogJsPrompt.setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                // OK returns the typed text to the script's prompt() call; Cancel makes prompt()
                // return null.
                result.confirm(promptInput.text.toString())
            }
            dialogJsPrompt.show()
            return true
        }

        /**
         * Without the fine-location permission, the system permission request is made with code
         * 101 and the page is reloaded. The callback is not invoked in that branch. With the
         * permission granted, the user decides in a dialog.
         */
        public override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback,
        ) {
            if (!Permissions.CHECK_FINE_LOCATION(context as Activity)) {
                Permissions.REQUEST_FINE_LOCATION(context as Activity, 101)
                binding.webView.reload()
            } else {
                val dialogGeolocation = MaterialAlertDialogBuilder(context)
                dialogGeolocation.setTitle(origin)
                dialogGeolocation.setMessage("This site wants to use your location.")
                dialogGeolocation.setCancelable(false)
                dialogGeolocation.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                    // The third argument, false, means the decision is not retained, so the origin
                    // is asked again next time.
                    callback.invoke(origin, false, false)
                }
                dialogGeolocation.setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    callback.invoke(origin, true, false)
                }
                dialogGeolocation.show()
            }
        }

        /**
         * Only the first entry of the requested resources selects a branch. Camera and microphone
         * first need the matching Android permission, requested with codes 201 and 200. Protected
         * media is granted without asking, and MIDI sysex always goes to the dialog.
         */
        public override fun onPermissionRequest(request: PermissionRequest) {
            when (request.getResources()[0]) {
                "android.webkit.resource.VIDEO_CAPTURE" -> {
                    // When the camera permission is missing, the request is left unanswered, and
                    // the page reload restarts the site's media request after the system dialog.
                    if (!Permissions.CHECK_CAMERA(this@MainActivityClassic)) {
                        Permissions.REQUEST_CAMERA(this@MainActivityClassic, 201)
                        binding.webView.reload()
                    } else {
                        askPermission(request, "android.webkit.resource.VIDEO_CAPTURE")
                    }
                }

                "android.webkit.resource.AUDIO_CAPTURE" -> {
                    if (!Permissions.CHECK_RECORD_AUDIO(this@MainActivityClassic)) {
                        Permissions.REQUEST_RECORD_AUDIO(this@MainActivityClassic, 200)
                        binding.webView.reload()
                    } else {
                        askPermission(request, "android.webkit.resource.AUDIO_CAPTURE")
                    }
                }

                "android.webkit.resource.PROTECTED_MEDIA_ID" -> request.grant(arrayOf("android.webkit.resource.PROTECTED_MEDIA_ID"))
                "android.webkit.resource.MIDI_SYSEX" -> askPermission(request, "android.webkit.resource.MIDI_SYSEX")
            }
        }

        /**
         * Hides the page and shows the supplied view over the whole window; -1 is MATCH_PARENT for
         * both dimensions. A view left from an earlier call is removed first, so at most one
         * fullscreen view is attached.
         */
        public override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            binding.webView.setVisibility(View.GONE)
            if (fullscreen != null) {
                (this@MainActivityClassic.getWindow().getDecorView() as FrameLayout).removeView(
                    fullscreen,
                )
            }
            fullscreen = view
            (
                this@MainActivityClassic.getWindow()
                    .getDecorView() as FrameLayout
                ).addView(
                    fullscreen,
                    FrameLayout.LayoutParams(-1, -1),
                )
            fullscreen!!.setVisibility(View.VISIBLE)
            fullscreen!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            fullscreen!!.setBackgroundColor(this@MainActivityClassic.getColor(R.color.black))
            // System bars are hidden while fullscreen, and the keep-screen-on flag stops the
            // display from sleeping during playback.
            ViewCompat.getWindowInsetsController(this@MainActivityClassic.getWindow().getDecorView())
                ?.hide(WindowInsetsCompat.Type.systemBars())
            binding.webView.setKeepScreenOn(true)
        }

        /**
         * Assumes onShowCustomView ran first, since fullscreen must be non-null here. The view is
         * only hidden, not detached.
         */
        public override fun onHideCustomView() {
            fullscreen!!.setVisibility(View.GONE)
            binding.webView.setVisibility(View.VISIBLE)
            ViewCompat.getWindowInsetsController(this@MainActivityClassic.getWindow().getDecorView())
                ?.show(WindowInsetsCompat.Type.systemBars())
            binding.webView.setKeepScreenOn(false)
        }
    }

    // Callback method for WebKit client.
    inner class WebEngineClient : WebViewClientCompat() {
        public override fun onPageStarted(view: WebView, url: String, icon: Bitmap?) {
            super.onPageStarted(view, url, icon)
        }

        public override fun onPageFinished(view: WebView, url: String) {
            if (url.startsWith("http://")) {
                binding.secureBadge.setImageResource(R.drawable.ic_notsecure)
                binding.secureBadge.setColorFilter(ContextCompat.getColor(context, R.color.not_secured))
                binding.progressHorizontal.setIndicatorColor(
                    ContextCompat.getColor(context, R.color.not_secured),
                )
            } else if (!url.startsWith("https://") && !url.startsWith("quicksearch://")) {
                binding.secureBadge.setImageResource(R.drawable.ic_notsecure)
                binding.secureBadge.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.md_theme_outline,
                    ),
                )
                binding.progressHorizontal.setIndicatorColor(
                    ContextCompat.getColor(
                        context,
                        R.color.md_theme_outline,
                    ),
                )
            } else {
                binding.secureBadge.setImageResource(R.drawable.ic_secure)
                binding.secureBadge.setColorFilter(ContextCompat.getColor(context, R.color.secured))
                binding.progressHorizontal.setIndicatorColor(
                    ContextCompat.getColor(context, R.color.secured),
                )
            }
            super.onPageFinished(view, url)
        }

        /**
         * Runs for every resource request, off the UI thread. With ad blocking or incognito on, a
         * matching host gets a substituted response and the network is never contacted.
         */
        public override fun shouldInterceptRequest(
            v: WebView?,
            r: WebResourceRequest?,
        ): WebResourceResponse? {
            // AdBlock.
            if (AppConfig.prefs.getBoolean("block_ads", false) || AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
                // The host is matched as a substring of the whole list. For example, host
                // ads.example matches when the list contains ":::::ads.example", and also when it
                // contains ":::::ads.example.net".
                if (adservers.toString().contains(":::::" + r?.url?.getHost())) {
                    // Returning a response here replaces the network fetch for that resource
                    // entirely.
                    return WebResourceResponse(
                        "text/html",
                        "UTF-8",
                        ByteArrayInputStream("".toByteArray(Charsets.UTF_8)),
                    )
                }
            }
            return super.shouldInterceptRequest(v, r)
        }

        /**
         * Every link navigation is cancelled and, for http, https and quicksearch URLs, reissued
         * through loadUrl with a DNT header. Because true is returned in every case, the WebView
         * never continues a navigation on its own, and URLs with other schemes are not loaded.
         */
        public override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest,
        ): Boolean {
            if (request.getUrl().toString().startsWith("https://") ||
                request.getUrl().toString().startsWith("http://") ||
                request.getUrl().toString().startsWith("quicksearch://")
            ) {
                // DNT is always sent: "1" while incognito or when do_not_track is enabled,
                // otherwise "0".
                val extraHeaders = HashMap<String, String>()
                if (AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
                    // Send the Do Not Track header.
                    extraHeaders.put("DNT", "1")
                } else if (AppConfig.prefs.getBoolean("do_not_track", false)) {
                    // Send the Do Not Track header.
                    extraHeaders.put("DNT", "1")
                } else {
                    extraHeaders.put("DNT", "0")
                }
                view.loadUrl(request.getUrl().toString(), extraHeaders)
            }
            return true
        }

        /**
         * The badge turns to not-secured as soon as the error arrives. The dialog then names the
         * primary error, and only the user's choice decides between cancel and proceed, since the
         * dialog cannot be dismissed any other way.
         */
        public override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError,
        ) {
            binding.secureBadge.setImageResource(R.drawable.ic_notsecure)
            binding.secureBadge.setColorFilter(ContextCompat.getColor(context, R.color.not_secured))
            binding.progressHorizontal.setIndicatorColor(
                ContextCompat.getColor(context, R.color.not_secured),
            )

            // Customize onReceivedSslError callback.
            var message: String = getString(R.string.ssl_error)
            // Error codes without their own string, such as date or generic errors, keep the
            // general ssl_error message set above.
            when (error.getPrimaryError()) {
                SslError.SSL_UNTRUSTED -> {
                    message = getString(R.string.ssl_untrusted)
                }

                SslError.SSL_EXPIRED -> {
                    message = getString(R.string.ssl_expired)
                }

                SslError.SSL_IDMISMATCH -> {
                    message = getString(R.string.ssl_idmismatch)
                }

                SslError.SSL_NOTYETVALID -> {
                    message = getString(R.string.ssl_notypevalid)
                }
            }
            val dialogSsl = MaterialAlertDialogBuilder(context)
            dialogSsl.setTitle(resources.getString(R.string.ssl_dialog_title))
            dialogSsl.setMessage(message)
            dialogSsl.setCancelable(false)
            dialogSsl.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                handler.cancel()
            }
            dialogSsl.setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                handler.proceed()
            }
            dialogSsl.show()
        }
    }

    // onActivityResult.
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The result is forwarded to the WebView first and then to the superclass.
        binding.webView.onActivityResult(requestCode, resultCode, intent)
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Called after the app bar visibility was toggled. A visible bar takes focus away from the
     * WebView and cursor layout and opens the soft keyboard on the focused view. A hidden bar
     * reverses this and returns focus to the page.
     */
    private fun webSearchEnable() {
        if (binding.appbar.getVisibility() == View.VISIBLE) {
            binding.cursorLayout.clearFocus()
            binding.webView.clearFocus()
            binding.cursorLayout.setFocusable(false)
            binding.webView.setFocusable(false)
            binding.appbar.setFocusable(true)
            binding.searchUrlText.setFocusable(true)
            binding.appbar.requestFocus()
            binding.searchUrlText.requestFocus()
            // The keyboard is only requested when some view actually holds focus after the
            // requests above.
            val v = getCurrentFocus()
            if (v != null) {
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(v, 0)
            }
        } else {
            binding.searchUrlText.clearFocus()
            binding.appbar.clearFocus()
            binding.searchUrlText.setFocusable(false)
            binding.appbar.setFocusable(false)
            binding.cursorLayout.setFocusable(true)
            binding.webView.setFocusable(true)
            binding.cursorLayout.requestFocus()
            binding.webView.requestFocus()
        }
    }

    private fun dismissSnackbar() {
        Snackbar.make(binding.root, "", Snackbar.LENGTH_LONG).dismiss()
    }

    /**
     * Reads the raw server list line by line into a new StringBuilder, replacing any earlier
     * content. A read error is logged and leaves whatever lines were read before it.
     */
    private fun readAdServers() {
        var line: String?
        adservers = StringBuilder()
        val ins: InputStream = getResources().openRawResource(R.raw.default_server_list)
        val reader = BufferedReader(InputStreamReader(ins))
        try {
            // readLine returns null at end of stream. Each line gets its newline back because
            // readLine strips it.
            while ((reader.readLine().also { line = it }) != null) {
                adservers?.append(line)
                adservers?.append("\n")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing the reader also closes the raw resource stream, whether or not reading
            // failed.
            reader.close()
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK with CLEAR_TOP starts LauncherActivity fresh. finishAffinity then
     * closes this activity and the others in its affinity, so the next screen runs onCreate with
     * the newly saved flags.
     */
    private fun restartApp() {
        startActivity(
            Intent(context, LauncherActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP,
            ),
        )
        finishAffinity()
    }

    private fun canGoBack(): Boolean = binding.webView.canGoBack()

    private fun isWebPageUrl(url: String): Boolean =
        URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url) || url.startsWith("quicksearch://")

    /**
     * Comes from the currently installed WebView package; null when no package info is available.
     */
    private val webViewVersion: String?
        // Returns the Android WebView version.
        get() {
            val packageInfo: PackageInfo? = WebViewCompat.getCurrentWebViewPackage(context)
            val version: String? = packageInfo?.versionName
            return version
        }

    /**
     * Toggles the drawer. Closing it moves focus to the bottom bar, and opening it moves focus
     * into the navigation view, which lets key and remote navigation reach the menu.
     */
    private fun showHamburgerNav() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.navigationView.clearFocus()
            binding.drawerLayout.clearFocus()
            binding.drawerLayout.closeDrawers()
            binding.cursorLayout.clearFocus()
            binding.webView.clearFocus()
            binding.bottomNavigation.requestFocus()
        } else {
            binding.cursorLayout.clearFocus()
            binding.webView.clearFocus()
            binding.bottomNavigation.clearFocus()
            binding.drawerLayout.openDrawer(GravityCompat.START)
            binding.drawerLayout.requestFocus()
            binding.navigationView.requestFocus()
        }
    }

    private fun goBack() {
        binding.webView.goBack()
    }

    /**
     * Builds the clear-data dialog. Each checkbox starts from its last saved choice, and the clear
     * button is only enabled while at least one box is checked.
     */
    private fun clearWebViewHistoryDialog() {
        // Dialog for web history.
        val clearHistoryDialogBuilder = MaterialAlertDialogBuilder(context)
        val clearHistoryDialogLayout: View =
            getLayoutInflater().inflate(R.layout.dialog_clear_web_history, null)
        clearHistoryDialogBuilder.setTitle(getString(R.string.action_clear_history))
        clearHistoryDialogBuilder.setView(clearHistoryDialogLayout)
        clearHistoryDialogBuilder.setNegativeButton(R.string.exit_dialog_cancel) { dialog, _ ->
            dialog.dismiss()
        }
        val clearHistoryDialog = clearHistoryDialogBuilder.create()
        val historyData =
            clearHistoryDialogLayout.findViewById<MaterialCheckBox>(R.id.history_data)
        val cookiesData =
            clearHistoryDialogLayout.findViewById<MaterialCheckBox>(R.id.cookies_data)
        val cachesData =
            clearHistoryDialogLayout.findViewById<MaterialCheckBox>(R.id.caches_data)
        val formsData =
            clearHistoryDialogLayout.findViewById<MaterialCheckBox>(R.id.forms_data)
        val clearHistoryData =
            clearHistoryDialogLayout.findViewById<MaterialButton>(R.id.clear_data)
        // One shared listener recomputes the button's enabled state from all four boxes on every
        // change.
        val clearHistoryDataEnabler: CompoundButton.OnCheckedChangeListener =
            CompoundButton.OnCheckedChangeListener { _, _ ->
                clearHistoryData.setEnabled(
                    historyData.isChecked() || cookiesData.isChecked() ||
                        cachesData.isChecked() || formsData.isChecked(),
                )
            }
        // The listener is attached before the saved states are applied below, so those setChecked
        // calls already update the button. A box whose saved value equals its current state fires
        // no change.
        historyData.setOnCheckedChangeListener(clearHistoryDataEnabler)
        cookiesData.setOnCheckedChangeListener(clearHistoryDataEnabler)
        cachesData.setOnCheckedChangeListener(clearHistoryDataEnabler)
        formsData.setOnCheckedChangeListener(clearHistoryDataEnabler)

        // Configure checkboxes state values.
        historyData.setChecked(AppConfig.initGetBoolean("history_clean", true))
        // Defaults: history is pre-checked, and cookies, caches and forms are not, until the user
        // saves other choices.
        cookiesData.setChecked(AppConfig.initGetBoolean("cookie_clean", false))
        cachesData.setChecked(AppConfig.initGetBoolean("cache_clean", false))
        formsData.setChecked(AppConfig.initGetBoolean("form_clean", false))
        clearHistoryData.setOnClickListener {
            if (historyData.isChecked()) {
                binding.webView.clearHistory()
            }
            if (cookiesData.isChecked()) {
                try {
                    // The legacy WebView database files are deleted first. A failure there is
                    // logged and cookie clearing continues.
                    context.deleteDatabase("webview.db")
                    context.deleteDatabase("webviewCache.db")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val cookieManager = CookieManager.getInstance()
                // removeAllCookies runs asynchronously with no callback, and flush writes the
                // cookie store's current state to disk.
                cookieManager.removeAllCookies(null)
                cookieManager.flush()
            }
            if (cachesData.isChecked()) {
                // clearCache(true) also removes disk files. The app's whole cache directory,
                // including a webviewCache folder, is then deleted along with all web storage
                // data.
                binding.webView.clearCache(true)
                val filesCache = context.getCacheDir()
                val webViewCache = File(context.getCacheDir()?.getAbsolutePath() + "/webviewCache")
                if (webViewCache.exists()) {
                    webViewCache.deleteRecursively()
                }
                if (filesCache.exists()) {
                    filesCache.deleteRecursively()
                }
                WebStorage.getInstance().deleteAllData()
            }
            if (formsData.isChecked()) {
                binding.webView.clearFormData()
            }
            // The current selections are stored as the next defaults, whichever items were
            // actually cleared.
            AppConfig.initSaveBoolean("history_clean", historyData.isChecked())
            AppConfig.initSaveBoolean("cookie_clean", cookiesData.isChecked())
            AppConfig.initSaveBoolean("cache_clean", cachesData.isChecked())
            AppConfig.initSaveBoolean("form_clean", formsData.isChecked())
            Snackbar.make(binding.root, getString(R.string.cleared_data_txt), Snackbar.LENGTH_LONG).show()
            clearHistoryDialog.dismiss()
        }
        clearHistoryDialog.show()
    }

    /**
     * Incognito offers only cancel or exit. Normal mode adds a third button that clears history
     * and form data before exiting. Every exit path ends the process with exitProcess(0).
     */
    private fun exitPopupDialog() {
        // When the "incognito mode" is active, a warning message will be shown before leaving the app.
        if (AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
            val exitDialogBuilderIncognito = MaterialAlertDialogBuilder(context)
            exitDialogBuilderIncognito.setTitle(resources.getString(R.string.exit_dialog_title))
            exitDialogBuilderIncognito.setMessage(resources.getString(R.string.exit_dialog_msg_sub))
            exitDialogBuilderIncognito.setCancelable(true)
            exitDialogBuilderIncognito.setNegativeButton(
                resources.getString(R.string.exit_dialog_cancel),
            ) { dialog, _ ->
                dialog.dismiss()
            }
            exitDialogBuilderIncognito.setPositiveButton(
                resources.getString(R.string.exit_dialog_exit),
            ) { _, _ ->
                finish()
                exitProcess(0)
            }
            exitDialogBuilderIncognito.show()
        } else {
            val exitDialogBuilder = MaterialAlertDialogBuilder(context)
            exitDialogBuilder.setTitle(resources.getString(R.string.exit_dialog_title))
            exitDialogBuilder.setMessage(resources.getString(R.string.exit_dialog_msg))
            exitDialogBuilder.setCancelable(true)
            exitDialogBuilder.setNeutralButton(
                resources.getString(R.string.exit_dialog_cancel),
            ) { dialog, _ ->
                dialog.dismiss()
            }
            // Only history and form data are cleared here; cookies and caches are left untouched.
            exitDialogBuilder.setNegativeButton(
                resources.getString(R.string.exit_dialog_clear),
            ) { _, _ ->
                binding.webView.clearHistory()
                binding.webView.clearFormData()
                finish()
                exitProcess(0)
            }
            exitDialogBuilder.setPositiveButton(
                resources.getString(R.string.exit_dialog_exit),
            ) { _, _ ->
                finish()
                exitProcess(0)
            }
            exitDialogBuilder.show()
        }
    }

    // This function checks if Plus is installed or not.
    private fun plusChecker() {
        // Refreshes the drawer from the package checks and stored flags. It is called from
        // onCreate, onResume, onPause and onDestroy, so the menu stays current after returning
        // from the Plus or settings screens.
        val navigationMenu: Menu = binding.navigationView.getMenu()
        val incognitoMenuItem =
            binding.navigationView.getMenu().findItem(R.id.action_incognito)
        val clearHistoryItem =
            navigationMenu.findItem(R.id.action_clear_history)
        val buyItem = binding.navigationView.getMenu().findItem(R.id.action_buy)

        // Plus Package Check.
        val PlusPackageCheck: Boolean =
            PackageCheck.isPackageInstalled(
                AppManager.PlusPackage.plus_package,
                getPackageManager(),
            ) or PackageCheck.isPackageInstalled(AppManager.PlusPackage.quanoro_plus_package, getPackageManager())

        // An installed Plus package shows the activation hint instead of the buy item.
        if (PlusPackageCheck) {
            // Both package lookups have already run, because `or` on Booleans doesn't
            // short-circuit. An installed package hides the buy item and shows the activation
            // hint.
            binding.plusNotActive.setVisibility(View.VISIBLE)
            buyItem.setVisible(false)
        } else {
            binding.plusNotActive.setVisibility(View.GONE)
            buyItem.setVisible(true)
        }

        // Check Plus Version
        if (AppConfig.initGetBoolean("PLUS_VERSION", false)) {
            // This check runs after the package check and overrides it. With PLUS_VERSION true the
            // hint is hidden again, so an installed package plus PLUS_VERSION shows only the logo.
            // Without PLUS_VERSION, the incognito item is disabled and its title gets the
            // Plus-required suffix.
            binding.plusLogo.setVisibility(View.VISIBLE)
            binding.plusNotActive.setVisibility(View.GONE)
            incognitoMenuItem.setTitle(getString(R.string.action_incognito_mode))
            incognitoMenuItem.setEnabled(true)
        } else {
            binding.plusLogo.setVisibility(View.GONE)
            incognitoMenuItem.setTitle(
                (
                    getString(R.string.action_incognito_mode) + " " +
                        getString(R.string.settings_require_plus_short)
                ),
            )
            incognitoMenuItem.setEnabled(false)
        }
        // The checked state always mirrors the stored flag. Clear history is hidden while
        // incognito is on.
        incognitoMenuItem.setChecked(AppConfig.initGetBoolean("INCOGNITO_MODE", false))
        clearHistoryItem.setVisible(
            !AppConfig.initGetBoolean(
                "INCOGNITO_MODE",
                false,
            ),
        )
    }

    /**
     * Encodes the given text as a 500x500 QR code and shows it in a bottom sheet. A null location
     * is encoded as an empty string.
     */
    private fun shareQRCodeDialog(location: String?) {
        val sharePageBottomSheetLayout = BottomSheetDialog(context)
        sharePageBottomSheetLayout.setContentView(R.layout.side_share_qr_code)
        try {
            // The requested size is 500x500, and the loops below read exactly that many cells from
            // the matrix.
            val matrix = QRCodeWriter().encode(location.orEmpty(), BarcodeFormat.QR_CODE, 500, 500)

            // Draw the QR code matrix into the bitmap.
            val bitmap: Bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.RGB_565)
            // Each cell becomes one pixel, set cell by cell: 500 × 500 = 250,000 setPixel calls.
            // Set cells are drawn black and clear cells white.
            for (x in 0..499) {
                for (y in 0..499) {
                    bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            val qrImageview: ShapeableImageView? =
                sharePageBottomSheetLayout.findViewById(R.id.qr_value)
            // When encoding throws, this line is skipped; the exceptions are logged and the sheet
            // still opens, without an image.
            qrImageview?.setImageBitmap(bitmap)
        } catch (ignored: WriterException) {
            ignored.printStackTrace()
        } catch (ignored: IllegalArgumentException) {
            ignored.printStackTrace()
        }
        // Shown in every case, whether or not the QR image was produced.
        sharePageBottomSheetLayout.show()
    }

    /**
     * Two-state toggle: a collapsed sheet is hidden and focus returns to the page. Any other
     * state, including hidden, expands the sheet to collapsed and moves focus to the bottom bar.
     */
    private fun showBottomNav() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            binding.bottomNavigation.clearFocus()
            binding.cursorLayout.requestFocus()
            binding.webView.requestFocus()
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            binding.webView.clearFocus()
            binding.cursorLayout.clearFocus()
            binding.bottomNavigation.requestFocus()
        }
    }

    // Applies the web settings that depend on the user's preferences.
    private fun webBrowserActiveSettings() {
        // block_js turns JavaScript off, and auto_images set to true blocks network images.
        val settings = binding.webView.getSettings()
        settings.setJavaScriptEnabled(!AppConfig.prefs.getBoolean("block_js", false))
        settings.setBlockNetworkImage(AppConfig.prefs.getBoolean("auto_images", false))
        if (AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
            // Incognito rejects all cookies at the CookieManager level and also disables the
            // database setting.
            binding.webView.setCookiesEnabled(false)
            binding.webView.setThirdPartyCookiesEnabled(false)
            (CookieManager::getInstance)().setAcceptThirdPartyCookies(binding.webView, false)
            (CookieManager::getInstance)().setAcceptCookie(false)
            settings.setDatabaseEnabled(false)
        } else {
            // With third_cookies set to true, third-party cookies are refused and first-party
            // cookies stay on; with it false, both are accepted. setCookiesEnabled and
            // setThirdPartyCookiesEnabled are called on the WebView alongside CookieManager with
            // matching values.
            if (AppConfig.prefs.getBoolean("third_cookies", false)) {
                binding.webView.setCookiesEnabled(true)
                binding.webView.setThirdPartyCookiesEnabled(false)
                (CookieManager::getInstance)().setAcceptThirdPartyCookies(binding.webView, false)
                (CookieManager::getInstance)().setAcceptCookie(true)
            } else {
                binding.webView.setCookiesEnabled(true)
                binding.webView.setThirdPartyCookiesEnabled(true)
                (CookieManager::getInstance)().setAcceptThirdPartyCookies(binding.webView, true)
                (CookieManager::getInstance)().setAcceptCookie(true)
            }
            settings.setDatabaseEnabled(true)
        }
        // These four settings are applied the same way in every mode.
        settings.setDomStorageEnabled(true)
        settings.setAllowFileAccess(true)
        settings.setAllowContentAccess(true)
        settings.setGeolocationEnabled(true)
    }

    /**
     * Sets up the address field: an incognito icon and no personalised keyboard learning while
     * incognito, plus the submit handler.
     */
    private fun webBrowserSearchBox() {
        if (AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
            binding.incognitoIcon.setVisibility(View.VISIBLE)
        } else {
            binding.incognitoIcon.setVisibility(View.GONE)
        }
        if (AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
            // Also sets the search action on the keyboard's enter key, which the listener below
            // treats as a submit.
            binding.searchUrlText.setImeOptions(
                EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING or EditorInfo.IME_ACTION_SEARCH,
            )
        }
        // Submits on a hardware Enter key event or on the keyboard's search action, since && binds
        // tighter than ||. The listener returns false in every case, so the event is not consumed.
        binding.searchUrlText.setOnEditorActionListener { _, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard is hidden again in each branch once a URL has been loaded.
                val imm = getSystemService(InputMethodManager::class.java)
                imm.showSoftInput(binding.searchUrlText, InputMethodManager.SHOW_IMPLICIT)
                // Text that looks like an address is opened directly, anything else is searched.
                if (URLUtil.isNetworkUrl(binding.searchUrlText.text.toString()) ||
                    Patterns.WEB_URL.matcher(binding.searchUrlText.text.toString()).matches()
                ) {
                    // Text that is a network URL or matches Patterns.WEB_URL is loaded directly.
                    // guessUrl turns something like "example.com" into a full URL with a scheme.
                    binding.webView.loadUrl(URLUtil.guessUrl(binding.searchUrlText.text.toString()))
                    imm.hideSoftInputFromWindow(binding.searchUrlText.getWindowToken(), 0)
                } else if (AppConfig.initGetBoolean("INCOGNITO_MODE", false)) {
                    // Other text becomes a search query. Uri.encode escapes it, so "cats and dogs"
                    // is sent as cats%20and%20dogs. DuckDuckGo is used while incognito, otherwise
                    // the stored sengine_search prefix.
                    binding.webView.loadUrl(
                        "https://duckduckgo.com/?q=" + Uri.encode(binding.searchUrlText.text.toString()),
                    )
                    imm.hideSoftInputFromWindow(binding.searchUrlText.getWindowToken(), 0)
                } else {
                    // The stored prefix is expected to end with the query parameter, because the
                    // encoded text is appended directly after it.
                    binding.webView.loadUrl(
                        AppConfig.initGetString("sengine_search", "https://www.google.com/search?q=") +
                            Uri.encode(binding.searchUrlText.text.toString()),
                    )
                    imm.hideSoftInputFromWindow(binding.searchUrlText.getWindowToken(), 0)
                }
            }
            false
        }
    }

    /**
     * The version URL comes from AppConfig, falling back to the classic_version_info_url resource.
     * VersionInfoRequest runs the check.
     */
    private fun appVersionCheckSystem() {
        val versionInfo = VersionInfoRequest()
        versionInfo.fetchVersionCode(
            context,
            AppConfig.initGetString("version_info_url", getString(R.string.classic_version_info_url)),
        )
    }

    private fun plusVersionUpgradeDialog() {
        // Upgrade to Plus Version.
        if (!AppConfig.initGetBoolean("PLUS_VERSION", false)) {
            // nextInt(2) returns 0 or 1, so users without PLUS_VERSION see the upgrade dialog on
            // about half of the screen creations.
            val rand: Random = Random()
            val value: Int = rand.nextInt(2)
            if (value == 0) {
                val PlusVersionUpgradeDialogBuilder = MaterialAlertDialogBuilder(context)
                PlusVersionUpgradeDialogBuilder.setTitle(getString(R.string.app_name_plus))
                PlusVersionUpgradeDialogBuilder.setMessage(getString(R.string.plus_version_txt))
                PlusVersionUpgradeDialogBuilder.setCancelable(false)
                PlusVersionUpgradeDialogBuilder.setNegativeButton(
                    getString(R.string.close_btn),
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                PlusVersionUpgradeDialogBuilder.setPositiveButton(
                    getString(R.string.action_plus),
                ) { dialog, _ ->
                    dialog.dismiss()
                    startActivity(Intent(context, PlusActivity::class.java))
                }
                PlusVersionUpgradeDialogBuilder.show()
            }
        }
    }

    // Incognito mode dialog.
    private fun welcomeIncognitoModeDialog() {
        // Check the welcome notification status if true/false (Incognito mode).
        if (!AppConfig.initGetBoolean("incognito_welcome", false)) {
            // Welcome dialog for the Plus version.
            if (AppConfig.initGetBoolean("PLUS_VERSION", false)) {
                // Shown until incognito_welcome is stored as true. The dialog cannot be cancelled
                // and both buttons store true, so it appears once per install.
                val incognitoDialogBuilder = MaterialAlertDialogBuilder(
                    context,
                )
                incognitoDialogBuilder.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_incognito))
                incognitoDialogBuilder.setTitle(getString(R.string.incognito_welcome_title))
                incognitoDialogBuilder.setMessage(getString(R.string.incognito_welcome_msg))
                incognitoDialogBuilder.setCancelable(false)
                incognitoDialogBuilder.setNegativeButton(
                    getString(R.string.incognito_welcome_cancel),
                ) { dialog, _ ->
                    dialog.dismiss()
                    AppConfig.initSaveBoolean("incognito_welcome", true)
                }
                incognitoDialogBuilder.setPositiveButton(
                    getString(R.string.incognito_welcome_try),
                ) { dialog, _ ->
                    dialog.dismiss()
                    // The welcome flag is saved before the follow-up dialog opens, so declining
                    // that second dialog does not bring the welcome back.
                    AppConfig.initSaveBoolean("incognito_welcome", true)
                    val incognitoEnableBuilder = MaterialAlertDialogBuilder(context)
                    incognitoEnableBuilder.setTitle(getString(R.string.dialog_incognito_title))
                    incognitoEnableBuilder.setMessage(getString(R.string.dialog_incognito_msg))
                    incognitoEnableBuilder.setCancelable(false)
                    incognitoEnableBuilder.setNegativeButton(R.string.dialog_incognito_cancel) { enableDialog, _ ->
                        enableDialog.dismiss()
                        AppConfig.initSaveBoolean("INCOGNITO_MODE", false)
                    }
                    incognitoEnableBuilder.setPositiveButton(
                        getString(R.string.dialog_incognito_okay),
                    ) { enableDialog, _ ->
                        enableDialog.dismiss()
                        AppConfig.initSaveBoolean("INCOGNITO_MODE", true)
                        // Enabling incognito here restarts the app for the same reason as the
                        // drawer toggle.
                        restartApp()
                    }
                    incognitoEnableBuilder.show()
                }
                incognitoDialogBuilder.show()
            }
            // Welcome dialog with the Plus promotion.
            else {
                // Users without Plus get the same text plus a promotion, and the positive button
                // opens PlusActivity instead of offering to enable incognito.
                val incognitoDialogBuilder = MaterialAlertDialogBuilder(
                    context,
                )
                incognitoDialogBuilder.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_incognito))
                incognitoDialogBuilder.setTitle(getString(R.string.incognito_welcome_title))
                incognitoDialogBuilder.setMessage(
                    (
                        getString(R.string.incognito_welcome_msg) + " " +
                            getString(R.string.incognito_welcome_plus_promotion)
                    ),
                )
                incognitoDialogBuilder.setCancelable(false)
                incognitoDialogBuilder.setNegativeButton(
                    getString(R.string.incognito_welcome_cancel),
                ) { dialog, _ ->
                    dialog.dismiss()
                    // Both buttons store the welcome flag, so this promotional variant also
                    // appears only once.
                    AppConfig.initSaveBoolean("incognito_welcome", true)
                }
                incognitoDialogBuilder.setPositiveButton(
                    getString(R.string.action_plus),
                ) { dialog, _ ->
                    dialog.dismiss()
                    AppConfig.initSaveBoolean("incognito_welcome", true)
                    startActivity(Intent(context, PlusActivity::class.java))
                }
                incognitoDialogBuilder.show()
            }
        }
    }
}
