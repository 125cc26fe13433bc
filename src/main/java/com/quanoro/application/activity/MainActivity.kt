/*
 * Runs a single-screen browser around a WebView with a side navigation rail. onCreate warns on low
 * device memory, fires a startup network request on a Volley queue, wires listeners, picks a user
 * agent from a preference and loads the last or home page. onResume re-reads the browsing
 * preferences on every return, so options changed elsewhere take effect then. Navigation width and
 * focus move together: toggleNavigation widens the rail and focuses it, and applyNavigationWidth
 * restores the normal width and hands focus back to the web content. onActivityResult returns
 * file-chooser picks to whichever pending WebView upload callback exists.
 */
package com.quanoro.application.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import androidx.fragment.app.StartupResponseListener
import androidx.fragment.app.BrowserBackCallback
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import app.settings.BaseActivity
import app.browser.ui.BrowserWebViewClient
import app.browser.ui.ClearDataDialogListener
import app.browser.ui.DialogDismissListener
import app.browser.ui.DownloadStartListener
import app.browser.ui.MainActivityValueCallback
import app.browser.ui.MainWebChromeClient
import app.browser.ui.UrlEditorActionListener
import com.android.volley.toolbox.Volley
import com.quanoro.tvsearch.R
import binding.ActivityBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import errors.RequestErrorListener
import navigation.NavigationItemListener
import prefs.AppPreferences
import request.StartupRequest
import response.ResponseHandler
import com.google.android.material.snackbar.Snackbar as SnackbarFactory

class MainActivity : BaseActivity() {
    val fileChooserRequestCode = 2000
    var uploadCallback: android.webkit.ValueCallback<Uri>? = null
    @JvmField val activity = this

    /**
     * Assigned first thing in onCreate; any member that touches it before then throws because it
     * is lateinit.
     */
    lateinit var binding: ActivityBinding
    /**
     * Holds the queue created in onCreate so that onDestroy can stop it; stays null until onCreate
     * has run.
     */
    private var startupQueue: com.android.volley.RequestQueue? = null

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Long-pressing the D-pad center toggles the navigation when the "back_button" option is enabled.
     *
     * @param event Key event
     * @return the result of the default dispatching
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        // Only a long press of the center key while it is down counts, so a short press still acts
        // as a normal select.
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER &&
                action == KeyEvent.ACTION_DOWN &&
                event.isLongPress &&
                AppPreferences.preferences().getBoolean("back_button", false)) {
            toggleNavigation()
        }
        // The event is always passed on, even after toggling, so default key handling still runs.
        return super.dispatchKeyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        binding.webView.run {
            // Results for other request codes pass straight through to super untouched.
            if (requestCode == uploadRequestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    // A successful result with no intent leaves the run block early; super is
                    // still called and the pending callback is not answered.
                    intent ?: return@run

                    // Only one callback is served: the let yields Unit once the single-URI
                    // callback exists, so the elvis branch runs only when that callback is null.
                    uploadMessage?.let { callback ->
                        callback.onReceiveValue(intent.data)
                        uploadMessage = null
                    } ?: filePathCallback?.apply {
                        // Stays null when the intent carries neither a data string nor clip data,
                        // so the multi-file callback then gets null.
                        var results: Array<Uri?>? = null
                        try {
                            // A single pick arrives as the data string and becomes a one-element
                            // array. For example, two files chosen together give a null data
                            // string and two clip items, producing a two-element array.
                            intent.dataString
                                ?.let { results = arrayOf<Uri?>(Uri.parse(intent.dataString)) }
                                ?: intent.clipData?.let { clipData ->
                                    results = arrayOfNulls<Uri>(clipData.itemCount).apply {
                                        // Keep the items read so far if one of them fails
                                        try {
                                            // If reading an item throws, the slots not yet filled
                                            // stay null in the array that is delivered.
                                            for (i in indices) {
                                                this[i] = clipData.getItemAt(i).uri
                                            }
                                        } catch (_: Exception) {
                                        }
                                    }
                                }
                        } catch (_: Exception) {
                        }
                        // Called outside the try, so the callback is answered even when parsing
                        // failed.
                        onReceiveValue(results)
                        // Cleared after delivery so the same callback is never answered twice.
                        filePathCallback = null
                    }
                } else {
                    // Cancel or failure still answers the pending callback with null, which leaves
                    // the page free to open the chooser again.
                    uploadMessage?.let { callback ->
                        callback.onReceiveValue(null)
                        uploadMessage = null
                    } ?: filePathCallback?.apply {
                        onReceiveValue(null)
                        filePathCallback = null
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    @SuppressLint("SetJavaScriptEnabled", "UnsafeOptInUsageError", "DefaultLocale")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val memInfo = ActivityManager.MemoryInfo()
        val ams = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        ams?.getMemoryInfo(memInfo)
        // Converts bytes to mebibytes, so a device reporting 768 MiB gets the cancelable
        // low-memory warning, while one reporting 400 MiB hits the first branch. At 1024 MiB or
        // more, neither dialog appears.
        val currentMem = memInfo.totalMem / (1024 * 1024)
        val activity = this@MainActivity
        when {
            currentMem < 512 -> {
                // Below 512 MiB the WebView is destroyed and the dialog cannot be dismissed; its
                // only button goes to the clear-data listener.
                binding.webView.destroy()
                val alert = AlertDialogBuilder(activity)
                alert.setTitle(R.string.not_compatible_memory_dialog_title)
                alert.setMessage(R.string.not_compatible_memory_dialog_msg)
                alert.setCancelable(false)
                alert.setPositiveButton(R.string.close_app, ClearDataDialogListener(activity, 2))
                alert.show()
            }

            currentMem < 1024 -> {
                val alert = AlertDialogBuilder(activity)
                alert.setTitle(R.string.low_memory_dialog_title)
                alert.setMessage(R.string.low_memory_dialog_msg)
                alert.setCancelable(true)
                alert.setPositiveButton(android.R.string.ok, DialogDismissListener(2))
                alert.show()
            }
        }

        // Remove scrollview bars from NavigationView
        binding.navigationView.run { getChildAt(0)?.isVerticalScrollBarEnabled = false }

        // The last focus request wins, so focus ends on the cursor layout whenever that view can
        // take it.
        binding.navigationView.clearFocus()
        binding.webView.requestFocus()
        binding.cursorLayout.requestFocus()

        // The hint appears only when the long-press navigation option is on, the same preference
        // that dispatchKeyEvent checks.
        if (AppPreferences.preferences().getBoolean("back_button", false)) {
            SnackbarFactory.make(
                binding.mainLayout,
                getString(R.string.hint_options_menu_snack),
                Snackbar.LENGTH_LONG
            )
                .show()
        }

        // Clear Cache
        val responseHandler = ResponseHandler(14)
        // The cache is cleared before the startup request is added, so that request cannot be
        // served from an earlier cached reply.
        val requestQueue = Volley.newRequestQueue(activity).also { startupQueue = it }
        requestQueue.cache.clear()
        requestQueue.add(StartupRequest(StartupResponseListener(responseHandler, 1, activity), RequestErrorListener(2)))

        binding.urlEdit.run {
            setOnEditorActionListener(UrlEditorActionListener(this@MainActivity))
        }

        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        packageManager

        // Show the Plus badge on the left navigation
        if (AppPreferences.getBoolean("PLUS_VERSION", false)) {
            // onCreate only sets the logo here; onResume also switches the text badge, so both
            // stay in sync after a return.
            binding.plusLogo.visibility = View.VISIBLE
        } else {
            binding.plusLogo.visibility = View.GONE
        }

        // Navigation Menu
        binding.navigationView.setNavigationItemSelectedListener(
            NavigationItemListener(3, this)
        )
        // The menu's icons keep their own colours, which tell the items apart on the icon-only rail.
        binding.navigationView.itemIconTintList = null
        val nav = binding.navigationView.menu
        val buy_plus = nav.findItem(R.id.action_buy)
        // The buy entry is hidden once the Plus flag is set; a missing item is skipped by the safe
        // call.
        buy_plus?.isVisible = !AppPreferences.getBoolean("PLUS_VERSION", false)

        // Setup UserAgents
        val pInfo = WebViewCompat.getCurrentWebViewPackage(activity)
        val webSettings = binding.webView.settings
        // The android and linux agents embed the version name of the current WebView package,
        // which may be null if none is found. Any unlisted value leaves the WebView's default
        // agent.
        when (AppPreferences.preferences().getString("web_engine", "android")) {
            "android" -> binding.webView.settings.userAgentString =
                "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " +
                        Build.MODEL + " Build/" + Build.ID +
                        "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/" +
                        pInfo?.versionName + " Mobile Safari/537.36"

            "ios" -> webSettings.userAgentString =
                "Mozilla/5.0 (iPhone; CPU iPhone OS 16_4_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.4 Mobile/15E148 Safari/604.1"

            "linux" -> binding.webView.settings.userAgentString =
                "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Ubuntu/23.04 Chrome/" +
                        pInfo?.versionName + " Safari/537.36"

            "macos" -> binding.webView.settings.userAgentString =
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 13_3) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.4 Safari/605.1.15"
        }
        webSettings.apply {
            cacheMode = WebSettings.LOAD_DEFAULT
            // HTTPS pages will not load HTTP subresources under this mode.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // Paired with overview mode, pages lay out at their declared or a wide viewport and
            // then zoom out to fit the screen width.
            useWideViewPort = true
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            loadsImagesAutomatically = true
            // Zoom is turned off on every path, with no pinch and no on-screen controls.
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            // Lets media start playing without a tap, which matters when input comes from a remote
            // or D-pad.
            setMediaPlaybackRequiresUserGesture(false)
        }
        binding.webView.run {
            // ScrollBars
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            isVerticalScrollBarEnabled = true
            isHorizontalScrollBarEnabled = true
            overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
            isScrollbarFadingEnabled = true
            isLongClickable = true
            webChromeClient = MainWebChromeClient(this@MainActivity)
            webViewClient = BrowserWebViewClient(this@MainActivity, 0)
            // Enable Google Safe Browsing
            if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
                WebViewCompat.startSafeBrowsing(
                    this@MainActivity,
                    MainActivityValueCallback(this@MainActivity)
                )
            }
            // Enable AutoFill
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
            setDownloadListener(DownloadStartListener(this@MainActivity))

            // Reopens the last saved page, falls back to the home page preference, and then to a
            // built-in default.
            loadUrl(
                AppPreferences.getString(
                    "latest_url",
                    AppPreferences.getString("sengine_home", "https://google.com")
                )
            )
        }

        // Registered with this activity as lifecycle owner, so back presses reach
        // BrowserBackCallback only while the activity is at least started.
        onBackPressedDispatcher
            .addCallback(
                this,
                BrowserBackCallback(this, 1)
            )
    }

    override fun onDestroy() {
        // Stops the startup queue so its pending work ends with the activity; nothing is stopped
        // if onCreate never created the queue.
        startupQueue?.stop()
        super.onDestroy()
    }

    override fun onPause() {
        // Pauses the WebView's page work while the activity is hidden; onResume reverses this.
        binding.webView.onPause()
        super.onPause()
    }

    @SuppressLint("SetJavaScriptEnabled", "UnsafeOptInUsageError")
    override fun onResume() {

        // Show the Plus badge on the left navigation
        if (AppPreferences.getBoolean("PLUS_VERSION", false) ) {
            binding.plusLogo.visibility = View.VISIBLE
            binding.plusTxt.visibility = View.GONE
        } else {
            binding.plusLogo.visibility = View.GONE
            binding.plusTxt.visibility = View.VISIBLE
        }

        // These settings are reapplied on every resume from the current preferences rather than
        // fixed once in onCreate.
        binding.webView.run {
            onResume()
            resumeTimers()
            settings.javaScriptEnabled = !AppPreferences.preferences().getBoolean("block_js", false)
            // When the auto_images preference is true, network images are blocked, not loaded.
            settings.blockNetworkImage = AppPreferences.preferences().getBoolean("auto_images", false)
            settings.javaScriptCanOpenWindowsAutomatically =
                !AppPreferences.preferences().getBoolean("block_popups", true)
            // When this preference is true, third-party cookies are refused both through the view
            // and through the shared CookieManager; otherwise both accept them.
            if (AppPreferences.preferences().getBoolean("third_cookies", false)){
                setThirdPartyCookiesEnabled(false)
                val manager = android.webkit.CookieManager.getInstance()
                manager.setAcceptThirdPartyCookies(binding.webView, false)
            } else {
                setThirdPartyCookiesEnabled(true)
                val manager = android.webkit.CookieManager.getInstance()
                manager.setAcceptThirdPartyCookies(binding.webView, true)
            }

            // First-party cookies are accepted whatever the preferences say.
            android.webkit.CookieManager.getInstance().setAcceptCookie(true)

            // WEBVIEW
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.allowFileAccess = true
            settings.allowContentAccess = true
            settings.setGeolocationEnabled(true)

            // Make sure the navigation view is at the desired width.
            applyNavigationWidth()
        }
        // Remove scrollview bars from NavigationView
        binding.navigationView.run { getChildAt(0)?.isVerticalScrollBarEnabled = false }

        registerShakeAndAnalytics()
    }

    // Used by long-hold D-Pad center presses to show/hide navigation.
    fun toggleNavigation() {
        // If the navigation is fully open, bring it back to its normal width.
        if (binding.navigationView.layoutParams.width ==
            resources.getDimensionPixelSize(R.dimen.navigation_full_width)
        ) {
            applyNavigationWidth()
        } else {
            // Trigger access to the navigation.
            val navigationParams = binding.navigationView.layoutParams
            navigationParams.width =
                resources.getDimensionPixelSize(R.dimen.navigation_full_width)
            // Assigning the params back is what makes the new width take effect.
            binding.navigationView.layoutParams = navigationParams
            // Shift focus to the Navigation.
            binding.webView.clearFocus()
            binding.cursorLayout.clearFocus()
            // Focus moves to the rail so the D-pad can reach its items straight away.
            binding.navigationView.requestFocus()
        }
    }

    /**
     * Three choices: the neutral button only dismisses, while clear and exit both go to the
     * clear-data listener with different modes.
     */
    fun showExitDialog() {
        val alert = AlertDialogBuilder(activity)
        alert.setTitle(resources.getString(R.string.exit_dialog_title))
        alert.setMessage(resources.getString(R.string.exit_dialog_msg))
        alert.setCancelable(true)
        alert.setNeutralButton(
            resources.getString(R.string.exit_dialog_cancel),
            DialogDismissListener(1)
        )
        alert.setNegativeButton(
            resources.getString(R.string.exit_dialog_clear),
            ClearDataDialogListener(this, 0)
        )
        alert.setPositiveButton(
            resources.getString(R.string.exit_dialog_exit),
            ClearDataDialogListener(this, 1)
        )
        alert.show()
    }

    // Used to ensure the navigation view is at the right width in some scenarios.
    fun applyNavigationWidth() {
        val navigationParams = binding.navigationView.layoutParams

        // Use the normal width, or 0 when the navigation is hidden in settings.
        navigationParams.width =
            if (!AppPreferences.preferences().getBoolean("hide_nav", false)) {
                resources.getDimensionPixelSize(R.dimen.navigation_width)
            } else {
                0
            }

        binding.navigationView.layoutParams = navigationParams
        // Focus returns to the web content, with the cursor layout requested last, mirroring the
        // focus setup in onCreate.
        binding.navigationView.clearFocus()
        binding.webView.requestFocus()
        binding.cursorLayout.requestFocus()
    }
}
