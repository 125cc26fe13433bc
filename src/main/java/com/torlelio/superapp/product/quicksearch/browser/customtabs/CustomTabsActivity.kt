/*
 * Hosts one web tab inside an app shell and screens every incoming URL before any UI exists.
 * onCreate finishes early for a blocked site, a link handed off to another app, or an unsupported
 * external ACTION_VIEW URL. Otherwise it builds the shell, the tab content and the find bar,
 * registers result launchers, and starts view model initialization in lifecycleScope. Because
 * onCreate can return before `binding` is assigned, later callbacks reach the tab through
 * bindingOrNull. onPause writes the WebView state to a file whose name is kept in webViewStateFile
 * and also stored in the instance state.
 */
package com.torlelio.superapp.product.quicksearch.browser.customtabs

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.superapp.app.BaseApplication
import com.torlelio.superapp.product.quicksearch.browser.cursor.CursorView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ActivityCustomTabsBinding
import unnamed.ActivityCustomTabsFindPageBinding
import unnamed.Analytics
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.BackPressCallback
import unnamed.BottomNavState
import unnamed.CleanupTask
import unnamed.CustomTabsUrlLoader
import unnamed.DeviceUtils
import unnamed.ExternalIntentHandler
import unnamed.FileChooserResultCallback
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.IntentPrivacy
import unnamed.LazyViewModel
import unnamed.PendingDownload
import unnamed.PrivacyMode
import unnamed.ResultRegistry
import unnamed.SessionUtils
import unnamed.ShellConfig
import unnamed.ThemeProvider
import unnamed.ToolbarLayoutSpec
import unnamed.ToolbarState
import unnamed.TypefaceProvider
import unnamed.UiMode
import unnamed.UrlParser
import unnamed.ViewBindingUtils
import unnamed.ViewPlacement
import unnamed.WebViewFactory
import unnamed.WindowInsetsHelper
import unnamed.cleanupOldTaskFolders
import unnamed.webTab

/**
 * Android Activity entry point for `CustomTabsActivity`.
 *
 * Hosts a single web tab inside the app shell and coordinates intent handling,
 * the find bar, menus and lifecycle callbacks of the tab.
 */
class CustomTabsActivity : BaseActivity(), ThemeProvider {

    override fun resolveRenderMode() = UiMode.LEGACY

    val profileKey: String

    /**
     * Runs at construction, before onCreate, so AppHolder.application must already be set; if it
     * is not, error() throws IllegalStateException and the activity cannot be created.
     */
    init {
        val application: BaseApplication = AppHolder.application
            ?: error("Application runtime is not initialized yet.")
        profileKey = AppIdProvider.profileKey(application)
    }

    private val hostActivity: CustomTabsActivity = this

    lateinit var binding: ActivityCustomTabsBinding
    lateinit var appShell: AppShell
    lateinit var findPageBinding: ActivityCustomTabsFindPageBinding
    lateinit var fileChooserLauncher: ActivityResultLauncher<Intent>

    /**
     * Created lazily from this activity's viewModelStore using TypefaceProvider.Factory; its first
     * access is inside the coroutine launched at the end of onCreate.
     */
    private val viewModel by LazyViewModel(
        TypefaceProvider::class,
        { viewModelStore },
        { TypefaceProvider.Factory },
        { defaultViewModelCreationExtras },
    )

    private lateinit var toolbarSpec: ToolbarState
    var cleanupHandle: CleanupTask? = null
    private val urlLoader = CustomTabsUrlLoader()

    var permissionHandler: BottomNavState? = null
    var pendingDownload: PendingDownload? = null

    /**
     * When false, onCreateOptionsMenu returns false and no options menu is shown.
     */
    private var menuEnabled = true

    // Name of the file holding the saved WebView state.
    private var webViewStateFile: String? = null
    /**
     * Holds at most one state save at a time, because onPause cancels the previous job before it
     * launches a new one, and onDestroy cancels it as well.
     */
    private var saveStateJob: Job? = null
    var pendingIntent: Intent? = null

    /**
     * Lazy, so the handler is built only when an ACTION_VIEW intent or onNewIntent actually needs
     * to check or handle a URL.
     */
    private val externalUrlGate = lazy { ExternalIntentHandler(this) }

    // Key for the launcher kept in ResultRegistry while the activity lives.
    private val resultToken = Any()

    private val onBackCallback = BackPressCallback(this)

    /**
     * Replaces only the title in the immutable toolbar state, then pushes the whole config to the
     * shell so its other fields stay unchanged.
     */
    private fun setToolbarTitle(title: String) {
        toolbarSpec = toolbarSpec.copy(title = title)
        appShell.update(ShellConfig(toolbarSpec))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Prefers the intent's data URI and falls back to the website_url extra; both may be
        // absent, so the value may be null.
        val intentData = intent.dataString ?: intent.getStringExtra(EXTRA_WEBSITE_URL)
        val isBlockedWebsite = UrlParser.isBlockedWebsite(intentData)
        val resolvedLink = UrlParser.resolveAppLink(intentData)
        // When the open-in-app setting is off, appLink stays null and openInApp is never called.
        val appLink = if (AppShell.isOpenInAppEnabled(this)) resolvedLink else null

        // Precedence makes this blocked site OR (app link opened in another app); a blocked site
        // finishes first, and openInApp runs only when a link resolved, the setting allows it and
        // the site is not blocked.
        if (isBlockedWebsite || appLink != null && AppShell.openInApp(this, appLink.target)) {
            finish()
            return
        }

        // Returns without calling finish; the helper is responsible for whatever redirection it
        // performs.
        if (SessionUtils.redirectIfUnavailable(this)) {
            return
        }

        // Only ACTION_VIEW intents are checked here; intents with other actions skip this check.
        if (intent.action == Intent.ACTION_VIEW) {
            val gate = externalUrlGate.value
            if (!gate.isSupported(intent.dataString)) {
                Log.w(TAG, "Rejecting unsupported external URL: ${intent.data}")
                finish()
                return
            }
        }

        // The shell must exist before the next steps, because both the content container and the
        // chrome container come from it.
        appShell = inflateScreen(DEFAULT_SHELL_SPEC)

        val contentContainer = appShell.contentContainer()
        // Inflated with attachToRoot set to false so that layout params come from the container,
        // then added to it explicitly.
        val view = layoutInflater.inflate(R.layout.activity_custom_tabs, contentContainer, false)
        contentContainer.addView(view)
        val root = view as FrameLayout
        ViewBindingUtils.findChildViewById<CursorView>(view, R.id.cursor_layout)
        // Missing views throw NullPointerException with the resource name. The swipe refresh view
        // may be absent, which is why loadUrl reaches it with a safe call.
        val progressHorizontal = ViewBindingUtils.findChildViewById<LinearProgressIndicator>(view, R.id.progress_horizontal)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.progress_horizontal)
            )
        val swipeRefresh = ViewBindingUtils.findChildViewById<SwipeRefreshLayout>(view, R.id.swipe_refresh)
        val webViewContainer = ViewBindingUtils.findChildViewById<FrameLayout>(view, R.id.web_view_container)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.web_view_container)
            )
        binding = ActivityCustomTabsBinding(root, root, progressHorizontal, swipeRefresh, webViewContainer)

        val findPageView = layoutInflater.inflate(
            R.layout.activity_custom_tabs_find_page, appShell.chromeContainer(), false
        )
        val findPageClose = ViewBindingUtils.findChildViewById<Button>(findPageView, R.id.find_page_close)
        val findPageDown = ViewBindingUtils.findChildViewById<Button>(findPageView, R.id.find_page_down)
        val findPageUp = ViewBindingUtils.findChildViewById<Button>(findPageView, R.id.find_page_up)
        val findPageLayout = findPageView as FrameLayout
        val findText = ViewBindingUtils.findChildViewById<TextInputEditText>(findPageView, R.id.find_text_edit_text)
            ?: throw NullPointerException(
                "Missing required view with ID: " + findPageView.resources.getResourceName(R.id.find_text_edit_text)
            )
        findPageBinding = ActivityCustomTabsFindPageBinding(
            findPageLayout, findPageClose, findPageDown, findPageUp, findPageLayout, findText
        )
        // The find bar is built from the chrome container's inflater params but attached through
        // the shell above the chrome.
        appShell.attach(findPageLayout, ViewPlacement.ABOVE_CHROME)

        // Insets are not applied on TV devices. On API 30 and above the top inset goes to the
        // chrome and the bottom inset to the tab root; on older versions the chrome takes the full
        // inset.
        if (!DeviceUtils.isTvDevice(hostActivity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(appShell.chromeContainer(), InsetMode.TOP_ONLY),
                    InsetsListener(binding.customTabsRoot, InsetMode.BOTTOM_ONLY),
                )
            } else {
                WindowInsetsHelper.applyInsets(InsetsListener(appShell.chromeContainer(), InsetMode.FULL))
            }
        }

        // Launchers are registered during onCreate, because registerForActivityResult must run
        // before the activity reaches STARTED.
        fileChooserLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            FileChooserResultCallback(this)
        )

        // The permission result is ignored. The launcher is kept in ResultRegistry under
        // resultToken until onDestroy unregisters it.
        val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
        ResultRegistry.register(resultToken, permissionLauncher)

        lifecycleScope.launch {
            viewModel.initialize(this@CustomTabsActivity, savedInstanceState)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning false here keeps the options menu from being displayed.
        if (!menuEnabled) {
            return false
        }
        if (!DeviceUtils.isTvDevice(this)) {
            menuInflater.inflate(R.menu.activity_custom_tabs_menu, menu)
        }
        return true
    }

    /**
     * This may run after an early return from onCreate, so the tab is reached through
     * bindingOrNull, and the tab is destroyed before super.onDestroy.
     */
    override fun onDestroy() {
        cleanupHandle?.dispose()
        ResultRegistry.unregister(resultToken)
        saveStateJob?.cancel()
        saveStateJob = null
        Analytics.endSession("CUSTOM_TABS")
        bindingOrNull()?.webTab?.onDestroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // An unsupported URL is silently dropped, and the current page stays as it is.
        if (intent.action == Intent.ACTION_VIEW &&
            !externalUrlGate.value.isSupported(intent.dataString)
        ) {
            return
        }

        val isIncognitoMode = IntentPrivacy.privacyModeOf(intent) == PrivacyMode.INCOGNITO

        // A tab in the same privacy mode handles the intent; otherwise recreate to apply the mode.
        if (bindingOrNull()?.webTab?.isPrivateSession == isIncognitoMode) {
            externalUrlGate.value.handleIntent(intent)
        } else {
            // recreate() reuses getIntent, so the new intent has to be set first for the rebuilt
            // activity to read its privacy mode.
            this.intent = intent
            recreate()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // On TV devices the menu item is not handled here and falls through to super.
        if (!DeviceUtils.isTvDevice(this) && item.itemId == R.id.action_menu) {
            lifecycleScope.launch {
                viewModel.showMenu(this@CustomTabsActivity)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Save the WebView state under a file name derived from the current URL
        bindingOrNull()?.webTab?.let { wvc ->
            val url = wvc.currentUrl
            // A null URL gives the file name "custom_tabs_default".
            val fileId = url ?: "default"
            val fileName = "custom_tabs_$fileId"
            val bundle = SessionUtils.saveWebViewState(wvc)
            // A null bundle skips saving, and webViewStateFile keeps its previous name.
            if (bundle != null) {
                saveStateJob?.cancel()
                saveStateJob = lifecycleScope.launch {
                    // The helper receives both the previous and the new file name.
                    // webViewStateFile is updated only after the call returns, so a cancelled job
                    // leaves it unchanged.
                    SessionUtils.savePageStateAndClearOldIfChanged(
                        this@CustomTabsActivity,
                        webViewStateFile,
                        fileName,
                        bundle
                    )
                    webViewStateFile = fileName
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Old task folders are cleaned up on the main dispatcher at every resume.
        lifecycleScope.launch(Dispatchers.Main) {
            cleanupOldTaskFolders()
        }
        // Runtime settings are refreshed before the tab resumes, so a resumed tab already uses the
        // current settings.
        bindingOrNull()?.webTab?.refreshRuntimeSettings()
        bindingOrNull()?.webTab?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A failure while saving is logged instead of crashing; if putString throws,
        // super.onSaveInstanceState is skipped.
        try {
            // Only the state file name goes into the instance state.
            webViewStateFile?.let { outState.putString("webview_state_file", it) }
            super.onSaveInstanceState(outState)
        } catch (e: Exception) {
            Log.e(TAG, "onSaveInstanceState: failed", e)
        }
    }

    override fun onStop() {
        // The tab is paused in onStop rather than onPause, so it keeps running while the activity
        // is only partly hidden; onResume resumes it.
        bindingOrNull()?.webTab?.onPause()
        super.onStop()
    }

    /**
     * Returns null until onCreate has assigned binding, which never happens when onCreate returns
     * early.
     */
    fun bindingOrNull(): ActivityCustomTabsBinding? = if (::binding.isInitialized) binding else null

    /**
     * Creates the tab in the privacy mode read from the current intent. It returns true once a tab
     * is attached; otherwise it shows the unavailable message and returns false.
     */
    override suspend fun openTabSession(): Boolean {
        val isPrivate = IntentPrivacy.privacyModeOf(intent) == PrivacyMode.INCOGNITO
        val webTab = WebViewFactory.createAndAttachWebView(
            this@CustomTabsActivity,
            binding.webViewContainer,
            isPrivate
        )
        if (webTab != null) {
            return true
        }
        SessionUtils.showWebViewUnavailable(this@CustomTabsActivity)
        return false
    }

    override fun loadUrl(url: String) {
        // A load that arrives after finish() or destruction is ignored.
        if (isFinishing || isDestroyed) {
            return
        }
        binding.swipeRefresh?.isRefreshing = false
        // The loader's callback finishes the activity.
        urlLoader.load(binding.webTab, url) { finish() }
    }

    companion object {
        private const val TAG = "CustomTabsActivity"
        private const val EXTRA_WEBSITE_URL = "website_url"

        /**
         * The shell uses the lite toolbar layout placed into toolbar_container.
         */
        val DEFAULT_SHELL_SPEC: AppShellSpec = AppShellSpec(
            ToolbarLayoutSpec(
                R.layout.container_app_toolbar_lite,
                R.id.toolbar_container,
            )
        )
    }
}
