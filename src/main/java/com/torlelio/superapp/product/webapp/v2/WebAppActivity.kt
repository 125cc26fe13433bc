/*
 * Hosts a web page inside the app shell and routes web3 links through a consent screen. onCreate
 * builds the shell, toolbar and insets, then creates the browser engine in a coroutine and only
 * after that handles the intent; handleIntent does nothing while webEngine is null. URLs come from
 * the intent data or the "app_url" extra, and shouldOpenInApp decides whether a URL is held back
 * instead of loaded. loadUrl's interception sends web3 URLs to the v2 Web3Activity, which comes
 * back here with "web3_mode" set so that same URL is then loaded. onPause writes page state to a
 * file whose name survives recreation through onSaveInstanceState.
 */
package com.torlelio.superapp.product.webapp.v2

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.product.quicksearch.v2.browser.cursor.CursorView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.BrowserChromeClient
import unnamed.BrowserServices
import unnamed.CustomTabsViewModel
import unnamed.IconModern as DefaultLogo
import unnamed.DeviceUtils
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.FullscreenVideoController as FullscreenController
import unnamed.InsetMode
import unnamed.LayoutSpec
import unnamed.Navigator
import unnamed.ResultContract
import unnamed.ResultRegistry
import unnamed.ScreenState
import unnamed.SessionRepository
import unnamed.SessionUtils
import unnamed.ShellConfig
import unnamed.IconSuperApp as SuperappLogo
import unnamed.ToolbarManager
import unnamed.ToolbarState
import unnamed.TvNavigationHandler
import unnamed.UiMode
import unnamed.UrlParser
import unnamed.WebAppBinding
import unnamed.WebTabController
import unnamed.WindowInsetsHelper

class WebAppActivity : BaseActivity() {

    override val uiMode: UiMode = UiMode.MODERN
    /**
     * Alias for the activity, passed as context and owner, as in initWebEngine and loadUrl's
     * navigate callback.
     */
    private val self = this

    // UI
    private lateinit var binding: WebAppBinding
    /**
     * Set in onCreate after the launch-redirect check, so it stays uninitialized when that check
     * returns early.
     */
    private lateinit var appShell: AppShell
    /**
     * The menu callbacks check isInitialized so they never touch this before onCreate has created
     * it.
     */
    private lateinit var toolbarManager: ToolbarManager

    // Browser engine
    private var webEngine: WebTabController? = null
    /**
     * Used only by loadUrl, which passes it the current engine and an interception callback.
     */
    private val pageLoader = Navigator()

    // Session
    private var savedStateFile: String? = null
    /**
     * Holds the latest background write of page state; onPause cancels the previous write before
     * starting another, and onDestroy cancels it.
     */
    private var saveJob: Job? = null

    /**
     * Its result callback reprocesses the activity's current intent through handleIntent.
     */
    var resultLauncher2: ActivityResultLauncher<Any?>? = null
    /**
     * Identity key under which the result launcher is registered in onCreate and unregistered in
     * onDestroy; a fresh Any() per instance keeps different activity instances apart.
     */
    private val resultKey = Any()
    private val viewModel: CustomTabsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    private var sessionJob: BrowserChromeClient? = null
    private var pendingNavigation: FullscreenController? = null

    // Shell feature flags.
    val toolbarEnabled = true
    val showStatusBar = true

    /**
     * True whenever the running app id differs from the superapp id, the same id onCreate uses to
     * pick the toolbar logo.
     */
    fun isStandaloneApp(): Boolean = AppIdProvider.appId(this) != "com.torlelio.superapp"


    // ========== App Lifecycle ==========


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the redirect helper reports true, onCreate stops here, leaving appShell, binding
        // and toolbarManager unset.
        if (SessionUtils.handleLaunchRedirect(this)) return
        // TOOLBAR_CONFIG supplies the lite toolbar layout, and the shell's content container
        // receives the page layout below.
        appShell = inflateScreen(TOOLBAR_CONFIG)

        val layoutInflater = layoutInflater
        val custom = appShell.contentContainer()

        // Inflate child layout and bind views
        val root = layoutInflater.inflate(R.layout.v2_activity_main_webapp, custom, false)
        // The layout is inflated with attachToRoot false so the root view itself is returned, then
        // added here by hand.
        custom.addView(root)
        val frameLayout = root as FrameLayout

        // Map views from inflated content
        val cursor_layout = root.findViewById<CursorView>(R.id.cursor_layout)
        val swipe_refresh = root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        val webViewContainer = root.findViewById<FrameLayout>(R.id.webViewContainer)

        // Only the container is checked; a missing swipe_refresh is passed on as null, which
        // loadUrl tolerates with a safe call.
        if (webViewContainer == null) {
            val resName = root.resources.getResourceName(R.id.webViewContainer)
            throw NullPointerException("Missing required view with ID: $resName")
        }

        binding = WebAppBinding(
            root = frameLayout,
            swipeRefresh = swipe_refresh,
            webViewContainer = webViewContainer,
        )
        // If trademark policy provided, show disclaimer dialog
        val isTrademark = intent.getBooleanExtra("is_trademark", false)
        // The disclaimer is informational: OK only dismisses it, and loading continues either way.
        if (isTrademark) {
            AlertDialogBuilder(this)
                .setTitle(R.string.webapp_dialog_title)
                .setMessage(R.string.webapp_dialog_msg)
                .setPositiveButton(R.string.webapp_dialog_ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }

        // Block screenshots and recents previews if secure
        val isSecure = intent.getBooleanExtra("is_secure", false)
        if (isSecure) {
            // FLAG_SECURE is given as both value and mask, so only that bit changes.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE,
            )
        }

        // Wire the options menu
        toolbarManager = ToolbarManager(self)

        // Handle system bar insets, except on TV devices
        if (!DeviceUtils.isTvDevice(self)) {

            // Handle insets based on Android version
            if (Build.VERSION.SDK_INT >= 30) {
                // Android 11+: toolbar takes the top inset, content the bottom inset
                WindowInsetsHelper.applyInsets(
                    appShell.appBar() to InsetMode.TOP_ONLY,
                    binding.root to InsetMode.BOTTOM_ONLY
                )
            } else {
                // Android 10 and below: toolbar host takes all insets
                WindowInsetsHelper.applyInsets(
                    appShell.appBar() to InsetMode.FULL
                )
            }

        }

        // AndroidX requires result registrations during creation, before the activity is started.
        resultLauncher2 = registerForActivityResult(ResultContract(2)) {
            handleIntent(intent)
        }

        val result4 =
            registerForActivityResult(ResultContract(4)) { }
        // The launcher is handed to ResultRegistry under resultKey; its own result callback is
        // empty.
        ResultRegistry.register(resultKey, result4)

        appShell.attach(this)

        // Apply a consistent initial toolbar state and actions via AppShellSpec
        val logo = if (AppIdProvider.appId(self) == "com.torlelio.superapp") SuperappLogo else DefaultLogo
        val initialToolbar = ToolbarState(title = "", icon = logo)

        appShell.applySpec(
            AppShellSpec(
                toolbar = initialToolbar,
            )
        )

        // checkNotNull throws IllegalStateException when the shell exposes no top bar.
        val toolbarBinding = checkNotNull(appShell.topBar)

        // Hide the toolbar completely on TV devices.
        if (DeviceUtils.isTvDevice(self)) {
            toolbarBinding.visibility = View.GONE
        }

        // Engine creation suspends, so it runs in the lifecycle scope; the saved file name is
        // restored first, and the intent is handled only if the engine was created.
        lifecycleScope.launch {
            savedStateFile = savedInstanceState?.getString("webview_state_file")
            if (initWebEngine()) handleIntent(intent)
        }

        // The session count is read and written through the repository store's function
        // references.
        AppIdProvider.trackSessions(
            read = SessionRepository.store()::getSessionCount,
            write = SessionRepository.store()::setSessionCount
        )

        // On TV the toolbar is hidden, insets are skipped, and remote navigation events go to a
        // TvNavigationHandler for this activity.
        if (DeviceUtils.isTvDevice(this)) {
            val registry = BaseNavigationActivity.RemoteNavigation()
            registry.listeners.add(TvNavigationHandler(this))
            registry.refresh()
        }
    }

    /**
     * Cancels the pending save, then destroys and nulls the engine before super.onDestroy, so
     * later handleIntent, onPause or onResume calls find no engine.
     */
    override fun onDestroy() {
        sessionJob?.close()
        ResultRegistry.unregister(resultKey)
        saveJob?.cancel()
        saveJob = null

        Analytics.release("WEB_APP")
        webEngine?.onDestroy()
        webEngine = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // Save the page state in the background.
        webEngine?.let { engine ->
            val url = engine.currentUrl ?: "default"
            // For example, with no current URL the key is web_app_default.
            val key = "web_app_$url"

            // State is captured synchronously, before engine.onPause below; only storing it runs
            // in the background.
            val stateFile = SessionUtils.captureState(engine)
            if (stateFile != null) {
                // Cancelling first means only the latest capture can set savedStateFile.
                saveJob?.cancel()
                saveJob = lifecycleScope.launch {
                    savedStateFile = SessionUtils.storeState(this@WebAppActivity, key, stateFile)
                }
            }
        }
        webEngine?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Registration runs in a coroutine and is paired with Analytics.release in onDestroy.
        lifecycleScope.launch { Analytics.register("WEB_APP") }

        ScreenState.update(this, false)

        // Runtime settings are refreshed before the engine resumes.
        webEngine?.refreshRuntimeSettings()
        webEngine?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The file name is stored under the key onCreate reads back; any exception, including one
        // from super, is logged and not rethrown.
        try {
            savedStateFile?.let { outState.putString("webview_state_file", it) }
            super.onSaveInstanceState(outState)
        } catch (e: Exception) {
            Log.e("WebAppActivity", "onSaveInstanceState: error saving state", e)
        }
    }


    // ========== Menu ==========

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning false shows no menu when onCreate stopped before creating the toolbar manager.
        if (!::toolbarManager.isInitialized) return false
        toolbarManager.setupMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!::toolbarManager.isInitialized) return super.onOptionsItemSelected(item)
        // Items the manager does not handle fall through to the default handling.
        if (toolbarManager.handleMenuItem(item.itemId)) return true
        return super.onOptionsItemSelected(item)
    }

    /**
     * Handles a new intent delivered while this activity is running.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes the new intent the one later read by shouldOpenInApp and by the result
        // callback.
        setIntent(intent)
        handleIntent(intent)
    }


    // ========== WebView Configuration ==========

    private suspend fun initWebEngine(): Boolean {
        // If no engine is created, the load error is shown and false is returned, so onCreate's
        // coroutine skips handleIntent.
        val engine = BrowserServices.engines.createEngine(
            context = self,
            container = binding.webViewContainer,
            preferChromium = false
        )

        if (engine == null) {
            SessionUtils.showLoadError(this)
            return false
        }

        webEngine = engine

        return true
    }



    private fun handleIntent(intent: Intent) {
        // Intent data takes precedence over the "app_url" extra; with neither present, a load
        // error is shown, and a URL that shouldOpenInApp accepts is not loaded.
        val engine = webEngine ?: return

        if (intent.data != null) {
            val intentData = intent.dataString ?: return
            if (shouldOpenInApp(intentData)) return
            engine.loadEngineUrl(intentData)
            return
        }

        val appUrl = intent.getStringExtra("app_url")
        if (appUrl == null) {
            lifecycleScope.launch { SessionUtils.showLoadError(this@WebAppActivity) }
            return
        }
        if (shouldOpenInApp(appUrl)) return

        // Record the URL in the background, then load it
        lifecycleScope.launch { SessionRepository.store().saveLastUrl(appUrl) }
        // The URL save is launched but not awaited, so loading starts without waiting for it.
        engine.loadEngineUrl(appUrl)
    }

    private fun shouldOpenInApp(targetUrl: String): Boolean {
        // For example, a consent screen starts this activity with web3_mode true and app_url U;
        // when U reaches this check it returns false, so U is loaded instead of being held back
        // again.
        if (intent.getBooleanExtra("web3_mode", false) &&
            targetUrl.equals(intent.getStringExtra("app_url"))
        ) {
            return false // needed for web3 loading url
        }
        val isWeb3Url = UrlParser.isWeb3Url(targetUrl)

        // Parsing is skipped when web3 is disabled, and a URL that isWeb3Url accepts is
        // intercepted only when web3 is enabled.
        val web3Url = UrlParser.parse(targetUrl)
            .takeIf { AppShell.isWeb3Enabled(this) }
        // With web3 disabled, web3Url is null and the second test fails, so the result is false;
        // with it enabled, a parsed URL the shell intercepts or a URL isWeb3Url accepts gives
        // true.
        if ((web3Url != null && AppShell.shouldInterceptUrl(this, web3Url.url)) ||
            (isWeb3Url && AppShell.isWeb3Enabled(this))
        ) {
            return true
        }
        return false
    }

    /**
     * Loads [url] through the navigator unless the activity is finishing or destroyed.
     */
    fun loadUrl(url: String) {
        // The navigate callback is true only when the shell intercepts the parsed URL and
        // openWeb3Consent also returns true; && skips the consent launch for URLs the shell does
        // not intercept.
        if (isFinishing || isDestroyed) return

        // Reset refresh indicator
        binding.swipeRefresh?.isRefreshing = false

        // Delegate loading through the navigator abstraction.
        pageLoader.navigate(webEngine, url) { web3Url ->
            AppShell.shouldInterceptUrl(self, web3Url.url) && self.openWeb3Consent(web3Url.url)
        }
    }

    private fun openWeb3Consent(url: String): Boolean {
        // With the flag off this returns false, so loadUrl's callback does not report the URL as
        // handled.
        if (!FlagReader.read(FeatureFlags.WEB3)) return false

        return runCatching {
            // The URL falls back from parse, to resolve, to the raw string, so the extra is never
            // null.
            val targetUrl = UrlParser.parse(url)?.url ?: UrlParser.resolve(url)?.url ?: url
            // Opens the Web3Activity of the web3.v2 package by class name.
            startActivity(
                Intent()
                    .setClassName(this, "com.torlelio.superapp.product.web3.v2.Web3Activity")
                    .putExtra("web3_url", targetUrl),
                null
            )
            // The result is true on success, and through getOrDefault also after a logged failure.
            true
        }.onFailure {
            Log.w("WebAppActivity", "openWeb3Consent: unable to open consent gate", it)
        }.getOrDefault(true)
    }

    /**
     * TOOLBAR_CONFIG is passed to inflateScreen at the start of onCreate.
     */
    companion object {
        // Shell configuration with the lite toolbar layout.
        val TOOLBAR_CONFIG = ShellConfig(topBar = LayoutSpec(R.layout.v2_container_app_toolbar_lite, R.id.widget_toolbar))
    }
}
