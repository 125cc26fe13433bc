/*
 * Builds and runs the home screen: it picks a TV or mobile layout, inflates a UI shell around a
 * navigation host, and keeps the toolbar title and icon in step with the current navigation
 * destination. The shell has to be stored in `appShell` before any search bar, search view or
 * search suggestion code runs, because every one of those looks views up through it. The search
 * bar style comes from two inputs: the view model's incognito state and `aiModeEnabled`, which is
 * loaded from a cached or stored preference. Overflow menu items are shown or hidden by feature
 * flags. Selected items are routed to dialogs, update handling, `ToolbarManager` or the default
 * handler.
 */
package com.torlelio.superapp.product.mainhub.v2

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.SearchBar
import com.torlelio.nextui.component.SearchView
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AppIdProvider
import unnamed.AppPackage
import unnamed.AppPreferences2
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.CustomizeFlag
import unnamed.DelegateFactory
import unnamed.DeviceUtils
import unnamed.FeatureFlags4
import unnamed.FeatureFlags5
import unnamed.FlagReader
import unnamed.FocusKeyListener
import unnamed.HomeOverflowAction
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.IncognitoConfirmListener
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.LayoutSpec
import unnamed.LazyViewModel
import unnamed.MainViewModel
import unnamed.NoopCallback
import unnamed.ReceiverRegistrar
import unnamed.SearchClickListener
import unnamed.SearchHistoryAdapter
import unnamed.SearchHistoryController
import unnamed.SearchHistoryManager
import unnamed.ShellConfig
import unnamed.ShellFactory
import unnamed.ShellOrientation
import unnamed.ShellSettings
import unnamed.TextStyler
import unnamed.ToolbarManager
import unnamed.ToolbarState
import unnamed.TvCallback
import unnamed.UiMode
import unnamed.UpdateAction
import unnamed.ViewFinder
import unnamed.ViewFinder2
import unnamed.WindowInsetsHelper

/**
 * Main hub activity — the home screen.
 */
class MainActivity : BaseNavigationActivity(), ShellSettings {

    /**
     * Assigned in `onCreate` once setup is done. `getSearchBar`, `getSearchView` and
     * `initSearchSuggestions` throw `UninitializedPropertyAccessException` if they run before
     * that.
     */
    lateinit var appShell: AppShell

    /**
     * Passed as `uiMode` into the shell config, so the whole shell is built in the modern style.
     */
    override val uiStyle: UiMode = UiMode.MODERN
    /**
     * Alias of `this`, used in lambdas and listeners where `this` would refer to something else.
     */
    val activity: MainActivity = this
    // ── Search suggestions ────────────────────────────────────────────────
    lateinit var toolbarManager: ToolbarManager
    /**
     * Holds the state most recently applied to the shell. It is replaced on every destination
     * change.
     */
    var toolbarState: ToolbarState? = null
    /**
     * Stays null until the coroutine launched in `onCreate` runs `initSearchSuggestions`.
     * `onDestroy` and the suggestion-click callback both tolerate null.
     */
    var searchHistoryController: SearchHistoryController? = null
    /**
     * Defaults to true and changes only when a stored AI preference exists.
     */
    var aiModeEnabled = true
    /**
     * Gates both the incognito menu item's visibility and `showIncognitoDialog`.
     */
    var incognitoAllowed = true
    /**
     * Holds the collector that keeps the incognito menu title current. It is cancelled before each
     * new menu is built, so only the latest menu's collector is running.
     */
    private var incognitoMenuJob: Job? = null

    /**
     * Creates `MainViewModel` through `DelegateFactory` on first access via `getViewModel`, with
     * this activity as owner.
     */
    private val viewModelDelegate = LazyViewModel(
        MainViewModel::class, owner = { activity }, viewModelFactory = {
            DelegateFactory()
        }) { activity }

    // ── Configuration ─────────────────────────────────────────────────────

    override val isMainApp: Boolean
        get() = AppIdProvider.getAppId(this) == "com.torlelio.superapp"

    // ──────────────────────────────────────────────────────────────────────
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ── Build the UI shell from the factory ────────────────────────
        //    Choose layout based on device type:
        //    - Mobile:    Search bar
        //    - Television: Top nav bar (modern or classic)
        val isTelevision = layoutInflater.context.resources.getBoolean(R.bool.app_host_television)

        // Declared without initial values; each branch below must assign both.
        val topBar: LayoutSpec
        val bottomBar: LayoutSpec?

        if (isTelevision) {
            // TV uses a top bar layout with a separate modern variant and no bottom bar. Mobile
            // uses the default top bar plus the search bar layout as its bottom bar.
            topBar = LayoutSpec(
                R.layout.v2_container_main_hub_tv_top_bar,
                modern = R.layout.v2_container_main_hub_tv_top_bar_modern
            )
            bottomBar = null
        } else {
            topBar = ShellConfig.defaultTopBar
            bottomBar = LayoutSpec(R.layout.v2_container_main_hub_search_bar)
        }

        // Root orientation is LINEAR on TV and COORDINATOR on mobile. The coordinator root is what
        // the API 30+ insets listener below attaches to.
        val appShell = ShellFactory.inflate(
            layoutInflater, ShellConfig(
                topBar = topBar,
                bottomBar = bottomBar,
                searchView = LayoutSpec(R.layout.v2_container_app_search_view),
                searchLayout = null,
                rootOrientation = if (isTelevision) ShellOrientation.LINEAR else ShellOrientation.COORDINATOR,
                contentAreaId = R.id.content,
                uiMode = uiStyle,
                wallpaper = R.drawable.abstract_wallpaper_01
            )
        )

        // ── Inflate host-specific content into the shell's content area ──
        val contentArea = appShell.getContentArea()
        // Passing `contentArea` as parent attaches the inflated layout to it. The TV margin step
        // later reaches this layout through `getChildAt(0)`.
        layoutInflater.inflate(R.layout.v2_activity_main, contentArea)

        // Guard: NavHostFragment must always be present
        if (ViewFinder2.findChildViewById<FragmentContainerView>(contentArea, R.id.nav_host_main) == null) {
            // Fails fast with the resource name when the layout lacks the nav host, before
            // `initNavigation` and the `NavHostFragment` lookup depend on it.
            throw NullPointerException(
                "Missing required view with ID: ".plus(contentArea.resources.getResourceName(R.id.nav_host_main))
            )
        }

        // ── TV Only: Adjust Margins for wide screen ──────────────────
        if (isTelevision) {
            val rootView = appShell.getContentArea()
            // Relies on the main layout being the content area's first child, as inflated above.
            val navHost = rootView.getChildAt(0).findViewById<View>(R.id.nav_host_main)
            val p = navHost.layoutParams as ViewGroup.MarginLayoutParams
            // Set horizontal margins to 0 on TV
            p.setMargins(0, p.topMargin, 0, p.bottomMargin)
            // Relative start and end margins take precedence over left and right when set, so they
            // are zeroed too. Otherwise the `setMargins` call above could be overridden.
            p.marginStart = 0
            p.marginEnd = 0
            // Reassigning the params makes the view apply the new margins.
            navHost.layoutParams = p
        }

        // The field is set right after the content is installed, because the search bar wiring on
        // the next line reads `appShell`.
        setScreenContent(appShell)
        this.appShell = appShell

        // Wire search bar interactions
        getSearchBar().setOnClickListener(SearchClickListener(this))

        // ── Initialise navigation ──────────────────────────────────────
        initNavigation(R.id.nav_host_main, R.navigation.v2_nextapp_hub_nav_graph)

        // The overflow items come from `buildHomeOverflowSheetItems`. A picked action with the
        // customize id opens the editor; any other action forwards its sender item to
        // `onOptionsItemSelected`.
        toolbarManager = ToolbarManager(activity, ::buildHomeOverflowSheetItems) { action, sender ->
            when (action.id) {
                R.id.action_customize -> openHomeMenuEditor()
                else -> activity.onOptionsItemSelected(item = sender)
            }
        }

        // Insets are handled only on non-TV devices: API 30+ registers the coordinator with
        // TOP_ONLY, while older versions register the shell root with FULL.
        if (!DeviceUtils.isTelevision(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.register(
                    InsetsListener(
                        appShell.coordinator,
                        InsetMode.TOP_ONLY
                    )
                )
            } else {
                WindowInsetsHelper.register(
                    InsetsListener(
                        appShell.getRoot(),
                        InsetMode.FULL
                    )
                )
            }
        }

        // Attaches the fully configured shell to this activity.
        appShell.attach(this)

        // Looks up the nav host by the same id that `initNavigation` was given.
        val navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment).navController

        // Falls back to the app name when there is no destination or it has no label.
        val title = navController.currentDestination
            ?.label ?: getString(R.string.app_name)

        // For example, on a phone showing a destination other than home this picks `IconModern`;
        // home or any TV device gets `IconDefault`.
        val icon = if (
            navController.currentDestination
                ?.id == R.id.homeFragment ||
            DeviceUtils.isTelevision(this)
        ) {
            IconDefault
        } else {
            IconModern
        }

        val state = ToolbarState(
            title = title, font = R.font.zen_dots, icon = icon, major = true
        )

        toolbarState = state
        // Applies the initial toolbar spec. The listener below repeats the same title and icon
        // rules, so a change to one must be made in both.
        appShell.applySpec(AppShellSpec(state))

        // Runs on each navigation change, rebuilds the toolbar state for the new destination and
        // reapplies it to the shell.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val destinationState = ToolbarState(
                title = destination.label ?: getString(R.string.app_name),
                font = R.font.zen_dots,
                icon = if (destination.id == R.id.homeFragment || DeviceUtils.isTelevision(this)) {
                    IconDefault
                } else {
                    IconModern
                },
                major = true
            )
            toolbarState = destinationState
            appShell.applySpec(AppShellSpec(destinationState))
        }

        // ── Load the persisted AI mode preference ────────────────────────
        val aiEnabled = AppPreferences2.cachedAiEnabled ?: run {
            // The preferences file is read only when no cached value exists.
            val preferences = getSharedPreferences("local_search_ai_appearance", Context.MODE_PRIVATE)
            // `contains` tells an absent key apart from a stored false. When the key is absent
            // nothing is cached, so the file is checked again on the next create.
            if (preferences.contains("ai_enabled")) {
                val stored = preferences.getBoolean("ai_enabled", false)
                AppPreferences2.cachedAiEnabled = stored
                stored
            } else {
                null
            }
        }
        // A null result keeps the default of true.
        if (aiEnabled != null) {
            aiModeEnabled = aiEnabled
        }

        // Must run after `aiModeEnabled` is loaded, since the style depends on both values.
        updateSearchBarStyle(getViewModel().incognitoEnabled.state.value)

        lifecycleScope.launch {
            // Runs in `lifecycleScope`, so `searchHistoryController` can still be null for a short
            // time after `onCreate` returns.
            initSearchSuggestions()
        }

        // ── Television only: register the TV callback ─────────────────
        if (DeviceUtils.isTelevision(this)) {
            val registry = callbackRegistry()
            // Adds the TV callback to the registry, then notifies it of the change.
            registry.callbacks.add(TvCallback(this))
            registry.notifyChanged()
        }
    }

    override val isTopBarSupported: Boolean = true
    override val isBackNavSupported: Boolean = true
    override val isSearchSupported = true
    /**
     * Always reports false, whatever the base class would otherwise return.
     */
    override val isNavigationEnabled: Boolean
        get() = false

    /**
     * Returns every `HomeOverflowAction` entry in declaration order.
     */
    fun buildHomeOverflowSheetItems(): List<HomeOverflowAction> = HomeOverflowAction.entries

    // ── Menu ──────────────────────────────────────────────────────────────

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Let ToolbarManager populate the shared overflow items
        toolbarManager.inflateMenu(menu)

        // The customize entry appears only when the home-menu customization flag is on.
        menu.findItem(R.id.action_customize)?.setVisible(
            FlagReader.get<Boolean>(CustomizeFlag.homeMenuCustomization)
        )
        // Incognito has extra FF gating
        val showIncognito = incognitoAllowed && FlagReader.get<Boolean>(FeatureFlags4.incognito)
        // Visibility needs both `incognitoAllowed` and the incognito flag. The label reflects the
        // current state, so "disable" is shown while incognito is on.
        menu.findItem(R.id.action_incognito)?.apply {
            setVisible(showIncognito)
            val label = if (getViewModel().incognitoEnabled.state.value) R.string.action_incognito_disable_short
            else R.string.action_incognito_enable_short
            title = TextStyler.style(this@MainActivity, getString(label), false)
            icon = getDrawable(R.drawable.v2_ic_incognito)
        }

        // Install-TV-app entry: only on non-TV devices when the TV app package resolves
        menu.findItem(R.id.action_install_tv_app)?.apply {
            val isTelevision = DeviceUtils.isTelevision(this@MainActivity)
            val installTvEnabled = FlagReader.get<Boolean>(FeatureFlags5.installTvApp)
            // Shown only when all three hold: not a TV, the install flag is on, and the package
            // lookup returns non-null.
            setVisible(
                !isTelevision && installTvEnabled &&
                    ViewFinder2.findPackage(AppPackage.TV_APP, packageName) != null
            )
        }

        // Update actions are always hidden
        menu.findItem(R.id.action_app_update_check)?.setVisible(false)
        // These stay hidden, but `onOptionsItemSelected` still maps them if they are ever
        // triggered.
        menu.findItem(R.id.action_app_update_download)?.setVisible(false)
        menu.findItem(R.id.action_app_update_complete)?.setVisible(false)

        // Cancels the previous menu's collector before starting a new one, so two collectors never
        // retitle items at the same time.
        incognitoMenuJob?.cancel()
        // Captures this `menu` and retitles its incognito item on every emitted state, including
        // the current value when collection starts.
        incognitoMenuJob = lifecycleScope.launch {
            getViewModel().incognitoEnabled.state.collect { enabled ->
                menu.findItem(R.id.action_incognito)?.title = TextStyler.style(
                    this@MainActivity,
                    getString(
                        if (enabled) R.string.action_incognito_disable_short
                        else R.string.action_incognito_enable_short
                    ),
                    false
                )
            }
        }

        // Returning true lets the menu be displayed.
        return true
    }

    /**
     * Creates the controller, wiring history reads, submission, per-item delete and clear-all to
     * `SearchHistoryManager` and the suggestions list. It then binds the controller to the list
     * and the clear button.
     */
    suspend fun initSearchSuggestions() {
        searchHistoryController = SearchHistoryController(
            activity = activity,
            receiverClass = activity,
            searchView = getSearchView(),
            searchBar = getSearchBar(),
            scope = lifecycleScope,
            historyProvider = { SearchHistoryManager.getHistory(activity) },
            onSuggestionClick = { query -> searchHistoryController?.submit(query) },
            onDeleteClick = { query, position ->
                val adapter = (findViewById<RecyclerView>(R.id.search_suggestions)?.adapter as?
                    SearchHistoryAdapter)
                val removed = adapter?.removeAt(position) ?: false
                if (removed) {
                    // Runs only after the adapter actually removed the row. A null adapter or a
                    // failed removal leaves the stored history untouched.
                    SearchHistoryManager.remove(query)
                    adapter?.updateData(SearchHistoryManager.getHistory(activity))
                    if (SearchHistoryManager.getHistory(activity).isEmpty()) {
                        // Closes the search view once the last entry is deleted.
                        getSearchView().hide()
                    }
                }
                adapter?.notifyDataSetChanged()
            },
            onClearAllHistory = {
                SearchHistoryManager.clear()
                findViewById<RecyclerView>(R.id.search_suggestions)?.adapter =
                    SearchHistoryAdapter(mutableListOf()) {}
                tintNavigationIcon(R.color.md_theme_item_color)
                getSearchView().hide()
            },
            tvKeyboard = { getSearchView() },
            onOrientationChange = { _, _ -> /* no-op */ },
        )
        // Both views are looked up from the shell root, not the activity content.
        val clearBtn = appShell.getRoot().findViewById<Button>(R.id.clear_search_history_btn)
        val recyclerView = (appShell.getRoot().findViewById<RecyclerView>(R.id.search_suggestions))
        searchHistoryController?.bind(recyclerView, clearBtn)

        // Wire focus key handling for TV
        if (DeviceUtils.isTelevision(this)) {
            // On TV, key handling on the suggestion list is delegated to `FocusKeyListener`.
            recyclerView.setOnKeyListener(FocusKeyListener(recyclerView, this@MainActivity))
        }
    }

    override fun onDestroy() {
        // Cancels the suggestion job and releases subscriptions before the base class tears down.
        // This is skipped when suggestions were never initialized.
        searchHistoryController?.let { controller ->
            controller.suggestionJob?.cancel(null)
            controller.suggestionJob = null
            controller.subscriptions.release()
        }
        super.onDestroy()
    }

    /**
     * Checks run in order: incognito, install TV app, update actions, customize, `ToolbarManager`,
     * then the default handler. The first match returns.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // ── Incognito dialog ──
        if (item.itemId == R.id.action_incognito) {
            showIncognitoDialog()
            return true
        }

        // ── Install TV app ──
        if (item.itemId == R.id.action_install_tv_app) {
            // Returns whatever `ReceiverRegistrar` reports for the item.
            return ReceiverRegistrar.handleAction(this, item.itemId)
        }

        // ── Update Actions ──
        if (item.itemId == R.id.action_app_update_check ||
            item.itemId == R.id.action_app_update_download ||
            item.itemId == R.id.action_app_update_complete
        ) {
            // The `else` branch cannot be reached, because the enclosing check admits only these
            // three ids.
            val action = when (item.itemId) {
                R.id.action_app_update_check -> UpdateAction.CHECK
                R.id.action_app_update_download -> UpdateAction.DOWNLOAD
                R.id.action_app_update_complete -> UpdateAction.COMPLETE
                else -> return false
            }
            // Passes the mapped update action to `handleGlassState`.
            handleGlassState(action)
            return true
        }

        // ── Customize home menu ──
        if (item.itemId == R.id.action_customize) {
            openHomeMenuEditor()
            return true
        }

        // ── All other overflow actions handled by ToolbarManager ──
        if (toolbarManager.handleItem(item.itemId)) {
            // Returns true only when `ToolbarManager` reports that it handled the id.
            return true
        }

        // ── Fall back to the default handling ──
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes preferences on every resume, not only on first launch.
        AppPreferences2.refresh(this, true)
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    /**
     * Returns the app's content [SearchBar], delegating to [AppShell.findView].
     *
     * [SearchBar] is mounted into the content area by the [ShellConfig.bottomBar]
     * spec. Throws if the lookup returns null.
     */
    fun getSearchBar(): SearchBar {
        // The cast throws `ClassCastException` if the view found is not a `SearchBar`.
        return requireNotNull(appShell.findView(R.id.search_bar)) as SearchBar
    }

    /**
     * Returns the app's search view, delegating to [AppShell.findView].
     *
     * [SearchView] is mounted into the content area by the [ShellConfig.searchView]
     * spec. Throws if the lookup returns null.
     */
    fun getSearchView(): SearchView {
        return requireNotNull(appShell.findView(R.id.search_view)) as SearchView
    }

    fun getViewModel(): MainViewModel {
        // The first call creates the view model through the lazy delegate.
        return viewModelDelegate.value
    }

    /**
     * Updates search bar navigation icon + tint based on incognito and AI mode state.
     */
    fun updateSearchBarStyle(incognito: Boolean) {
        val ai = aiModeEnabled

        // The accent is cleared when incognito is on or AI mode is off. For example, AI on with
        // incognito off resolves to the quick search accent.
        getSearchBar().navigationIconAccent =
            if (incognito || !ai) null
            else ViewFinder.resolveColor(activity, R.color.quicksearch_accent_color)

        // Incognito takes precedence: incognito true with AI true still gets the incognito icon
        // and outline stroke. AI without incognito gets the accent stroke and the AI icon.
        // Everything else gets the plain search icon.
        when {
            incognito -> {
                getSearchBar().setStrokeColor(ViewFinder.resolveColor(activity, R.color.md_theme_outline))
                getSearchBar().setNavigationIcon(R.drawable.v2_ic_incognito)
                // Tinting comes after `setNavigationIcon`, so the newly set icon is the one
                // tinted.
                tintNavigationIcon(R.color.md_theme_item_color)
            }

            ai -> {
                getSearchBar().setStrokeColor(ViewFinder.resolveColor(activity, R.color.quicksearch_accent_color))
                getSearchBar().setNavigationIcon(R.drawable.v2_ic_ai_mode)
                tintNavigationIcon(R.color.quicksearch_accent_color)
            }

            else -> {
                getSearchBar().setStrokeColor(ViewFinder.resolveColor(activity, R.color.md_theme_outline))
                getSearchBar().setNavigationIcon(R.drawable.v2_ic_search)
                tintNavigationIcon(R.color.md_theme_item_color)
            }
        }
    }

    fun tintNavigationIcon(colorRes: Int) {
        // Does nothing when the bar has no navigation icon.
        val icon = getSearchBar().navigationIcon ?: return
        // `mutate` gives the icon its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        val wrapped = icon.mutate()
        wrapped?.setTint(ViewFinder.resolveColor(this, colorRes))
    }

    // ── Incognito ─────────────────────────────────────────────────────────

    fun showIncognitoDialog() {
        // The dialog opens only when the incognito flag is on and `incognitoAllowed` is true.
        if (!FlagReader.get<Boolean>(FeatureFlags4.incognito)) return
        if (!incognitoAllowed) return

        // Title, message and both button labels all switch to their disable variants while
        // incognito is on.
        val isEnabled = getViewModel().incognitoEnabled.state.value
        val title = if (isEnabled) R.string.dialog_incognito_disable_title
        else R.string.dialog_incognito_title

        val message = if (isEnabled) R.string.dialog_incognito_disable_msg
        else R.string.dialog_incognito_msg

        val okay = if (isEnabled) R.string.dialog_incognito_disable_okay
        else R.string.dialog_incognito_okay

        val cancel = if (isEnabled) R.string.dialog_incognito_disable_cancel
        else R.string.dialog_incognito_cancel

        // The dialog cannot be dismissed by back or an outside tap. Cancel does nothing, and
        // confirm hands `IncognitoConfirmListener` the state captured when the dialog was shown.
        AlertDialogBuilder(this).setTitle(getString(title)).setMessage(getString(message))
            .setCancelable(false)
            .setNegativeButton(cancel, NoopCallback())
            .setPositiveButton(okay, IncognitoConfirmListener(this, isEnabled)).show()
    }

    // ── Home menu customisation ───────────────────────────────────────────

    fun openHomeMenuEditor() {
        // Without the customization flag the editor is not opened, even when reached through
        // `ToolbarManager`.
        if (!FlagReader.get<Boolean>(CustomizeFlag.homeMenuCustomization)) return
        // Launches the editor activity by explicit class name through the current nav controller,
        // with no extra options.
        ViewFinder.launch(
            currentNavController(), Intent().setClassName(
                this,
                "com.torlelio.superapp.product.mainhub.v2.homemenu.HomeMenuEditorActivity"
            ), null
        )
    }
}
