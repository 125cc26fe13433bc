/*
 * Hosts the settings screen, choosing a one- or two-pane layout from a boolean resource and
 * keeping a settings search beside it. onCreate builds the shell, bindings, insets and search
 * views, then sets up the navigation hosts and restores pages across a change of layout using keys
 * that onSaveInstanceState writes. Opening a page always goes through navigateToPreference, which
 * checks access and picks the detail controller when a detail pane exists and the main one
 * otherwise. Search rows come from loadSearchIndex, filtered by runSearch through
 * isPreferenceEnabled; each launchSearch cancels the previous search job first.
 */
package com.torlelio.superapp.shared.settings.v2.screen

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.quanoro.tvsearch.R
import com.torlelio.intelligence.TorlelioIntelligence
import com.torlelio.nextui.component.LoadingIndicator
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AccessPolicy
import unnamed.AppGraph
import unnamed.AppIdProvider
import unnamed.AppRuntime
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.BottomBarItem
import unnamed.CipherKeyLoader
import unnamed.ConfettiRunnable
import unnamed.CustomizationSource
import unnamed.Defaults
import unnamed.DetailBinding
import unnamed.DeviceUtils
import unnamed.DnsProviders
import unnamed.FeatureFlag
import unnamed.FeatureFlags3
import unnamed.FeatureGate
import unnamed.FlagReader
import unnamed.FragmentCallback
import unnamed.HelpFlags
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.LoaderState
import unnamed.MainBinding
import unnamed.NavControllerBinder
import unnamed.NavListener
import unnamed.OptionsMenuDelegate
import unnamed.PaddingInsetsListener
import unnamed.PaneMode
import unnamed.PermissionUtils
import unnamed.PreferenceKeys
import unnamed.PromoFlags
import unnamed.ReleaseChannel
import unnamed.SearchBinding
import unnamed.SearchController
import unnamed.SearchResultAdapter
import unnamed.SearchSetup
import unnamed.SessionRepository
import unnamed.SettingsSearchItem
import unnamed.ShellConfig
import unnamed.SubscriptionFlags
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewFinder2
import unnamed.ViewIdFactory
import unnamed.ViewPlacement
import unnamed.WindowInsetsHelper
import unnamed.PreferenceAdapter as PreferenceListAdapter
import unnamed.QuotaTier as QuotaPlan

/**
 * Settings screen with an adaptive single/two-pane layout and a shared settings search.
 */
class SettingsActivity : BaseNavigationActivity(), ConfettiRunnable.Owner, FragmentCallback.Owner {

    /**
     * Package sets that isSettingAvailable and isPreferenceEnabled match against packageName to
     * show or hide rows per host app.
     */
    companion object {
        // Predefined package sets for cross-app preference visibility
        private val SEARCH_APP_PACKAGES = setOf(
            "com.torlelio.superapp",
            "com.quanoro.quicksearch",
            "com.quanoro.tvsearch",
            "com.quanoro.downloader"
        )

        private val DEVICE_CARE_PACKAGES = setOf(
            "com.torlelio.superapp",
            "com.quanoro.care"
        )

        private val FILE_MANAGER_PACKAGES = setOf(
            "com.torlelio.superapp",
            "com.torlelio.files"
        )

        private val SOUNDWAVE_PACKAGES = setOf(
            "com.torlelio.superapp",
            "com.soundwave",
            "com.soundwave.tv"
        )

        private val FORCE_DARK_PACKAGES = setOf(
            "com.torlelio.superapp",
            "com.quanoro.quicksearch",
            "com.quanoro.tvsearch",
            "com.quanoro.downloader"
        )
    }

    /**
     * Alias of this, passed where the code needs the activity itself.
     */
    private val selfActivity: SettingsActivity = this

    /**
     * The lateinit bindings are assigned in onCreate after the shell is installed; onResume and
     * navigateToPreference check mainBinding.isInitialized before touching the progress indicator.
     */
    private lateinit var appShell: AppShell
    private lateinit var mainBinding: MainBinding
    /**
     * Stays null when the shell offers no detail container, which is the single-pane case.
     */
    private var detailBinding: DetailBinding? = null
    private lateinit var searchBinding: SearchBinding

    /**
     * Set only when a detail pane is found in onCreate; navigateToPreference returns false in
     * two-pane mode if it is missing.
     */
    private var detailNavHost: NavHostFragment? = null
    /**
     * Holds the running search so that launchSearch can cancel it before starting a new one and
     * stale results are never submitted late.
     */
    private var searchJob: Job? = null
    /**
     * runSearch returns early while this is null, so the adapter must be assigned before the first
     * launchSearch.
     */
    private var searchAdapter: SearchResultAdapter? = null
    private var searchController: SearchController? = null

    private var optionsMenuHelper: OptionsMenuDelegate? = null

    /** Every searchable row of the settings pages, read once by loadSearchIndex. */
    private var searchIndex: List<SettingsSearchItem> = emptyList()

    override val navigationMode: UiMode = UiMode.LEGACY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = layoutInflater
        // The resource decides whether the shell is built with a detail pane.
        val isTwoPaneResource = inflater.context.resources.getBoolean(R.bool.app_host_wide_two_pane)
        val config = ShellConfig.create(
            content = ViewIdFactory.forId(R.id.content),
            paneMode = if (isTwoPaneResource) PaneMode.TWO_PANE else PaneMode.SINGLE
        )
        val shell = CipherKeyLoader.inflateShell(inflater, config)

        val contentView = shell.contentView()
        // The preferences layout is inflated straight into the shell's content view, so lookups
        // for nav_host_main search inside that view.
        inflater.inflate(R.layout.activity_preferences, contentView)
        // The main navigation host is required; without it onCreate throws, naming the missing
        // resource in the message.
        val navHostMainView = ViewFinder2.findChildViewById<View>(contentView, R.id.nav_host_main)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(contentView.resources.getResourceName(R.id.nav_host_main))
            )

        val progressView = ViewFinder2.findChildViewById<View>(contentView, R.id.progress)
        val mainBinding = MainBinding(navHostMainView as FragmentContainerView)

        // The detail layout is inflated only when the shell provides a detail container; otherwise
        // detailBinding stays null for the rest of onCreate.
        val detailBinding = shell.detailContainer()?.let { parent ->
            val rootView = inflater.inflate(R.layout.activity_preferences_detail, parent, false)
            parent.addView(rootView)
            DetailBinding(rootView as FragmentContainerView)
        }

        // In two-pane mode a loading indicator is added above the shell chrome, where
        // getProgressIndicator can later find it by R.id.progress.
        if (detailBinding != null) {
            val view = inflater.inflate(R.layout.activity_preferences_progress, shell.coordinator, false)
            view as LoadingIndicator
            shell.addView(view, ViewPlacement.ABOVE_CHROME)
        }

        // The shell is installed before the fields are assigned and before the inset code below
        // reads appShell and mainBinding.
        installAppShell(shell)

        this.appShell = shell
        this.mainBinding = mainBinding
        this.detailBinding = detailBinding

        // The search bar root must exist; requireNotNull throws IllegalArgumentException if the
        // shell has none.
        val backStackIcon = shell.searchBarRoot?.let { SearchBinding.bind(it) }
        requireNotNull(backStackIcon)
        this.searchBinding = backStackIcon

        optionsMenuHelper = OptionsMenuDelegate(selfActivity)

        // TV devices get no inset handling at all.
        if (!DeviceUtils.isTv(selfActivity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // A detail pane is detected by any of three view ids; the same three-id test
                // recurs across this class wherever one or two panes matter.
                val hasDetailPane = findViewById<View?>(R.id.nav_host_detail) != null ||
                        findViewById<View?>(R.id.pane_detail) != null ||
                        findViewById<View?>(R.id.pane_storage) != null
                val mainBottomInsetMode = if (!hasDetailPane) InsetMode.BOTTOM_ONLY else InsetMode.TABLET_BOTTOM_ONLY

                // In two panes the top inset goes to the coordinator and the bottom inset to each
                // pane separately, so both lists clear the system bars.
                if (hasDetailPane) {
                    val topInsetListener = InsetsListener(appShell.coordinator, InsetMode.TOP_ONLY)
                    val bottomInsetListener = InsetsListener(this.mainBinding.navHostMain, InsetMode.TABLET_BOTTOM_ONLY)
                    val detailBottomInsetListener =
                        InsetsListener(this.detailBinding?.navHostDetail, InsetMode.TABLET_BOTTOM_ONLY)
                    WindowInsetsHelper.applyTwoPane(topInsetListener, bottomInsetListener, detailBottomInsetListener)
                } else {
                    val topInsetListener = InsetsListener(appShell.coordinator, InsetMode.TOP_ONLY)
                    val bottomInsetListener = InsetsListener(this.mainBinding.navHostMain, mainBottomInsetMode)
                    WindowInsetsHelper.apply(topInsetListener, bottomInsetListener)
                }
            } else {
                // Below Android 11 (API 30) one listener applies every inset to the root layout.
                WindowInsetsHelper.apply(InsetsListener(appShell.rootLayout(), InsetMode.FULL))
            }
        }

        // The flag decides whether the local search bottom bar item is enabled in the shell spec.
        val isLocalSearchEnabled = FlagReader.read(FeatureFlag.localSearchBottomBar) as Boolean
        appShell.applySpec(
            AppShellSpec(
                bottomBarItems = listOf(BottomBarItem(R.id.local_search_bottom_bar, isLocalSearchEnabled))
            )
        )

        SearchSetup(this)
        // Tapping a result calls openSettingsSearchResult with the tapped row.
        val adapter = SearchResultAdapter(::openSettingsSearchResult)
        searchAdapter = adapter
        searchBinding.resultList.adapter = adapter
        val resultList = searchBinding.resultList
        // The listener is given the list's bottom padding as read here.
        ViewCompat.setOnApplyWindowInsetsListener(resultList, PaddingInsetsListener(resultList.paddingBottom))
        resultList.requestApplyInsets()
        // The empty view starts hidden; runSearch shows it only for a non-empty query with no
        // matches.
        searchBinding.emptyView.visibility = View.GONE

        // Attaching the shell comes after the adapter is wired, and the search controller below is
        // created only after that.
        appShell.attach(this)

        searchController = SearchController(this, searchBinding.searchBar, searchBinding.searchView).apply { attach() }

        searchBinding.searchView.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Each edit restarts the search; launchSearch cancels the previous job, so only the
            // newest query reaches the adapter.
            override fun afterTextChanged(s: Editable?) {
                launchSearch()
            }
        })

        // The index loads in the background; until it is ready searchIndex is empty and searches
        // find nothing, and loadSearchIndex then reruns the search.
        lifecycleScope.launch { loadSearchIndex() }

        // The main host gets the settings graph before any code below asks for
        // mainNavController().
        setupNavHost(R.id.nav_host_main, R.navigation.settings_nav_graph)

        val hasDetailPane = findViewById<View?>(R.id.nav_host_detail) != null ||
                findViewById<View?>(R.id.pane_detail) != null ||
                findViewById<View?>(R.id.pane_storage) != null
        // True when the pane layout differs from the one the state was saved in
        val wasTwoPane = savedInstanceState?.containsKey("settings_two_pane") == true &&
                savedInstanceState.getBoolean("settings_two_pane") != hasDetailPane

        // Two-pane branch: the detail host must already be in the layout, and its controller gets
        // a graph if it has none.
        if (hasDetailPane) {
            val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_detail) as? NavHostFragment
                ?: error("Settings detail NavHostFragment bulunamad\u0131.")
            detailNavHost = fragment
            // Reading graph throws when no graph is set, so runCatching turns that into a test for
            // whether one must be set.
            fragment.navController?.let { controller ->
                if (runCatching { controller.graph }.isFailure) {
                    controller.setGraph(R.navigation.settings_nav_graph)
                }
                // On a first start, or after the layout changed, the detail pane is reset to the
                // blank page, and popping settingsFragment inclusively leaves no settings root in
                // it.
                if (savedInstanceState == null || wasTwoPane) {
                    controller.navigate(
                        R.id.settingsBlankFragment, null,
                        NavOptions.Builder()
                            .setPopUpTo(R.id.settingsFragment, true)
                            .build(),
                        null
                    )
                }
                // Moving from one pane to two: a page open in the main pane is moved into detail.
                // Example: a narrow screen showing the appearance page is widened, so main pops
                // back to settingsFragment and detail opens the appearance page with the same
                // arguments.
                if (wasTwoPane) {
                    val currentEntry = mainNavController().currentBackStackEntry
                    if (currentEntry != null && currentEntry.destination.id != R.id.settingsFragment) {
                        val destId = currentEntry.destination.id
                        val args = currentEntry.arguments
                        mainNavController().popBackStack(R.id.settingsFragment, false, false)
                        controller.navigate(destId, args, null, null)
                    }
                }
            }
        } else if (wasTwoPane) {
            // Moving from two panes to one: the page saved from the detail pane is reopened in
            // main. A missing key gives 0, and 0, the blank page and the settings root are
            // skipped.
            val savedDestId = savedInstanceState?.getInt("settings_detail_destination") ?: 0
            if (savedDestId != 0 && savedDestId != R.id.settingsBlankFragment && savedDestId != R.id.settingsFragment) {
                val args = savedInstanceState?.getBundle("settings_detail_arguments")
                mainNavController().navigate(savedDestId, args, null, null)
            }
        }

        // Lifecycle callbacks are registered recursively on both hosts; the boolean tells the
        // callback which pane a fragment belongs to.
        mainNavHost().childFragmentManager.registerFragmentLifecycleCallbacks(FragmentCallback(this, false), true)
        detailNavHost?.childFragmentManager?.registerFragmentLifecycleCallbacks(FragmentCallback(this, true), true)

        // Back presses and destination changes of the detail controller are routed to the binder
        // and to NavListener.
        detailNavHost?.let { nav ->
            nav.navController?.let { controller ->
                onBackPressedDispatcher.addCallback(NavControllerBinder(controller))
                controller.addOnDestinationChangedListener(NavListener(this))
            }
        }

        // Only a fresh start honours the requested page; after recreation the restored back stack
        // is kept. The default "settings" means the root list and opens nothing.
        if (savedInstanceState == null) {
            val startFragment = intent?.getStringExtra("extra_fragment") ?: "settings"
            val startArgs = intent?.getBundleExtra("extra_fragment_args")
            if (startFragment != "settings") {
                val inTwoPane = findViewById<View?>(R.id.nav_host_detail) != null ||
                        findViewById<View?>(R.id.pane_detail) != null ||
                        findViewById<View?>(R.id.pane_storage) != null
                // Animation and back-stack popping are used only in single pane.
                navigateToPreference(startFragment, startArgs, animate = !inTwoPane)
            }
        }

        // An intent carrying a non-blank search key in single pane posts ConfettiRunnable to the
        // root layout, so it runs after the current layout pass.
        intent?.getBundleExtra("extra_fragment_args")?.getString("settings_search_preference_key")?.let { key ->
            if (!key.isBlank()) {
                val currentTwoPane = findViewById<View?>(R.id.nav_host_detail) != null ||
                        findViewById<View?>(R.id.pane_detail) != null ||
                        findViewById<View?>(R.id.pane_storage) != null
                if (!currentTwoPane) {
                    appShell.rootLayout().post(ConfettiRunnable(this))
                }
            }
        }
    }

    /**
     * The progress indicator is hidden again on resume, and the search is rerun so results reflect
     * any setting changed while the activity was paused.
     */
    override fun onResume() {
        super.onResume()
        if (::mainBinding.isInitialized) {
            getProgressIndicator().hide()
        }
        if (searchAdapter != null) {
            launchSearch()
        }
    }

    /**
     * Writes the keys onCreate reads to detect a layout change and to reopen the detail page in a
     * single pane.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val hasDetailPane = findViewById<View?>(R.id.nav_host_detail) != null ||
                findViewById<View?>(R.id.pane_detail) != null ||
                findViewById<View?>(R.id.pane_storage) != null
        outState.putBoolean("settings_two_pane", hasDetailPane)
        // Saves the detail controller's current page and arguments, if any, for restoring in a
        // single pane.
        detailNavHost?.navController?.let { controller ->
            controller.currentBackStackEntry?.let { entry ->
                outState.putInt("settings_detail_destination", entry.destination.id)
                outState.putBundle("settings_detail_arguments", entry.arguments)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The delegate handles the item first; the framework sees only what it does not consume.
        return optionsMenuHelper?.onItemSelected(item) == true || super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is shown only when the delegate reports that it built one.
        return optionsMenuHelper?.onCreateMenu(menu) == true || false
    }

    override fun onDestroy() {
        // The search controller is released before super.onDestroy and the field cleared so no
        // later call reaches it.
        searchController?.release()
        searchController = null
        super.onDestroy()
    }

    /**
     * The page label is used as title, falling back to the settings string; navigation is shown
     * except on TV.
     */
    override fun buildToolbarState(destination: NavDestination): ToolbarState {
        val label = destination.label ?: getString(R.string.action_settings)
        val showDetail = !DeviceUtils.isTv(this)
        return ToolbarState(label, showDetail)
    }

    /** A page resumed in the detail pane takes the focus on key-navigated devices. */
    override fun onFragmentEvent(kind: Int, fragment: Fragment?) {
        // Kind 1 is the only event acted on here.
        if (kind == 1 && DeviceUtils.usesKeyNavigation(this)) fragment?.view?.requestFocus()
    }

    /** A page opened from search by intent in single pane: the search view gives way to it. */
    override fun onDeferredRun(kind: Int) {
        searchBinding.searchView.hide()
    }

    /**
     * Looks in the shell first, then among the direct children of the content view; requireNotNull
     * throws if neither holds a LoadingIndicator with that id.
     */
    fun getProgressIndicator(): LoadingIndicator {
        val indicator = appShell.findView(R.id.progress) as LoadingIndicator?
            ?: appShell.contentView().children.firstOrNull { it.id == R.id.progress } as? LoadingIndicator
        return requireNotNull(indicator)
    }

    /**
     * The row's key travels in the arguments so the target page can find the preference; the row's
     * category picks the page.
     */
    private fun openSettingsSearchResult(item: SettingsSearchItem) {
        val arguments = Bundle()
        arguments.putString("settings_search_preference_key", item.key)
        val inTwoPane = findViewById<View?>(R.id.nav_host_detail) != null ||
                findViewById<View?>(R.id.pane_detail) != null ||
                findViewById<View?>(R.id.pane_storage) != null
        navigateToPreference(item.category, arguments, animate = !inTwoPane)
    }

    /**
     * Determines if a setting is available for the current app and device.
     * Considers app-specific visibility, device type (Phone/TV), and feature flags.
     */
    fun isSettingAvailable(key: String): Boolean {
        // error() throws IllegalStateException when the application runtime is unset; the feature
        // gate is checked for every key before any package rule.
        val app = AppRuntime.application ?: error("Application runtime is not initialized yet.")
        if (!FeatureGate.isSectionEnabled(key, AppIdProvider.appId(app), false)) {
            return false
        }

        // Example: a package outside SEARCH_APP_PACKAGES gets false for these three keys but true
        // for browser_settings, and the reverse holds for packages inside it.
        if (key == "quicksearch_settings" || key == "security_settings" || key == "search_settings") {
            return packageName in SEARCH_APP_PACKAGES
        }

        if (key == "browser_settings") {
            return packageName !in SEARCH_APP_PACKAGES
        }

        // Cursor settings need both a TV device and one of two packages.
        if (key == "cursor_settings") {
            return DeviceUtils.isTv(this) &&
                    packageName in setOf("com.torlelio.superapp", "com.quanoro.tvsearch")
        }

        if (key == "filemanager_settings") {
            return packageName in FILE_MANAGER_PACKAGES
        }

        if (key == "soundwave_settings") {
            return packageName in SOUNDWAVE_PACKAGES
        }

        if (key == "devicecare_settings") {
            return packageName in DEVICE_CARE_PACKAGES
        }

        if (key == "nextapp_settings") {
            return packageName == "com.torlelio.superapp"
        }

        // Keys without a rule here are available.
        return true
    }

    /**
     * Checks run cheapest and broadest first, and any failure returns false: the row's page must
     * be openable and available, the key allowed, any site permission in the extras allowed, and
     * the application's preference checker must accept it before the per-key rule decides.
     */
    suspend fun isPreferenceEnabled(item: SettingsSearchItem): Boolean {
        val key = item.key
        val category = item.category

        if (!AccessPolicy.canOpen(category, this) || !isSettingAvailable(item.category)) {
            return false
        }

        if (!PermissionUtils.isAllowed(key)) {
            return false
        }

        // A row may carry a permission type in its extras; its global site permission key must be
        // allowed.
        val permissionType = item.extras["permission_type"] as String?
        if (permissionType != null && !PermissionUtils.isAllowed("site_permission_global_".plus(permissionType))) {
            return false
        }

        // The application object must implement AppGraph; the cast throws otherwise.
        if (!(application as AppGraph).preferenceChecker.isAvailable(this, key)) {
            return false
        }

        val isMobile = !DeviceUtils.isTv(this)
        // Per-key visibility. Example for the release channel rows: on BETA, join_alpha and
        // leave_beta show while join_beta and leave_alpha hide.
        return when (key) {
            "notifications", "scan_second", "share_app", "other_apps" -> isMobile
            "privacy_settings" -> PermissionUtils.hasPrivacySettings(packageName)
            "web_security_settings" -> {
                // Web security belongs to a different parent page depending on whether the package
                // is a search app.
                val group = if (packageName in SEARCH_APP_PACKAGES) {
                    "security_settings"
                } else {
                    "browser_settings"
                }
                AccessPolicy.canOpen(group, this)
            }
            "site_settings" -> AccessPolicy.canOpen("site_settings", this)
            "pin_code_change" -> !isMobile &&
                    FeatureFlags3.instance.features.isEnabled(CustomizationSource.PARENTAL_CONTROL) &&
                    SessionRepository.getInstance().hasPinCode()
            "parental_control" -> !isMobile
            "app_icon_picker" -> isMobile && packageName != "com.quanoro.plus"
            "haptic_feedback" -> isMobile
            "customize_bottom_navigation" -> isMobile &&
                    packageName in setOf("com.torlelio.superapp", "com.quanoro.quicksearch")
            "cursor_settings" -> !isMobile &&
                    packageName in setOf("com.torlelio.superapp", "com.quanoro.tvsearch")
            "join_beta" -> ReleaseChannel.current() == ReleaseChannel.RELEASE
            "join_alpha" -> ReleaseChannel.current() == ReleaseChannel.BETA
            "leave_beta" -> ReleaseChannel.current() == ReleaseChannel.BETA
            "leave_alpha" -> ReleaseChannel.current() == ReleaseChannel.ALPHA
            "chromium_version" -> LoaderState.chromiumVersion(this) != null
            "webview_custom_user_agent" -> Defaults.getString("webview_user_agent", "default") == "custom"
            "force_dark_websites" -> packageName in FORCE_DARK_PACKAGES
            "browser_tv_back_button_behavior" -> !isMobile && packageName in SEARCH_APP_PACKAGES
            "torlelio_intelligence_version" -> {
                // This key is gated through the preference form of the feature gate; ai_settings
                // below uses the section form.
                val app = AppRuntime.application ?: error("Application runtime is not initialized yet.")
                FeatureGate.isPreferenceEnabled("torlelio_intelligence_version", AppIdProvider.appId(app), false)
            }
            "torlelio_intelligence_quota" ->
                setOf(QuotaPlan.FREE, QuotaPlan.UNLIMITED).contains(TorlelioIntelligence.snapshotStatus().tier)
            "help" -> !isMobile && SessionRepository.getInstance().supportsHelp() &&
                    FlagReader.read(HelpFlags.tvHelp) as Boolean
            "superapp_promotion" -> packageName !in setOf("com.torlelio.superapp", "com.quanoro.plus") &&
                    FlagReader.read(PromoFlags.superAppPromotion) as Boolean &&
                    SessionRepository.getInstance().canShowPromotion()
            "subscription" -> {
                // Shown for packages other than the excluded one, and only while the subscription
                // flag is on.
                packageName != "com.quanoro.plus" && FlagReader.read(SubscriptionFlags.subscription) as Boolean
            }
            "customize_browser_menu" -> packageName in SEARCH_APP_PACKAGES
            "app_features" -> AppRuntime.hasAppFeatures()
            "torlelio_os_version" -> packageName !in setOf("com.quanoro.burnfix", "com.quanoro.plus")
            "search_include_nextapp_apps" -> packageName == "com.torlelio.superapp" &&
                    FlagReader.read(FeatureFlag.nextAppAppsSearch) as Boolean
            "search_include_bookmarks" -> FlagReader.read(FeatureFlag.browserSearchSources) as Boolean
            "search_include_browsing_history" -> FlagReader.read(FeatureFlag.browserSearchSources) as Boolean
            "encrypted_dns_custom_url" -> DnsProviders.fromValue(
                Defaults.getString("encrypted_dns_provider", DnsProviders.defaultProvider.value)
            ) == DnsProviders.Custom
            "ai_settings" -> {
                // Unknown keys fall through to else and are shown.
                val app = AppRuntime.application ?: error("Application runtime is not initialized yet.")
                FeatureGate.isSectionEnabled("ai_settings", AppIdProvider.appId(app), false)
            }
            else -> true
        }
    }

    /**
     * Returns true when the target is open or was opened, and false when a check or lookup fails
     * or no controller can navigate.
     */
    fun navigateToPreference(target: String, arguments: Bundle?, animate: Boolean): Boolean {
        // The target name and any search key together select the destination page.
        val destination = PreferenceKeys.resolveTarget(target, arguments?.getString("settings_search_preference_key"))
        // The same access, permission and feature checks as isPreferenceEnabled guard navigation,
        // so an intent cannot open a page that search would hide.
        if (!AccessPolicy.canOpen(destination, selfActivity) || !isSettingAvailable(destination ?: "")) {
            return false
        }

        val permissionType = arguments?.getString("permission_type")
        if (permissionType != null && !PermissionUtils.isAllowed("site_permission_global_".plus(permissionType))) {
            return false
        }

        val searchKey = arguments?.getString("settings_search_preference_key")
        if (searchKey != null) {
            if (!PermissionUtils.isAllowed(searchKey)) {
                return false
            }
            val app = AppRuntime.application ?: error("Application runtime is not initialized yet.")
            if (!FeatureGate.isPreferenceEnabled(searchKey, AppIdProvider.appId(app), false)) {
                return false
            }
        }

        // A destination without an id in PreferenceKeys ends the call with false.
        val destId = PreferenceKeys.destinationId(destination) ?: return false

        // Two-pane layouts open pages in the detail controller; single pane uses main.
        val navController = if (findViewById<View?>(R.id.nav_host_detail) != null ||
            findViewById<View?>(R.id.pane_detail) != null ||
            findViewById<View?>(R.id.pane_storage) != null
        ) {
            detailNavHost?.navController ?: return false
        } else {
            mainNavController()
        }

        // Once state is saved, no navigation is attempted; the call reports success only if the
        // controller already shows a page.
        if (supportFragmentManager.isStateSaved) return navController.currentDestination != null

        val currentDest = navController.currentDestination
        // A target already on screen is not pushed again.
        if (currentDest?.id == destId) return navController.currentDestination != null

        if (navController.currentDestination == null) return false

        if (::mainBinding.isInitialized) getProgressIndicator().show()

        // Single pane pops the settings root inclusively and then disables the main controller's
        // back handling; two-pane uses single-top so repeated taps do not stack one page on
        // itself.
        val navOptions = if (animate) {
            NavOptions.Builder()
                .setPopUpTo(R.id.settingsFragment, true)
                .setEnterAnim(R.animator.nav_enter)
                .setExitAnim(R.animator.nav_exit)
                .setPopEnterAnim(R.animator.nav_pop_enter)
                .setPopExitAnim(R.animator.nav_pop_exit)
                .build()
        } else {
            NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setEnterAnim(R.animator.nav_enter)
                .setExitAnim(R.animator.nav_exit)
                .setPopEnterAnim(R.animator.nav_pop_enter)
                .setPopExitAnim(R.animator.nav_pop_exit)
                .build()
        }

        navController.navigate(destId, arguments, navOptions, null)
        if (animate) mainNavController().enableOnBackPressed(false)

        if (::mainBinding.isInitialized) getProgressIndicator().hide()

        return true
    }

    /**
     * Marks in the main settings list the row that matches the page now shown, redrawing only the
     * rows whose state changed.
     */
    fun highlightSelectedCategory(destinationId: Int) {
        val navFragment = supportFragmentManager.findFragmentById(R.id.nav_host_main) as? NavHostFragment ?: return
        // Only a settings list fragment that has a view can be highlighted; otherwise nothing
        // happens.
        val fragment = navFragment.childFragmentManager.fragments
            .filterIsInstance<SettingsFragment>()
            .firstOrNull { it.view != null } ?: return

        // The blank page maps to null and clears the highlight; destinations not listed leave the
        // current highlight unchanged.
        val category = when (destinationId) {
            R.id.generalSettingsFragment -> "general_settings"
            R.id.appearanceSettingsFragment -> "appearance_settings"
            R.id.aiSettingsFragment -> "ai_settings"
            R.id.productSettingsFragment, R.id.nextAppSettingsFragment -> "app_features"
            R.id.privacySettingsFragment, R.id.securitySettingsFragment -> "privacy_settings"
            R.id.searchSettingsFragment -> "search_settings"
            R.id.quickSearchSettingsFragment -> "quicksearch_settings"
            R.id.deviceCareSettingsFragment -> "devicecare_settings"
            R.id.fileManagerSettingsFragment -> "filemanager_settings"
            R.id.soundWaveSettingsFragment -> "soundwave_settings"
            R.id.browserSettingsFragment -> "browser_settings"
            R.id.aboutSettingsFragment -> "about_app"
            R.id.settingsBlankFragment -> null
            else -> return
        }

        val adapter = (fragment.listView.adapter as? PreferenceListAdapter) ?: return
        val previousCategory = adapter.selectedKey

        // In com.torlelio.superapp, these sub-app pages are grouped under the app_features row.
        var activeCategory = category
        // Example: in the package checked here, opening the device care page highlights the
        // app_features row instead of devicecare_settings.
        if (fragment.packageName == "com.torlelio.superapp" && destinationId in listOf(
                R.id.nextAppSettingsFragment,
                R.id.deviceCareSettingsFragment,
                R.id.fileManagerSettingsFragment,
                R.id.soundWaveSettingsFragment
            )
        ) {
            activeCategory = "app_features"
        }

        if (adapter.selectedKey != activeCategory) {
            adapter.selectedKey = activeCategory
            // Both the old and the new row are redrawn, and listOfNotNull skips a null key; an
            // index below 0 means that row is not in the list.
            for (key in listOfNotNull(previousCategory, activeCategory)) {
                val index = adapter.indexOfKey(key)
                if (index >= 0) {
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    fun launchSearch() {
        // A null text is treated as an empty query.
        val query = searchBinding.searchView.editText.text?.toString() ?: ""
        searchJob?.cancel()
        searchJob = lifecycleScope.launch { runSearch(query) }
    }

    /**
     * Phone-only: screens of 600dp or wider and TVs keep their toolbar. The title is replaced
     * while the navigation flag of the current destination is kept.
     */
    fun openSettingsDetail(title: String) {
        if (resources.configuration.smallestScreenWidthDp >= 600) return
        if (DeviceUtils.isTv(this)) return
        mainNavController().currentDestination?.let { destination ->
            val state = buildToolbarState(destination)
            updateToolbar(ToolbarState(title, state.showNavigation))
        }
    }

    /** Reads the rows of every page that has a preference XML, with the page as their category. */
    suspend fun loadSearchIndex() {
        val context = this
        // Inflation runs on Dispatchers.Default, and the result is assigned back on the calling
        // context.
        searchIndex = withContext(Dispatchers.Default) {
            val manager = PreferenceManager(context)
            PreferenceKeys.pages.flatMap { (category, page) ->
                val xml = page.xml ?: return@flatMap emptyList()
                val screen = manager.inflateFromResource(context, xml, null)
                flattenPreferences(screen).mapNotNull { preference ->
                    val title = preference.title?.toString()
                    // Rows without a key or with a blank title are left out of search; groups that
                    // have both are included like any other row.
                    if (preference.key == null || title.isNullOrBlank()) return@mapNotNull null
                    SettingsSearchItem(preference.key, category, title, preference.summary?.toString())
                }
            }
        }
        // Reruns the current query now that the index exists.
        launchSearch()
    }

    /** Lists every preference of [group], including those nested in categories, in order. */
    private fun flattenPreferences(group: PreferenceGroup): List<Preference> =
        (0 until group.preferenceCount).flatMap { index ->
            val preference = group.getPreference(index)
            // A group is listed before its children. Example: a screen with category C holding A
            // and B, then D, gives C, A, B, D.
            if (preference is PreferenceGroup) listOf(preference) + flattenPreferences(preference) else listOf(preference)
        }

    /** Shows the rows whose title or summary holds [query] and that can be opened here. */
    suspend fun runSearch(query: String) {
        val adapter = searchAdapter ?: return
        // Surrounding spaces are trimmed, and matching ignores case: "  dark " matches the title
        // "Dark mode".
        val text = query.trim()
        val results = if (text.isEmpty()) {
            emptyList()
        } else {
            // A text match is required first, so isPreferenceEnabled, which may suspend, runs only
            // for matching rows.
            searchIndex.filter { item ->
                (item.title.contains(text, true) || item.summary?.contains(text, true) == true) && isPreferenceEnabled(item)
            }
        }
        adapter.submitList(results)
        // An empty query hides the empty view even though the list is empty.
        searchBinding.emptyView.visibility = if (text.isNotEmpty() && results.isEmpty()) View.VISIBLE else View.GONE
    }
}
