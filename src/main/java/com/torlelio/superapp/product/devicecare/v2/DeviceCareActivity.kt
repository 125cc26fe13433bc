/*
 * Hosts the device-care navigation graph and can hide its content behind a biometric lock overlay.
 * onCreate builds a shell whose chrome depends on whether the expanded rail layout applies, adds
 * the lock overlay and the nav host content, then wires navigation, toolbar, search and TV remote
 * handling. The unlockedState flow is the shared lock flag: lockScreen and unlockScreen flip it,
 * toggle the secure window flag and swap visibility between content and overlay, while
 * updateNavigationChrome, getToolbarActions and handleAppsBackPress read it. The lifecycle drives
 * the cycle: onPause locks when the view model reports the lock enabled, onResume starts the
 * biometric check while locked, and an authentication result carrying a cipher unlocks.
 */
package com.torlelio.superapp.product.devicecare.v2

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.BottomNavigationView
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.NavigationRailView
import com.torlelio.nextui.component.SearchBar
import com.torlelio.nextui.component.SearchView
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.product.devicecare.v2.apps.AppsFragment
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.ActionTopBarMode
import unnamed.ActivityAction
import unnamed.ActivityCallback
import unnamed.ActivityClickListener
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.BiometricLayoutBinding
import unnamed.BiometricPromptFactory
import unnamed.BottomBarMetrics
import unnamed.CallbackToggle
import unnamed.ChromeConfig
import unnamed.CipherKeyLoader
import unnamed.CryptoSuccess
import unnamed.DestinationListener
import unnamed.DeviceCareLayoutBinding
import unnamed.DeviceCareViewModel
import unnamed.DeviceUtils
import unnamed.FeatureFlags
import unnamed.FlagReader as FlagStore
import unnamed.FragmentFactoryWrapper
import unnamed.InsetMode
import unnamed.InsetTarget
import unnamed.LayoutSpec
import unnamed.NavItemSelectedListener
import unnamed.NavSelectionSync
import unnamed.SearchBackCallback
import unnamed.SearchBarFocus
import unnamed.SearchBarState
import unnamed.SearchQueryWatcher
import unnamed.SearchResultMapper
import unnamed.SearchResultsAdapter
import unnamed.SearchTopBarMode
import unnamed.ShellConfig
import unnamed.ShellFactory
import unnamed.SnackbarAnchors
import unnamed.SnackbarStyle
import unnamed.SortedAppItem
import unnamed.SuperAppTopBarMode
import unnamed.SystemBarsHelper
import unnamed.ToolbarAction
import unnamed.ToolbarActionItem
import unnamed.ToolbarActionProvider
import unnamed.ToolbarManager
import unnamed.ToolbarState
import unnamed.TopBarMode
import unnamed.TvFocusListener
import unnamed.UiMode
import unnamed.ViewBundle
import unnamed.ViewModelFactoryProducer
import unnamed.ViewPlacement
import unnamed.ViewUtils
import unnamed.WindowInsetsHelper
import androidx.biometric.BiometricPrompt.CryptoObject as ah0
import androidx.navigation.NavController as cv5
import unnamed.NavOptionsOf as fv5
import com.google.android.material.snackbar.Snackbar as k38
import androidx.viewbinding.ViewBindings as u0a
import androidx.navigation.NavBackStackEntry as wu5
import androidx.biometric.BiometricManager as yg0

/**
 * Activity that answers toolbar actions, numbered callbacks and navigation item selections for the
 * helpers it builds in onCreate, all routed back into the navigation controller or the apps
 * fragment.
 */
class DeviceCareActivity : BaseNavigationActivity(), ToolbarActionProvider, ActivityCallback.Owner, NavItemSelectedListener.Owner {

    override val uiStyle: UiMode = UiMode.MODERN

    fun usesLegacyToolbar(): Boolean = false

    val hasSearchBar: Boolean = true
    val hasBottomBar: Boolean = true
    val hasToolbar: Boolean = true
    /**
     * True when the running app id differs from the super-app id that resolveTopBarMode also
     * compares against.
     */
    fun isStandaloneHost(): Boolean = AppIdProvider.appId(this) != "com.torlelio.superapp"

    /**
     * These three are assigned in onCreate right after installAppShell; any read before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DeviceCareLayoutBinding
    lateinit var appShell: AppShell
    lateinit var biometric: BiometricLayoutBinding
    lateinit var toolbarManager: ToolbarManager
    /**
     * Set once in onCreate from the current back stack entry.
     */
    var toolbarState: ToolbarState? = null
    /**
     * Kept so dispatchKeyEvent can route TV keys to the rail; null when the shell has no rail
     * view.
     */
    var navigationRail: NavigationRailView? = null
    /**
     * Null when either search view is missing from the shell, so lockScreen and
     * updateNavigationChrome close it through a safe call.
     */
    var searchBarController: SearchBarState? = null
    /**
     * Width and start margin captured after aligning the bottom navigation with the docked search
     * bar; while null, updateBottomBarLayout falls back to the measured width and a zero margin.
     */
    var bottomBarLayoutParams: BottomBarMetrics? = null
    /**
     * Held so onDestroy can detach it from the results list.
     */
    var searchResultsAdapter: SearchResultsAdapter? = null

    val viewModel: DeviceCareViewModel by viewModels(factoryProducer = ViewModelFactoryProducer(13))
    /**
     * Starts false, so the activity counts as locked until the coroutine launched at the end of
     * onCreate settles the state.
     */
    val unlockedState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val unlockedFlow: StateFlow<Boolean> = unlockedState.asStateFlow()
    val hostActivity: DeviceCareActivity = this
    /**
     * Looked up on every access, so it works only after setupNavHost has run in onCreate.
     */
    val navController: cv5 get() = mainNavController()

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events on a television are offered to the rail helper first; if it
        // consumes the key, normal dispatch is skipped.
        if (event.action == KeyEvent.ACTION_DOWN && DeviceUtils.isTelevision(this)) {
            if (ViewUtils.handleRailKey(navigationRail, currentFocus, event.keyCode)) return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(bundle: Bundle?) {
        // Set before super.onCreate because the fragment manager restores saved fragments during
        // that call and needs the wrapped factory by then.
        supportFragmentManager.fragmentFactory = FragmentFactoryWrapper(supportFragmentManager.fragmentFactory, 0)
        super.onCreate(bundle)

        val factory = layoutInflater
        // The expanded layout gets a rail plus a top bar; the compact one gets only the search
        // view and bottom controls, so topBarSpec matters only in the rail branch.
        val useRail = ViewUtils.isExpandedLayout(factory.context)
        val searchBarSpec = LayoutSpec(R.layout.v2_container_devicecare_search_view)
        val topBarSpec = if (factory.context.resources.getBoolean(R.bool.app_host_television)) {
            LayoutSpec(R.layout.v2_container_devicecare_tv_top_bar_modern, modern = R.layout.v2_container_devicecare_tv_top_bar_modern)
        } else {
            ShellConfig.defaultTopBar
        }

        val shellConfig = if (useRail) {
            ShellConfig(
                topBar = topBarSpec,
                searchView = searchBarSpec,
                bottomBar = LayoutSpec(R.layout.v2_container_devicecare_rail_modern)
            )
        } else {
            ShellConfig(
                searchView = searchBarSpec,
                bottomBar = LayoutSpec(R.layout.v2_container_devicecare_bottom_controls)
            )
        }

        val finalShellConfig = shellConfig.copy(wallpaper = R.drawable.abstract_wallpaper_01)
        val shell = ShellFactory.inflate(factory, finalShellConfig)

        // Without the rail, the floating toolbar is replaced by a bottom navigation bar in the same slot.
        if (!useRail) {
            shell.findView(R.id.floating_toolbar)?.let { floatingToolbar ->
                val parent = floatingToolbar.parent as ViewGroup
                val index = parent.indexOfChild(floatingToolbar)
                val params = floatingToolbar.layoutParams
                parent.removeView(floatingToolbar)
                val targetView = ViewUtils.createBottomNavigation(factory.context, R.id.dc_bottom_navigation, R.menu.v2_devicecare_navigation)
                // A leftover weight in a LinearLayout would override the explicit width set next.
                if (params is LinearLayout.LayoutParams) params.weight = 0.0f
                params.width = ViewUtils.measureNavigationWidth(targetView)
                params.height = ViewUtils.bottomNavigationHeight(factory.context)
                (params as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
                parent.addView(targetView, index, params)
                parent.background = null
                ViewUtils.adjustBottomBar(parent)
            }
        }

        val biometricView = factory.inflate(R.layout.v2_activity_main_devicecare_biometric, shell.getRoot(), false)
        val biometricRoot = biometricView as RelativeLayout

        val loginBtnId = R.id.biometric_login_btn
        val loginBtn: Button? = u0a.findChildViewById(biometricView, loginBtnId)

        val titleId = R.id.title
        val title: TextView? = u0a.findChildViewById(biometricView, titleId)

        // Picks the first missing view id, checking the login button before the title; 0 means
        // both were found, and takeIf turns that into null so the elvis branch builds the binding.
        val resolvedBinding0 = when {
            loginBtn == null -> loginBtnId
            title == null -> titleId
            else -> 0
        }.takeIf { it != 0 }

        // A missing view throws with its resource name, so a layout without the login button fails
        // here rather than at the click listener.
        val biometricBinding = resolvedBinding0?.let { missingId ->
            throw NullPointerException("Missing required view with ID: ${biometricView.resources.getResourceName(missingId)}")
        } ?: BiometricLayoutBinding(biometricRoot, biometricRoot, loginBtn!!)

        // The lock overlay sits below the shell chrome; lockScreen and unlockScreen only toggle
        // its visibility.
        shell.addView(biometricRoot, ViewPlacement.BELOW_CHROME)

        val centerContent = shell.contentContainer()
        val contentView = factory.inflate(R.layout.v2_activity_main_devicecare, centerContent, false)
        centerContent.addView(contentView)
        val contentRoot = contentView as LinearLayout

        val navId = R.id.nav_host_main
        val navHost: FragmentContainerView? = u0a.findChildViewById(contentView, navId)

        // The when yields the resource name when the nav host is absent and Unit otherwise, so
        // takeIf leaves null exactly when the host was found.
        val resolvedBinding = when {
            navHost == null -> contentView.resources.getResourceName(navId)
            else -> { }
        }.takeIf { it != Unit }

        val viewBinding: DeviceCareLayoutBinding = resolvedBinding?.let { missingId ->
            throw NullPointerException("Missing required view with ID: $missingId")
        } ?: DeviceCareLayoutBinding(contentRoot)

        // Installed before setupNavHost, which needs the nav host container already in the view
        // tree.
        installAppShell(shell)

        appShell = shell
        binding = viewBinding
        biometric = biometricBinding

        setupNavHost(R.id.nav_host_main, R.navigation.v2_device_care_nav_graph)
        // The intent's requested destination is honoured only on a fresh start, not when the
        // activity is recreated from saved state.
        if (bundle == null) {
            val requestedDest = intent.getIntExtra("devicecare_destination_id", 0)
            // The id must exist in the graph and differ from the start destination; top-level ids
            // go through the tab navigation path, while others are pushed with options built
            // around the start destination.
            if (requestedDest != 0 && navController.graph.findNode(requestedDest) != null) {
                val startDest = navController.graph.startDestinationId
                if (requestedDest != startDest) {
                    if (TOP_LEVEL_DESTINATION_IDS.contains(requestedDest)) {
                        navigateTopLevel(navController, requestedDest)
                    } else {
                        navController.navigate(requestedDest, null, fv5(false, false, startDest, true, false, -1, -1, -1, -1), null)
                        // Back press must not return to the start destination underneath.
                        val controller = navController
                        controller.enableOnBackPressed(false)
                    }
                }
            }
        }
        // Runs after any requested navigation, so a top-level tab whose feature flag is off is
        // replaced even when the intent asked for it.
        navigateToTopLevelIfNeeded()
        // Registered before the search back callback further down; the dispatcher tries the most
        // recently added enabled callback first, so an open search view is closed before this one
        // pops navigation.
        onBackPressedDispatcher.addCallback(this, object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { handleBackPress() }
        })
        toolbarManager = ToolbarManager(hostActivity, ActivityAction(this, 1), ActivityCallback(this, 0))

        // Televisions get no inset handling; API 30 and up pad only the top of the shell root,
        // older versions pad the content root on all sides.
        if (!DeviceUtils.isTelevision(hostActivity)) {
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsetsHelper.register(InsetTarget(appShell.getRoot(), InsetMode.TOP_ONLY))
            } else {
                WindowInsetsHelper.register(InsetTarget(appShell.contentRoot(), InsetMode.FULL))
            }
        }

        biometric.loginButton.setOnClickListener(ActivityClickListener(this, 12))
        appShell.bind(this)

        // The first toolbar title and mode come from whatever destination is current after the
        // navigation above.
        val initialTitle = resolveTitle(navController.currentBackStackEntry)
        toolbarState = ToolbarState(initialTitle, icon = resolveTopBarMode(navController.currentBackStackEntry?.destination?.id)).also {
            appShell.setToolbar(it)
        }

        // Listeners added here fire on every later destination change, keeping the toolbar, bottom
        // navigation and rail selection in step with the controller.
        navController.addOnDestinationChangedListener(DestinationListener(this, 1))

        val bottomNav = appShell.findView(R.id.dc_bottom_navigation) as BottomNavigationView?
        val navRail = appShell.findView(R.id.rail_navigation) as NavigationRailView?
        navigationRail = navRail

        bottomNav?.setOnItemSelectedListener(NavItemSelectedListener(this, 0))

        navRail?.let { rail ->
            rail.setOnItemSelectedListener(NavItemSelectedListener(this, 1))
            // On a television the rail takes initial focus so remote keys start there.
            if (DeviceUtils.isTelevision(this)) rail.requestFocus()
        }

        navController.addOnDestinationChangedListener(NavSelectionSync(bottomNav, navRail, this))

        val searchView = appShell.findView(R.id.dc_search_view) as SearchView?
        val searchBar = appShell.findView(R.id.search_bar) as SearchBar?

        if (searchView != null && searchBar != null) {
            searchBar.hint = getString(R.string.devicecare_apps_search)
            searchView.setupWithSearchBar(searchBar)
            // Saving is disabled so a recreated activity does not restore a stale query into the
            // field.
            searchView.editText.isSaveEnabled = false
            searchView.setHint(getString(R.string.devicecare_apps_search))
            SearchBarFocus.attach(this, searchBar, searchView)

            val resultsView = searchView.requireViewById<View>(R.id.dc_search_results)
            val recyclerView = resultsView as RecyclerView
            val deviceCareAdapter = SearchResultsAdapter(
                this,
                ActivityCallback(this, 1),
                ActivityCallback(this, 2),
                SearchResultMapper(14),
                SearchResultMapper(15),
            )
            searchResultsAdapter = deviceCareAdapter
            recyclerView.setAdapter(deviceCareAdapter)
            // With no item animator, result rows are replaced immediately as the query changes.
            recyclerView.itemAnimator = null

            val editText = searchView.editText
            editText.addTextChangedListener(SearchQueryWatcher(this, 3))

            val searchButton = appShell.findView(R.id.dc_search_button)
            val dockedSearchBar = appShell.findView(R.id.docked_searchbar)
            val bottomBar = appShell.findView(R.id.bottom_bar) as FrameLayout?
            val bottomNavView = appShell.findView(R.id.dc_bottom_navigation) as BottomNavigationView?

            bottomBar?.setTag(R.id.modern_bottom_scrim_pinned, true)

            // The docked layout is used only when all four views are present; otherwise the search
            // button becomes a plain launcher view for the controller.
            val searchBarViews: ViewBundle? = if (searchButton == null || dockedSearchBar == null || bottomNavView == null || bottomBar == null) null else {
                val existingParams = bottomNavView.layoutParams
                val convertedParams = FrameLayout.LayoutParams(existingParams)
                ViewUtils.alignWithDockedSearchBar(bottomNavView, convertedParams, dockedSearchBar)
                // Captured once here and read back by updateBottomBarLayout whenever the docked
                // search bar is shown.
                bottomBarLayoutParams = BottomBarMetrics(convertedParams.width, convertedParams.marginStart, 3)
                // Applies the layout immediately to match the docked search bar's current
                // visibility.
                updateBottomBarLayout(dockedSearchBar.visibility == View.VISIBLE)
                ViewBundle(searchButton, dockedSearchBar, bottomNavView, bottomBar, ActivityAction(this, 0))
            }

            // The toggle hands this callback to the search state, which can enable or disable it
            // as the search view opens and closes.
            val backCallback = SearchBackCallback(searchView, this, 0)
            onBackPressedDispatcher.addCallback(this, backCallback)

            searchBarController = SearchBarState(
                searchBar = searchBar,
                searchView = searchView,
                searchViews = searchBarViews,
                openLauncherView = if (searchBarViews != null) null else searchButton,
                searchBarTitle = R.string.devicecare_apps_search_closed,
                searchViewTitle = R.string.devicecare_apps_search_open,
                transitionHandler = CallbackToggle(backCallback, 26),
            ).apply { attach() }
        }

        // Window and display policies are applied in their own coroutine, separately from the lock
        // decision below.
        lifecycleScope.launch { applyBiometricFlags() }
        lifecycleScope.launch {
            // The initial lock state comes from the view model; until this resumes, unlockedState
            // stays false.
            if (viewModel.isBiometricLockEnabled()) lockScreen() else unlockScreen()
        }

        if (DeviceUtils.isTelevision(this)) {
            // TV only: the listener joins the remote navigation listeners before refresh runs.
            val remote = remoteNavigation()
            remote.listeners.add(TvFocusListener(this, 0))
            remote.refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Immersive mode is switched off on every resume.
        SystemBarsHelper.setImmersive(this, false)
        lifecycleScope.launch {
            // While locked, each resume runs the biometric availability check, which may show the
            // prompt.
            if (isLocked()) reportSecurityStatus()
        }
    }

    override fun onPause() {
        super.onPause()
        // Locks on every pause while the lock is enabled, so returning to the app goes back
        // through onResume's check.
        lifecycleScope.launch {
            if (viewModel.isBiometricLockEnabled()) lockScreen()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaced so later reads of intent in resolveTopBarMode and handleBackPress see the new
        // extras.
        setIntent(intent)
        // Navigation is skipped once the activity is finishing, destroyed or has saved its state.
        if (intent.hasExtra("devicecare_recommendation_type") && !isFinishing && !isDestroyed && !supportFragmentManager.isStateSaved) {
            if (isFragmentEnabled(R.id.suggestionsFragment)) {
                val startDest = navController.graph.startDestinationId
                // A recommendation intent returns to the start destination, but only while the
                // suggestions tab is enabled.
                navController.navigate(startDest, null, fv5(false, false, startDest, true, false, -1, -1, -1, -1), null)
            }
        }
    }

    override fun onDestroy() {
        // The results list is looked up again through the shell and its adapter detached before
        // the reference is dropped.
        if (searchResultsAdapter != null) {
            (appShell.findView(R.id.dc_search_results) as RecyclerView?)?.setAdapter(null)
            searchResultsAdapter = null
        }
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The toolbar manager fills the menu, and returning true lets it be shown.
        toolbarManager.createMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (toolbarManager.onItemSelected(item.itemId)) true else super.onOptionsItemSelected(item)

    override fun getToolbarActions(): List<ToolbarActionItem> {
        val navEntry = navController.currentBackStackEntry
        return when {
            // Actions are offered only on the apps fragment while unlocked; any other destination,
            // no entry, or a locked screen gives an empty list.
            navEntry == null || navEntry.destination.id != R.id.appsFragment || isLocked() -> emptyList<ToolbarActionItem>()
            else -> listOf(
                ToolbarActionItem(
                    id = ToolbarAction.DEVICE_CARE_APPS_BACK,
                    title = getString(R.string.action_back),
                    icon = R.drawable.v2_ic_navigate_back,
                ),
                ToolbarActionItem(
                    id = ToolbarAction.DEVICE_CARE_APPS_SORT,
                    title = getString(R.string.media_sort_title),
                    icon = R.drawable.v2_ic_sort,
                ),
            )
        }
    }

    override fun onToolbarAction(vs: ToolbarAction): Boolean = when (vs) {
        // The back action returns false when locked or off the apps fragment, letting the caller
        // fall through.
        ToolbarAction.DEVICE_CARE_APPS_BACK -> handleAppsBackPress()
        ToolbarAction.DEVICE_CARE_APPS_SORT -> {
            val backEntry = navController.currentBackStackEntry
            // Sorting is reported as handled only on the apps fragment; the dialog call itself is
            // skipped if the fragment cannot be found.
            if (backEntry != null && backEntry.destination.id == R.id.appsFragment) {
                getAppsFragment()?.showSortDialog()
                true
            } else false
        }
        else -> false
    }

    /**
     * A destination's label is used only when it has one and is not a top-level tab; for example,
     * a labelled top-level tab or a null entry both give the app name.
     */
    fun resolveTitle(navEntry: wu5?): String =
        (navEntry?.takeIf { it.destination.label != null && it.destination.id !in TOP_LEVEL_DESTINATION_IDS }?.destination?.label?.toString())
            ?: getString(R.string.device_care_app_name)

    fun resolveTopBarMode(destinationId: Int?): TopBarMode {
        val action = ActionTopBarMode
        val search = SearchTopBarMode

        // On a television the destination id is ignored: the action mode unless the intent carries
        // a requested destination, then the search mode.
        if (DeviceUtils.isTelevision(this)) {
            if (!intent.hasExtra("devicecare_destination_id")) return action
            return search
        }

        return when {
            // On other devices a null or top-level destination gives the super-app mode when
            // running under the super-app id and the action mode otherwise; any deeper destination
            // gets the search mode.
            destinationId == null || destinationId in TOP_LEVEL_DESTINATION_IDS ->
                if (AppIdProvider.appId(this) == "com.torlelio.superapp") SuperAppTopBarMode else action
            else -> search
        }
    }

    fun handleAppsBackPress(): Boolean {
        if (isLocked()) return false
        val navEntry = navController.currentBackStackEntry
        // Only handle when actually on the apps fragment.
        if (navEntry == null || navEntry.destination.id != R.id.appsFragment) return false
        // The apps fragment decides whether it consumes the back press; a missing fragment or a
        // false answer returns false.
        val appsFragment = getAppsFragment()
        if (appsFragment != null && appsFragment.handleBackPress()) return true
        return false
    }

    fun navigateToTopLevelIfNeeded() {
        // Nothing happens without a current entry, or when the current destination is not
        // top-level or its flag is on.
        val currentDestination = navController.currentBackStackEntry ?: return
        val currentDestId = currentDestination.destination.id
        if (currentDestId !in TOP_LEVEL_DESTINATION_IDS || isFragmentEnabled(currentDestId)) return
        // Picks the first enabled tab in set order; for example, with suggestions off and tools
        // on, tools is chosen. The device info tab always counts as enabled, so first finds a
        // match.
        val fallbackDestId = TOP_LEVEL_DESTINATION_IDS.first { isFragmentEnabled(it) }
        navController.navigate(fallbackDestId, null,
            fv5(false, false, navController.graph.startDestinationId, true, false, -1, -1, -1, -1), null)
    }

    fun navigateTopLevel(controller: cv5, fragmentId: Int): Boolean {
        // Navigation after state is saved or during teardown is refused and reported as not
        // handled.
        if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) return false

        val currentDest = controller.currentBackStackEntry
        // Already on this tab: consume the event.
        if (currentDest != null && currentDest.destination.id == fragmentId) return true

        // Any exception from navigate is caught, logged and turned into a false return, so a
        // failing tab selection does not crash the activity.
        val result = runCatching {
            val startDestId = controller.graph.startDestinationId
            val options = fv5(
                true,
                true,
                startDestId,
                false,
                true,
                R.anim.nextui_nav_fade_enter,
                R.anim.nextui_nav_fade_exit,
                R.anim.nextui_nav_fade_enter,
                R.anim.nextui_nav_fade_exit,
            )
            controller.navigate(fragmentId, null, options, null)
        }
        result.exceptionOrNull()?.let { e ->
            Log.w("DeviceCareActivity", "navigateTopLevel: destination=$fragmentId skipped", e)
        }
        return result.isSuccess
    }

    /**
     * Turns the lock off in the view model's scope, then unlocks at once unless the activity is
     * going away.
     */
    fun refreshSecurityState() {
        val model = viewModel
        model.viewModelScope.launch { model.disableBiometricLock() }
        if (!isFinishing && !isDestroyed) unlockScreen()
    }

    fun unlockScreen() {
        // Set before updateNavigationChrome, which reads isLocked to decide whether the bottom
        // navigation shows.
        unlockedState.value = true
        // The secure flag is present only while locked, so unlocked content can be captured again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        updateNavigationChrome()
        binding.root.visibility = View.VISIBLE
        (biometric.container as RelativeLayout).visibility = View.GONE
    }

    fun lockScreen() {
        unlockedState.value = false
        // The secure flag keeps the window out of screenshots and non-secure displays while the
        // lock overlay is up.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        updateNavigationChrome()
        // Closes any open search so typed queries stay hidden behind the overlay.
        searchBarController?.close()
        binding.root.visibility = View.GONE
        (biometric.container as RelativeLayout).visibility = View.VISIBLE
    }

    fun handleBackPress(): Boolean {
        // When launched with a requested destination, back from a non-top-level screen finishes
        // the activity instead of popping.
        if (intent.hasExtra("devicecare_destination_id")) {
            val navEntry = navController.currentBackStackEntry
            val dest = navEntry?.destination?.id
            if (dest !in TOP_LEVEL_DESTINATION_IDS) {
                finishAfterTransition()
                return true
            }
        }
        // Pops when possible and finishes when the back stack is empty; both paths report the
        // press as handled.
        if (!navController.popBackStack()) finish()
        return true
    }

    fun encryptAndStoreServerToken(authResult: BiometricPrompt.AuthenticationResult) {
        // Unlocks only when the authentication result carries a cipher; a result without one
        // leaves the screen locked.
        if (authResult.cryptoObject?.cipher != null) unlockScreen()
    }

    fun showSnackbar(messageId: Int) {
        val root = appShell.contentRoot()
        val snackbar = k38.make(root, messageId, 0)
        // Anchored to a view found under the content root when there is one, so the snackbar can
        // sit above it.
        SnackbarAnchors.find(root)?.let { snackbar.setAnchorView(it) }
        SnackbarStyle.apply(snackbar)
        snackbar.show()
    }

    fun reportSecurityStatus() {
        // Each availability code maps to a message; codes 1, 12, -2 and 11 also turn the lock off
        // through refreshSecurityState, while -1 and 15 only show their message and leave the
        // screen locked.
        when (yg0.from(applicationContext).canAuthenticate()) {
            1, 12 -> showSnackbar(R.string.prompt_error_nohardware).also { refreshSecurityState() }
            0 -> {
                val keyName = getString(R.string.secret_key_name)
                // Any outcome other than success leaves the cipher null, and then the
                // unknown-error message is shown instead of a prompt.
                val cipherOutcome = CipherKeyLoader.loadCipher(keyName)
                val keyCipher = if (cipherOutcome is CryptoSuccess) cipherOutcome.cipher else null
                val promptHost = BiometricPromptFactory.createPrompt(this, ::encryptAndStoreServerToken)
                val promptInfo = BiometricPromptFactory.createPromptInfo(this)
                if (keyCipher != null) {
                    // The prompt is bound to the loaded cipher, and encryptAndStoreServerToken
                    // receives the result.
                    promptHost.authenticate(promptInfo, ah0(keyCipher))
                } else {
                    showSnackbar(R.string.prompt_error_unkown)
                }
            }
            -2 -> showSnackbar(R.string.prompt_error_unsupported).also { refreshSecurityState() }
            -1 -> showSnackbar(R.string.prompt_error_unkown)
            11 -> showSnackbar(R.string.prompt_error_unkown).also { refreshSecurityState() }
            15 -> showSnackbar(R.string.prompt_error_securityupdate)
            else -> { }
        }
    }

    fun updateNavigationChrome() {
        val currentDestId = navController.currentBackStackEntry?.destination?.id
        // Bottom navigation shows only while unlocked and on a top-level tab or the apps fragment;
        // for example, the tools tab while locked hides it.
        val hasBottomNav = !isLocked()
            && (currentDestId in TOP_LEVEL_DESTINATION_IDS || currentDestId == R.id.appsFragment)

        val shell = appShell
        // The bottom bar and the bottom navigation get the visibility decision; the other chrome
        // views are updated with null.
        AppShell.updateChrome(shell.getRoot(), null)
        AppShell.updateChrome(shell.mainContainer(), null)
        AppShell.updateChrome(shell.findView(R.id.bottom_bar), hasBottomNav)
        AppShell.updateChrome(shell.controlsView(), null)
        AppShell.updateChrome(shell.findView(R.id.dc_bottom_navigation), hasBottomNav)

        val isAppsFragment = currentDestId == R.id.appsFragment
        // The docked search bar needs the bottom navigation showing and the apps fragment current.
        val showDockedSearch = hasBottomNav && isAppsFragment

        appShell.findView(R.id.dc_bottom_navigation)?.visibility = if (hasBottomNav) View.VISIBLE else View.GONE
        // The layout is adjusted before the docked bar's visibility changes, using the same flag.
        updateBottomBarLayout(showDockedSearch)
        appShell.findView(R.id.docked_searchbar)?.visibility = if (showDockedSearch) View.VISIBLE else View.GONE

        if (!showDockedSearch) {
            // Search is closed whenever the docked bar is hidden, so it does not stay open on
            // other screens.
            searchBarController?.close()
        }
    }

    fun updateBottomBarLayout(isSearchEnabled: Boolean) {
        // Returns early unless the bottom navigation exists and sits in a FrameLayout.
        val bottomNav = appShell.findView(R.id.dc_bottom_navigation) as BottomNavigationView? ?: return
        val currentParams = bottomNav.layoutParams as? FrameLayout.LayoutParams ?: return

        // With search on and metrics captured, the navigation takes the captured width and start
        // margin and aligns to the start; otherwise it takes its measured width, centres, and the
        // margin is 0.
        val targetWidth = if (isSearchEnabled && bottomBarLayoutParams != null) bottomBarLayoutParams!!.width
            else ViewUtils.measureNavigationWidth(bottomNav)
        val targetGravity = Gravity.BOTTOM or when {
            isSearchEnabled -> Gravity.START
            else -> Gravity.CENTER_HORIZONTAL
        }
        val targetStartMargin = if (isSearchEnabled && bottomBarLayoutParams != null) bottomBarLayoutParams!!.marginStart
            else 0

        // Layout params are reassigned only when something changed, avoiding a layout request on
        // every call.
        if (currentParams.width != targetWidth || currentParams.gravity != targetGravity || currentParams.marginStart != targetStartMargin) {
            currentParams.width = targetWidth
            currentParams.gravity = targetGravity
            currentParams.marginStart = targetStartMargin
            bottomNav.layoutParams = currentParams
        }
    }

    fun getAppsFragment(): AppsFragment? {
        // The apps fragment is the nav host's primary navigation fragment; any other current
        // fragment gives null.
        return mainNavHost().childFragmentManager.primaryNavigationFragment as? AppsFragment
    }

    fun isLocked(): Boolean = !unlockedState.value

    suspend fun applyBiometricFlags() {
        // Each policy is applied only when its view model check returns true.
        if (viewModel.isWindowPolicyEnabled()) TopBarMode.applyWindowPolicy(hostActivity)
        if (viewModel.isDisplayPolicyEnabled()) TopBarMode.applyDisplayPolicy(hostActivity)
    }

    /** 0 a toolbar action; 1 opens and 2 uninstalls an app picked in the search results. */
    override fun onCallback(kind: Int, value: Any?): Any? = when (kind) {
        0 -> onToolbarAction(value as ToolbarAction)
        // Both search result actions need the apps fragment; without it the call returns null and
        // nothing happens.
        1 -> getAppsFragment()?.openAppDetails((value as SortedAppItem).packageName)
        else -> getAppsFragment()?.requestUninstall((value as SortedAppItem).packageName)
    }

    /**
     * Bottom navigation and rail selections both use the menu item id as the destination id, and
     * kind is ignored.
     */
    override fun onNavItemSelected(kind: Int, item: MenuItem): Boolean = navigateTopLevel(navController, item.itemId)

    companion object {
        // The three tab destinations; membership decides titles, top bar mode, back handling and
        // bottom navigation visibility.
        val TOP_LEVEL_DESTINATION_IDS = setOf(
            R.id.suggestionsFragment,
            R.id.toolsFragment,
            R.id.deviceinfoFragment,
        )

        // Only suggestions and tools depend on feature flags; every other id, including device
        // info, counts as enabled.
        fun isFragmentEnabled(fragmentId: Int): Boolean = when (fragmentId) {
            R.id.suggestionsFragment -> FlagStore.get(FeatureFlags.SUGGESTIONS)
            R.id.toolsFragment -> FlagStore.get(FeatureFlags.TOOLS)
            else -> true
        }
    }

}
