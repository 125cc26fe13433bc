/*
 * Shows a web page from an incoming intent inside an in-app web view, or finishes when the URL is
 * blocked, unsupported or handed to an external app. onCreate checks the URL, then builds the
 * shell, content binding and find bar, and starts setupWebView in a coroutine. setupWebView passes
 * the intent to the lazy UrlFilter, which calls loadUrl; loadUrl navigates and updates the toolbar
 * title. The other lifecycle callbacks reach the web view controller through
 * AppIdProvider.controllerOf(binding), so they work only after the binding exists. onPause writes
 * web view state to a file whose name onSaveInstanceState then stores.
 */
package com.torlelio.superapp.product.quicksearch.v2.browser.customtabs

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ActivityBinding
import unnamed.Analytics
import unnamed.AppIdProvider
import unnamed.AppRuntime
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.BottomNavState
import unnamed.CustomTabsCallback
import unnamed.CustomTabsViewModel
import unnamed.DeviceUtils
import unnamed.FileChooserCallback
import unnamed.FindBarBinding
import unnamed.InsetMode
import unnamed.InsetTarget
import unnamed.IntentPrivacy
import unnamed.LayoutSpec
import unnamed.MenuState
import unnamed.Navigator
import unnamed.PrivacyMode
import unnamed.ResultContract
import unnamed.ResultRegistry
import unnamed.SessionUtils
import unnamed.ShellConfig
import unnamed.SystemBarInsets
import unnamed.ThemeProvider
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.UrlFilter
import unnamed.UrlParser
import unnamed.ViewPlacement
import unnamed.WebTabController
import unnamed.WebViewFactory

class CustomTabsActivity : BaseActivity(), ThemeProvider {

    override val uiMode: UiMode = UiMode.MODERN

    override fun currentUiMode(): UiMode = uiMode

    private lateinit var binding: ActivityBinding
    private lateinit var appShell: AppShell
    private var findBarBinding: FindBarBinding? = null
    private var fileChooserLauncher: ActivityResultLauncher<Any?>? = null

    private var toolbarSpec = ToolbarState(null)
    private var sessionJob: WebTabController? = null
    private var menuState: MenuState? = null
    private var contentPolicy: BottomNavState? = null
    private var webViewStateFile: String? = null
    private var saveStateJob: Job? = null
    private var pendingIntent: Intent? = null

    /**
     * Evaluated when the activity is constructed, so it throws if AppRuntime.application is still
     * null.
     */
    private val cacheDirName = AppIdProvider.cacheDirName(
        AppRuntime.application ?: error("Application runtime is not initialized yet."),
    )


    private val self: CustomTabsActivity = this
    private val viewModel: CustomTabsViewModel by viewModels { CustomTabsViewModel.Factory }
    private val navigator = Navigator()
    private var menuEnabled = true

    /**
     * Built only on first use; every URL the filter accepts is routed to loadUrl.
     */
    private val urlFilterLazy = lazy {
        UrlFilter(navigator) {
            loadUrl(it)
        }
    }

    /**
     * This object is the key for this instance's ResultRegistry entry and is used again in
     * onDestroy to unregister it.
     */
    private val resultLock = Any()

    private val callback = CustomTabsCallback(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the intent carries no data URI, the "website_url" extra is used instead.
        val data = intent.dataString ?: intent.getStringExtra("website_url")
        val invalid = UrlParser.isBlocked(data)
        // resolved stays null whenever AppShell.canOpenExternalApp returns false, so no external
        // handoff is tried.
        val resolved = UrlParser.resolve(data).takeIf { AppShell.canOpenExternalApp(self) }
        // A blocked URL, or one handed to an external app, finishes the activity before any layout
        // is inflated. openExternalApp is called only when a target resolved and the URL is not
        // blocked.
        if (invalid || (resolved != null && AppShell.openExternalApp(self, resolved.target))) {
            finish(); return
        }
        // This returns without calling finish, leaving the outcome to handleLaunchRedirect.
        if (SessionUtils.handleLaunchRedirect(self)) return
        // Only ACTION_VIEW intents go through the filter check; other actions skip it.
        if (intent.action == Intent.ACTION_VIEW && !urlFilterLazy.value.isSupported(intent.dataString)) {
            Log.w(TAG, "Rejecting unsupported external URL: ${intent.data}")
            finish(); return
        }

        // The shell must exist first, because the binding is inflated into its content container
        // and the find bar into its overlay container.
        appShell = inflateScreen(DEFAULT_SHELL_SPEC)

        binding = ActivityBinding.inflate(
            layoutInflater, appShell.contentContainer(), true,
        )

        // Not attached on inflate; addChromeView places the root in the chrome instead.
        findBarBinding = FindBarBinding.inflate(
            layoutInflater, appShell.overlayContainer(), false,
        )
        appShell.addChromeView(findBarBinding!!.root, ViewPlacement.ABOVE_CHROME)

        // No system bar insets are applied on television devices.
        if (!DeviceUtils.isTelevision(self)) {
            // From API 30 the top and bottom insets go to separate views.
            if (Build.VERSION.SDK_INT >= 30) {
                SystemBarInsets.apply(
                    InsetTarget(appShell.overlayContainer(), InsetMode.TOP_ONLY),
                    InsetTarget(binding.rootContainer, InsetMode.BOTTOM_ONLY),
                )
            } else {
                SystemBarInsets.apply(InsetTarget(appShell.overlayContainer(), InsetMode.FULL))
            }
        }

        // Done in onCreate because AndroidX requires result launchers to be registered before the
        // activity reaches STARTED.
        fileChooserLauncher = registerForActivityResult(
            ResultContract(2),
            FileChooserCallback(this),
        )

        ResultRegistry.register(
            resultLock,
            registerForActivityResult(
                ResultContract(4),
            ) { },
        )

        // binding is already set at this point, and the coroutine is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch {
            setupWebView()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!menuEnabled) return false
        // On television the menu stays empty but true is still returned.
        if (!DeviceUtils.isTelevision(self)) {
            menuInflater.inflate(R.menu.v2_activity_custom_tabs_menu, menu)
        }
        return true
    }

    override fun onDestroy() {
        // Each step here is null-safe, because onCreate may have returned before the binding or
        // state was set up.
        contentPolicy?.release()
        ResultRegistry.unregister(resultLock)
        saveStateJob?.cancel()
        saveStateJob = null

        Analytics.release("CUSTOM_TABS")
        bindingOrNull()?.let { AppIdProvider.controllerOf(it)?.onDestroy() }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.action == Intent.ACTION_VIEW &&
            !urlFilterLazy.value.isSupported(intent.dataString)
        ) return

        // If the binding or controller is missing, currentPrivacy is null and the activity is
        // recreated.
        val requestedPrivacy = IntentPrivacy.fromIntent(intent)
        val currentPrivacy = bindingOrNull()?.let {
            AppIdProvider.controllerOf(it)?.isPrivateSession
        }

        // Reuse the page only when the requested privacy mode matches the running session.
        if (currentPrivacy != null && (requestedPrivacy == PrivacyMode.INCOGNITO) == currentPrivacy) {
            urlFilterLazy.value.handleIntent(intent)
        } else {
            // The new intent is set first so that the recreated activity's onCreate reads it.
            setIntent(intent)
            recreate()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!DeviceUtils.isTelevision(self) && item.itemId == R.id.action_menu) {
            lifecycleScope.launch { }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        bindingOrNull()?.let { holder ->
            AppIdProvider.controllerOf(holder)?.let { controller ->
                val url = controller.getCurrentUrl()
                // The URL is part of the file name; a null URL gives "custom_tabs_default".
                val file = "custom_tabs_${url ?: "default"}"
                SessionUtils.saveWebViewState(controller)?.let { bundle ->
                    saveStateJob?.cancel()
                    saveStateJob = lifecycleScope.launch {
                        SessionUtils.persistWebViewState(self, file, bundle)
                        webViewStateFile = file
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.Main) { }
        // Runtime settings are refreshed before the controller resumes.
        bindingOrNull()?.let { AppIdProvider.controllerOf(it)?.refreshRuntimeSettings() }
        bindingOrNull()?.let { AppIdProvider.controllerOf(it)?.onResume() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        try {
            // Only the file name goes into the bundle. Exceptions from here, including those from
            // super, are logged and swallowed.
            webViewStateFile?.let { outState.putString(BUNDLE_WEB_VIEW_STATE, it) }
            super.onSaveInstanceState(outState)
        } catch (e: Exception) {
            Log.e(TAG, "onSaveInstanceState: failed", e)
        }
    }

    override fun onStop() {
        // This pairs with the controller's onResume call in onResume.
        bindingOrNull()?.let { AppIdProvider.controllerOf(it)?.onPause() }
        super.onStop()
    }

    /** Returns the binding, or null while the layout has not been inflated yet. */
    fun bindingOrNull(): ActivityBinding? = if (::binding.isInitialized) binding else null

    private suspend fun setupWebView(): Boolean {
        // The session is private only when the intent's privacy mode is INCOGNITO.
        val controller = WebViewFactory.create(
            this,
            binding.webViewContainer,
            IntentPrivacy.fromIntent(intent) == PrivacyMode.INCOGNITO,
        )
        if (controller != null) {
            controller.setEngineClient(callback)
            urlFilterLazy.value.handleIntent(intent)
            return true
        }
        // A null controller means no web view could be created; the URL is not handled and false
        // is returned.
        SessionUtils.onWebViewUnavailable(this)
        return false
    }

    private fun loadUrl(url: String) {
        // The UrlFilter can call back after the activity has started finishing, so loading stops
        // here in that case.
        if (isFinishing || isDestroyed) return
        binding.swipeRefresh?.isRefreshing = false
        val controller = AppIdProvider.controllerOf(binding)
        // The callback sets the title to the display URL and returns false.
        navigator.navigate(controller, url) { updateTitle(it.displayUrl); false }
    }

    private fun updateTitle(title: String?) {
        // The previous toolbar state is kept, so only the title changes between updates.
        toolbarSpec = toolbarSpec.copy(
            title = title,
        )
        appShell.updateChrome(
            AppShellSpec(toolbar = toolbarSpec),
        )
    }

    companion object {
        private const val TAG = "CustomTabsActivity"

        val DEFAULT_SHELL_SPEC = ShellConfig(
            topBar = LayoutSpec(
                R.layout.v2_container_app_toolbar_lite,
                R.id.widget_toolbar,
            ),
        )

        /**
         * Key under which onSaveInstanceState stores the name of the saved web view state file.
         */
        private const val BUNDLE_WEB_VIEW_STATE = "webview_state_file"
    }
}
