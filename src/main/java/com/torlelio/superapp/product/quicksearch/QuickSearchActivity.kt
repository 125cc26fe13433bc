/*
 * Hosts a quick-search browser shell. A navigation host loads a shell fragment, and once that
 * fragment's view exists the activity binds its views, creates a default tab, and only then starts
 * handling the launch intent and later intents. Intents and tab-action bundles become tab
 * selections or new tabs in SessionRepository, and selectTab is the shared path that updates
 * activeTabId, the view model, the adapter, the stored selection and the pager position. Lifecycle
 * callbacks show the lock layout in place of the content when privateMode is set, persist the
 * selected tab, save search state, and clear tabs or browsing data when finishing. The BrowserHost
 * overrides report pause, overlay, picture-in-picture and one-shot pending-action state.
 */
package com.torlelio.superapp.product.quicksearch

import android.app.PictureInPictureParams
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Rational
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.product.quicksearch.browser.tabs.strip.BrowserTabStripContainer
import com.torlelio.superapp.product.quicksearch.shell.QuickSearchShellFragment
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import kotlinx.coroutines.launch
import unnamed.ActionMap
import unnamed.AppIdProvider
import unnamed.AppInfo
import unnamed.AppPreferences2
import unnamed.AppRuntime
import unnamed.BackgroundSync
import unnamed.BrowserHost
import unnamed.BrowserPreferences
import unnamed.BrowserTabPage
import unnamed.BrowsingDataCleaner
import unnamed.Checks
import unnamed.CustomTabsViewModel
import unnamed.Defaults
import unnamed.DeviceUtils
import unnamed.FeatureFlag
import unnamed.FeatureFlags4
import unnamed.FlagReader
import unnamed.LaunchGuard
import unnamed.LazyHolder
import unnamed.LazyMode
import unnamed.LazyValue
import unnamed.LiquidGlassHost
import unnamed.NewTabMode
import unnamed.SessionRepository
import unnamed.SessionUtils
import unnamed.SetupWelcomeBinding
import unnamed.StringUtils
import unnamed.UrlParser
import unnamed.ViewModelFactories
import unnamed.isHandledBy
import unnamed.startPageUrl

class QuickSearchActivity : BaseNavigationActivity(), BrowserHost {
    /**
     * Acts on at most one request per intent, checked in this order: AI mode, microphone, URL, and
     * otherwise reselecting the current tab. Each extra it acts on is removed from the Intent, so
     * a later call with the same Intent object does not repeat the request. The two trigger flags
     * are only stored in pendingAction, where consumePendingAction hands them out once.
     */
    private fun handleIncomingIntent(intent: Intent?) {
        // Stops before reading any extra when isHandledBy(intentValidator) returns true.
        if (intent == null || intent.isHandledBy(intentValidator)) return
        if (intent.getBooleanExtra(EXTRA_TRIGGER_AI_MODE, false)) {
            pendingAction = ACTION_TRIGGER_AI_MODE
            intent.removeExtra(EXTRA_TRIGGER_AI_MODE)
            return
        }
        if (intent.getBooleanExtra(EXTRA_TRIGGER_MICROPHONE, false)) {
            pendingAction = ACTION_TRIGGER_MICROPHONE
            intent.removeExtra(EXTRA_TRIGGER_MICROPHONE)
            return
        }

        // A URL drops the retained browserSearchState. It opens a tab unless isBlockedUrl is true
        // and the approval extra is absent. Both extras are removed even when no tab is opened.
        intent.getStringExtra(EXTRA_URL)?.let { url ->
            browserSearchState = null
            if (intent.getBooleanExtra(EXTRA_WEB3_APPROVED, false) ||
                !url.isBlockedUrl()
            ) {
                openNewTab(url)
            }
            intent.removeExtra(EXTRA_URL)
            intent.removeExtra(EXTRA_WEB3_APPROVED)
        } ?: run {
            // With no URL, this reselects activeTabId. selectTab falls back to the first tab when
            // that id is null or no longer present.
            selectTab(activeTabId, animate = true)
        }
    }

    /**
     * Runs in lifecycleScope, so the tab is created and selected asynchronously, and the work is
     * cancelled if the activity is destroyed first. A null url opens the start page for the
     * current app id.
     */
    private fun openNewTab(url: String?) {
        lifecycleScope.launch {
            val title = getString(if (privateMode) R.string.action_private_tab else R.string.action_normal_tab)
            val tabId = SessionRepository.createTab(
                applicationContext,
                privateMode,
                url ?: startPageUrl(AppIdProvider.current()),
                title,
                Defaults.newTabFlags(),
                false,
            )
            // Selects the new tab with animation, after createTab has returned its id.
            selectTab(tabId, true)
        }
    }

    /**
     * Only the first key present, in the order below, is acted on. A bundle holding both
     * EXTRA_SELECTED_TAB_ID and EXTRA_CREATE_NEW_TAB therefore only selects. Key presence picks
     * the branch, and EXTRA_SHOW_TAB_LIST also needs a true value.
     */
    private fun handleTabActionExtras(source: Bundle) {
        when {
            source.containsKey(EXTRA_SHOW_TAB_LIST) -> lifecycleScope.launch { if (source.getBoolean(EXTRA_SHOW_TAB_LIST)) showTabList() }
            source.containsKey(EXTRA_SELECTED_TAB_ID) -> source.getString(EXTRA_SELECTED_TAB_ID)?.let { selectTab(it, true) }
            // After a close, findActiveTabId keeps the current id if it still exists, or else
            // picks the first tab. The selection is made without animation, and the tab strip is
            // then refreshed (on TV only).
            source.containsKey(EXTRA_TAB_CLOSED) -> { selectTab(findActiveTabId(), false); refreshTabStrip() }
            source.containsKey(EXTRA_NEWLY_CREATED_TAB_ID) -> source.getString(EXTRA_NEWLY_CREATED_TAB_ID)?.let { selectTab(it, true) }
            source.containsKey(EXTRA_ALL_TABS_CLEARED) -> { val ph = privateMode; SessionRepository.getTabs(ph).size; selectTab(findActiveTabId(), false) }
            source.containsKey(EXTRA_CREATE_NEW_TAB) -> openNewTab(null)
            // A null URL opens the start page. A non-null blocked URL is dropped silently, because
            // this path has no approval extra to override the block.
            source.containsKey(EXTRA_CREATE_NEW_TAB_WITH_URL) -> source.getString(EXTRA_CREATE_NEW_TAB_WITH_URL).let { if (it == null || !it.isBlockedUrl()) openNewTab(it) }
            source.containsKey(EXTRA_TAB_LIST_CLOSED) -> refreshTabStrip()
        }
    }

    /**
     * Finds the page for activeTabId by its fragment tag in the shell's child fragment manager.
     * Example: an active id at adapter position 2 with item id 57 gives tag "f57". Returns null
     * when there is no adapter, no items, no active id, an out-of-range position, an item id of
     * -1, or no BrowserTabPage under that tag.
     */
    private fun getActiveTabFragment(): BrowserTabPage? {
        val adapter = tabAdapter ?: return null
        if (adapter.items.size == 0) return null
        val position = activeTabId?.let { adapter.positionOf(it) } ?: -1
        if (position >= 0 && position < adapter.items.size) {
            val itemId = adapter.getItemId(position)
            if (itemId == -1L) return null
            // Tab pages are tagged with "f" followed by their item id.
            val fragment = getShellChildFragmentManager()?.findFragmentByTag("f$itemId")
            if (fragment is BrowserTabPage) return fragment
        }
        return null
    }

    /**
     * Always creates one start-page tab first and stores its id in activeTabId. bindViews passes
     * savedInstanceState != null as isDeepLinkIntent. For a non-private session whose mode is not
     * CONTINUE, this adds a second session entry, makes it active, and saves both the tab list and
     * the selected id.
     */
    private suspend fun createDefaultTab(isDeepLinkIntent: Boolean) {
        val title = getString(if (privateMode) R.string.action_private_tab else R.string.action_normal_tab)
        // Private mode is forced to CONTINUE, so it returns right after the first tab.
        val mode = if (privateMode) NewTabMode.CONTINUE else Defaults.newTabMode()
        var url = startPageUrl(AppIdProvider.current())
        activeTabId = SessionRepository.createTab(applicationContext, privateMode, url, title, Defaults.newTabFlags(), isDeepLinkIntent)
        if (isDeepLinkIntent || privateMode || mode == NewTabMode.CONTINUE) return
        // Only the second mode swaps the start page for the home page.
        when (mode.ordinal) {
            0 -> Unit
            1 -> url = getString(R.string.quick_search_home_page_url)
            2 -> Unit
            else -> throw NoWhenBranchMatchedException()
        }
        // With mode ordinal 1, the new entry uses the home-page URL string. Ordinals 0 and 2 keep
        // the start-page URL.
        val tabsKey = SessionUtils(url, title)
        SessionRepository.addTab(tabsKey)
        activeTabId = tabsKey.id
        SessionRepository.saveTabs(applicationContext)
        SessionRepository.saveSelectedTab(applicationContext, tabsKey.id)
    }

    /**
     * Because && binds tighter than ||, this is true when needsApproval is true, or when web3 is
     * enabled, the URL resolves, and DeviceUtils requires approval for the resolved key. Clearing
     * resolved when web3 is disabled leaves needsApproval as the only test.
     */
    private fun String.isBlockedUrl(): Boolean {
        val needsApproval = UrlParser.needsApproval(this)
        var resolved = UrlParser.resolve(this)
        if (!DeviceUtils.isWeb3Enabled(this@QuickSearchActivity)) resolved = null
        return resolved != null && DeviceUtils.requiresApproval(this@QuickSearchActivity, resolved.key) || needsApproval
    }

    /**
     * Searches the shell's fragments, plus one level of their children, for the first resumed
     * BrowserTabPage, in FragmentManager order. Returns null when the shell is not added.
     */
    private fun findVisibleTabFragment(): BrowserTabPage? {
        val fragmentManager = getShellChildFragmentManager() ?: return null
        return fragmentManager.fragments
            .asSequence()
            .flatMap { sequenceOf(it) + it.childFragmentManager.fragments }
            .filter { it.isResumed }
            .filterIsInstance<BrowserTabPage>()
            .firstOrNull()
    }

    /**
     * Blur is only requested on Android 12 (S) and above. update() is skipped when neither the
     * visibility nor the blur value changed, so repeated destination events of the same kind do no
     * work.
     */
    private fun updateTvBackHint(
        first: Boolean,
        text: Boolean,
    ) {
        backHintHelper?.apply {
            val k = text && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            if (visible == first && blurEnabled == k) return
            visible = first
            blurEnabled = k
            update()
        }
    }
    /**
     * Example: tabs [a, b] with activeTabId "b" gives "b", and with "c" gives "a". An empty list
     * gives null.
     */
    private fun findActiveTabId(): String? {
        val mode = privateMode
        val read = SessionRepository.getTabs(mode)
        if (read.isEmpty()) return null
        val selectedId = activeTabId
        if (selectedId != null && read.any { it.id == selectedId }) return selectedId
        return read.firstOrNull()?.id
    }

    /**
     * Updates activeTabId and the view model, then refreshes the adapter. The adapter's selection
     * is set only if the repository still finds the id for the adapter's isPrivate, and otherwise
     * falls to its first item. The selection is then recorded in the repository, persisted
     * asynchronously outside private mode, and applied to the pager.
     */
    private fun selectTab(
        tabId: String?,
        animate: Boolean,
    ) {
        // Fall back to the first tab when the requested one no longer exists.
        var selectedId: String? = tabId
        // A null tabId, or one missing from the list, leaves selectedId as the first tab's id, or
        // null when there are no tabs.
        tabId?.let { id -> SessionRepository.getTabs(privateMode).asSequence().firstOrNull { it.id == id } } ?: run {
            selectedId = SessionRepository.getTabs(privateMode).firstOrNull()?.id
        }
        activeTabId = selectedId; getViewModel().onTabSelected(selectedId)
        tabAdapter?.refresh(true)
        tabAdapter?.apply { selectedTabId = selectedId?.takeIf { SessionRepository.findTab(it, isPrivate) != null } ?: items.firstOrNull()?.id }
        selectedId?.let { SessionRepository.setSelectedTab(it, privateMode) }
        if (!privateMode) {
            val currentTabId = activeTabId
            // activeTabId is captured before launching, so a later selection cannot change which
            // id this coroutine saves.
            lifecycleScope.launch { currentTabId?.let { SessionRepository.saveSelectedTab(applicationContext, it) } }
        }
        val shownId = selectedId
        // Posted to run on a later main-thread pass, after the refresh call above. An id the
        // adapter cannot place (position < 0) leaves the pager where it is.
        viewPager?.post {
            val position = shownId?.let { tabAdapter?.positionOf(it) } ?: return@post
            if (position >= 0) viewPager?.setCurrentItem(position, animate)
        }
    }
    /**
     * Assigned only by bindViews once the shell view exists. Callbacks that may run earlier check
     * ::binding.isInitialized first.
     */
    private lateinit var binding: SetupWelcomeBinding
    private var quickSearchShellFragment: QuickSearchShellFragment? = null

    private var overlayNavHost: NavHostFragment? = null
    /**
     * Nullable. Every use goes through ?., so those steps do nothing while it is unset.
     */
    private var tabAdapter: AppPreferences2? = null
    private var viewPager: ViewPager2? = null
    private var privateMode: Boolean = false
    /**
     * The current tab id. It is kept in step with the repository by selectTab, findActiveTabId
     * callers and createDefaultTab.
     */
    private var activeTabId: String? = null
    /**
     * Set when an intent arrives before bindViews finishes, and cleared there. The intent itself
     * is kept through setIntent and handled at that point.
     */
    private var newIntentPending: Boolean = false
    /**
     * Search state restored from a saved bundle. It is written back in onSaveInstanceState when
     * the active page supplies none.
     */
    private var browserSearchState: Bundle? = null

    private var pipEnabled: Boolean = false
    /**
     * The last video aspect ratio reported. Picture-in-picture uses 16:9 while it is null.
     */
    private var pipAspectRatio: Rational? = null
    /**
     * Set just before entering picture-in-picture, and cleared on resume, on any mode change, or
     * on failure.
     */
    private var inPictureInPicture: Boolean = false
    /**
     * A one-shot action name, cleared when read by consumePendingAction.
     */
    private var pendingAction: String? = null
    /**
     * False until the default tab exists. Until then, onNewIntent only records that an intent is
     * waiting.
     */
    private var isReadyForIntents: Boolean = false
    /**
     * Restored from saved state, so claimTvBackHint returns true only once, even across
     * recreation.
     */
    private var tvBackHintClaimed: Boolean = false
    private var backHintHelper: FeatureFlags4? = null
    private var isPaused: Boolean = false

    override val navigationMode: LazyMode = LazyMode.LEGACY

    override val navigationEnabled: Boolean = true

    override val tabStripEnabled: Boolean = true

    override val overlayEnabled: Boolean = true

    override val topBarEnabled: Boolean = true

    /**
     * True whenever the running package name differs from the literal on the next line.
     */
    override val isStandaloneApp: Boolean
        get() = AppInfo.packageName(this) != "com.torlelio.superapp"

    private val intentValidator = Checks(this)
    /**
     * NONE means the lazy value is not synchronized. It is read only from onDestroy, on the main
     * thread.
     */
    private val notificationLazy by lazy(LazyThreadSafetyMode.NONE) { LazyValue(this) }
    private val secondaryLazy by lazy(LazyThreadSafetyMode.NONE) { LazyValue(this) }

    private val viewModelDelegate = viewModels<CustomTabsViewModel> { ViewModelFactories.DEFAULT }
    private val browserLazy = LazyHolder { getViewModel() }

    /**
     * Binds at most once, because a second call returns at the first check. Required views are
     * looked up in order, and id always holds the last one tried, so the final exception names the
     * view that was missing. The incognito icon, overlay container and title are checked for
     * existence but not kept.
     */
    private fun bindViews(
        shellFragment: QuickSearchShellFragment,
        shellView: View,
        savedInstanceState: Bundle?,
    ) {
        if (::binding.isInitialized) return
        quickSearchShellFragment = shellFragment
        var id = R.id.action_new_tab
        run missingId@{
            val newTabButton = ViewBindings.findChildViewById<Button>(shellView, id) ?: return@missingId
            id = R.id.biometric_login
            val biometricLogin = ViewBindings.findChildViewById<RelativeLayout>(shellView, id) ?: return@missingId
            id = R.id.biometric_login_btn
            val biometricLoginButton = ViewBindings.findChildViewById<Button>(shellView, id) ?: return@missingId
            id = R.id.fragment_container
            val fragmentContainer = ViewBindings.findChildViewById<LinearLayout>(shellView, id) ?: return@missingId
            id = R.id.incognito_icon
            ViewBindings.findChildViewById<ShapeableImageView>(shellView, id) ?: return@missingId
            // A root that is not a CoordinatorLayout fails here with a ClassCastException, not
            // through the missing-view path.
            val root = shellView as CoordinatorLayout
            id = R.id.quick_search_new_tab_divider
            val newTabDivider = ViewBindings.findChildViewById<View>(shellView, id) ?: return@missingId
            id = R.id.quick_search_overlay_nav_host
            ViewBindings.findChildViewById<FragmentContainerView>(shellView, id) ?: return@missingId
            id = R.id.quick_search_tab_recycler
            val tabRecycler = ViewBindings.findChildViewById<RecyclerView>(shellView, id) ?: return@missingId
            id = R.id.quick_search_tab_strip_container
            val tabStripContainer = ViewBindings.findChildViewById<BrowserTabStripContainer>(shellView, id) ?: return@missingId
            id = R.id.title
            ViewBindings.findChildViewById<TextView>(shellView, id) ?: return@missingId
            id = R.id.view_pager
            val pager = ViewBindings.findChildViewById<ViewPager2>(shellView, id) ?: return@missingId
            binding = SetupWelcomeBinding(
                root,
                newTabButton,
                biometricLogin,
                biometricLoginButton,
                fragmentContainer,
                newTabDivider,
                tabRecycler,
                tabStripContainer,
                pager,
                0,
            )
            // error throws IllegalStateException if the overlay container does not hold a
            // NavHostFragment.
            val overlayHost = shellFragment.childFragmentManager
                .findFragmentById(R.id.quick_search_overlay_nav_host) as? NavHostFragment
                ?: error("Quick Search overlay NavHostFragment bulunamad\u0131.")
            overlayNavHost = overlayHost
            // The back hint is visible whenever the overlay navigates away from
            // quickSearchOverlayFragment.
            overlayHost.navController.addOnDestinationChangedListener { _, destination, _ ->
                updateTvBackHint(destination.id != R.id.quickSearchOverlayFragment, true)
            }
            (binding.actionButton as Button).setOnClickListener { openNewTab(null) }
            // The order matters. isReadyForIntents turns true only after the default tab exists,
            // and then the activity's current intent is handled; through setIntent, that is the
            // newest one delivered.
            lifecycleScope.launch {
                createDefaultTab(savedInstanceState != null)
                isReadyForIntents = true
                newIntentPending = false
                handleIncomingIntent(intent)
            }
            return
        }
        // Reached only through return@missingId.
        throw NullPointerException("Missing required view with ID: " + shellView.resources.getResourceName(id))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When redirectIfNeeded returns true, setup stops before any layout is set. binding then
        // stays uninitialized, and the guarded callbacks below skip their work.
        if (LaunchGuard.redirectIfNeeded(this)) return
        tvBackHintClaimed = savedInstanceState?.getBoolean(KEY_TV_BACK_HINT_CLAIMED) == true
        browserSearchState = savedInstanceState?.getBundle(KEY_BROWSER_SEARCH_STATE)
        setContentView(R.layout.activity_quicksearch_host)
        setupNavHost(R.id.nav_host, R.navigation.quick_search_nav_graph)
        // The listener is registered before the current primary fragment is checked, so a shell
        // whose view appears later is still caught. If the view already exists, the listener is
        // removed and binding happens at once. bindViews' own guard stops a double bind.
        // Registering with recursive set to false watches only the nav host's direct children.
        requireNavHost().childFragmentManager.let { fm ->
            // The shell's views may not exist yet, so bind once they are created.
            val listener =
                object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentViewCreated(
                        fm: FragmentManager,
                        f: Fragment,
                        v: View,
                        fragmentState: Bundle?,
                    ) {
                        if (f !is QuickSearchShellFragment) return
                        fm.unregisterFragmentLifecycleCallbacks(this)
                        bindViews(f, v, savedInstanceState)
                    }
                }
            fm.registerFragmentLifecycleCallbacks(listener, false)
            (fm.primaryNavigationFragment as? QuickSearchShellFragment)?.let { f ->
                val view = f.view ?: return@let
                fm.unregisterFragmentLifecycleCallbacks(listener)
                bindViews(f, view, savedInstanceState)
            }
        }
    }

    /**
     * In private mode the lock layout replaces the content, and that switch runs inside a launched
     * coroutine. Otherwise the content is shown synchronously.
     */
    override fun onResume() {
        isPaused = false
        super.onResume()
        inPictureInPicture = false
        if (!::binding.isInitialized) return
        val currentBinding = binding
        LiquidGlassHost.attach(this, false)
        if (privateMode) {
            lifecycleScope.launch {
                (currentBinding.contentLayout as LinearLayout).visibility = View.GONE
                (currentBinding.lockLayout as RelativeLayout).visibility = View.VISIBLE
            }
        } else {
            (currentBinding.lockLayout as RelativeLayout).visibility = View.GONE
            (currentBinding.contentLayout as LinearLayout).visibility = View.VISIBLE
        }
    }

    /**
     * In private mode, leaving the screen hides the content behind the lock layout.
     */
    override fun onPause() {
        isPaused = true
        super.onPause()
        if (::binding.isInitialized && privateMode) {
            val currentBinding = binding
            lifecycleScope.launch {
                (currentBinding.contentLayout as LinearLayout).visibility = View.GONE
                (currentBinding.lockLayout as RelativeLayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns null unless the shell is added, because childFragmentManager throws
     * IllegalStateException on a fragment that is not attached.
     */
    private fun getShellChildFragmentManager() = if (quickSearchShellFragment?.isAdded == true) quickSearchShellFragment?.childFragmentManager else null


    /**
     * setIntent runs first, so bindViews, which reads the activity intent, sees this intent even
     * when handling is deferred.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!isReadyForIntents) {
            newIntentPending = true
            return
        }
        handleIncomingIntent(intent)
    }

    /**
     * Re-applies the back hint after configuration changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        backHintHelper?.update()
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration,
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Cleared on any mode change. isOutsidePictureInPicture still checks the system's
        // isInPictureInPictureMode.
        inPictureInPicture = false
    }

    /**
     * The first caller gets true and every later caller gets false.
     */
    override fun claimTvBackHint(): Boolean {
        if (tvBackHintClaimed) return false
        tvBackHintClaimed = true
        return true
    }

    /**
     * The page's search state is preferred, with the retained browserSearchState used otherwise.
     * Tab and search entries are written only after binding. The claim flag is written in every
     * case.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val activeFragment = if (::binding.isInitialized) getActiveTabFragment() else null
        val fragmentState: Bundle? = activeFragment?.saveSearchState()
        super.onSaveInstanceState(outState)
        if (::binding.isInitialized) {
            activeTabId = findActiveTabId()
            outState.putString(KEY_ACTIVE_TAB_ID, activeTabId)
            outState.putBundle(KEY_BROWSER_SEARCH_STATE, fragmentState ?: browserSearchState)
        }
        outState.putBoolean(KEY_TV_BACK_HINT_CLAIMED, tvBackHintClaimed)
        ActionMap.sanitize(outState)
    }

    /**
     * Cleanup runs only when finishing, so configuration-change recreation keeps its tabs.
     */
    override fun onDestroy() {
        if (!::binding.isInitialized) {
            super.onDestroy()
            return
        }
        if (isFinishing) {
            if (privateMode) {
                // For private sessions, private tabs are cleared and browsing data is wiped
                // through the active page. When there is no active page, a cleaner built on a
                // CustomTabsViewModel does the wipe. Notification id 1 is then cancelled.
                SessionRepository.clearTabs(applicationContext, true)
                val activeFragment = getActiveTabFragment()
                if (activeFragment != null) {
                    activeFragment.clearBrowsingData()
                } else {
                    val viewModel = ViewModelProvider.create(this, ViewModelFactories.DEFAULT)[CustomTabsViewModel::class]
                    BrowsingDataCleaner(this, viewModel, 1).clear(applicationContext) { }
                }
                NotificationManagerCompat.from(notificationLazy.context).cancel(1)
            } else if ((FlagReader.get(FeatureFlag.BROWSER_TABS) as Boolean) &&
                (FlagReader.get(FeatureFlag.TAB_CLEANUP) as Boolean) &&
                BrowserPreferences.getBoolean(PREF_CLOSE_TABS_ON_EXIT, false)
            ) {
                // The save uses AppRuntime.scope, not lifecycleScope, because lifecycleScope is
                // cancelled as the activity is destroyed. error throws if that scope is null.
                SessionRepository.clearTabs(applicationContext, false)
                val scope = AppRuntime.scope ?: error("Application runtime is not initialized yet.")
                scope.launch { SessionRepository.saveTabs(applicationContext) }
            }
            // This runs separately from the branch above, so when both apply the tabs are saved
            // twice.
            if (!privateMode && BackgroundSync.isEnabled()) {
                val context = applicationContext
                val scope = AppRuntime.scope ?: error("Application runtime is not initialized yet.")
                scope.launch { SessionRepository.saveTabs(context) }
            }
        }
        super.onDestroy()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // On TV only, Back and Menu are offered first to the resumed tab page. The event is
        // consumed if the page returns true, and otherwise goes through normal dispatch.
        if (StringUtils.isTelevision(this) && event.keyCode in setOf(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU) && findVisibleTabFragment()?.handleKeyEvent(event) == true) return true
        return super.dispatchKeyEvent(event)
    }

    override fun showsBottomBar(): Boolean = false

    override fun isHostPaused(): Boolean = isPaused

    /**
     * False before the overlay is bound, or while the overlay shows quickSearchOverlayFragment.
     */
    override fun isTabContentVisible(): Boolean {
        val ctrl = overlayNavHost ?: return false
        return ctrl.navController.currentDestination?.id != R.id.quickSearchOverlayFragment
    }

    /**
     * Both the system-reported mode and the local flag must be false.
     */
    override fun isOutsidePictureInPicture(): Boolean = !isInPictureInPictureMode && !inPictureInPicture

    /**
     * A second call returns null until another trigger arrives.
     */
    override fun consumePendingAction(): String? = pendingAction.also { pendingAction = null }

    override fun onVideoAspectRatioChanged(aspectRatio: Rational) {
        pipAspectRatio = aspectRatio
    }

    /**
     * Tries picture-in-picture only when the device feature is present, availability was reported,
     * and the session is not private. The flag is set before the request and reset when the
     * request returns false or throws, for example on an aspect ratio outside the platform's
     * allowed range.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (packageManager.hasSystemFeature("android.software.picture_in_picture") && pipEnabled && !privateMode) {
            try {
                val params = PictureInPictureParams.Builder().setAspectRatio(pipAspectRatio ?: Rational(16, 9)).build()
                inPictureInPicture = true
                if (!enterPictureInPictureMode(params)) inPictureInPicture = false
            } catch (e: IllegalArgumentException) {
                inPictureInPicture = false
                Log.e("QuickSearchActivity", "onUserLeaveHint: Error entering PiP", e)
            } catch (e: IllegalStateException) {
                inPictureInPicture = false
                Log.e("QuickSearchActivity", "onUserLeaveHint: PiP state was not valid", e)
            }
        }
    }

    override fun onPipAvailabilityChanged(available: Boolean) {
        pipEnabled = available
    }

    /**
     * Runs on TV only, and the refresh is posted to the pager's message queue.
     */
    private fun refreshTabStrip() { if (StringUtils.isTelevision(this)) viewPager?.post { tabAdapter?.refresh(true) } }

    /**
     * Persists the selection outside private mode, using findActiveTabId so that a deleted tab is
     * replaced by the first one.
     */
    override fun onStop() {
        super.onStop()
        if (privateMode) return
        val tabId = findActiveTabId()
        this.activeTabId = tabId
        lifecycleScope.launch { tabId?.let { SessionRepository.saveSelectedTab(applicationContext, it) } }
    }

    /**
     * Returns false while no shell fragment is set. Otherwise it returns true even when no key
     * matched.
     */
    override fun handleTabAction(source: Bundle): Boolean {
        if (quickSearchShellFragment == null) return false
        handleTabActionExtras(source)
        return true
    }

    private fun getViewModel(): CustomTabsViewModel = viewModelDelegate.value

    /**
     * Shows the content layout and hides the lock layout. It reads binding directly.
     */
    private fun showTabList() {
        (binding.contentLayout as LinearLayout).visibility = View.VISIBLE
        (binding.lockLayout as RelativeLayout).visibility = View.GONE
    }

    /**
     * The EXTRA_ keys are read from intents and tab-action bundles, the KEY_ entries go into saved
     * state, and the PREF_ key is read from BrowserPreferences.
     */
    companion object {
        const val DEFAULT_FLAG = 0

        private const val KEY_TV_BACK_HINT_CLAIMED: String = "tv_back_hint_claimed"
        private const val KEY_BROWSER_SEARCH_STATE: String = "browser_search_state"

        private const val EXTRA_SHOW_TAB_LIST: String = "show_tab_list"
        private const val EXTRA_SELECTED_TAB_ID: String = "selectedTabId"
        private const val EXTRA_TAB_CLOSED: String = "tabClosed"
        private const val EXTRA_NEWLY_CREATED_TAB_ID: String = "newlyCreatedTabId"
        private const val EXTRA_ALL_TABS_CLEARED: String = "allTabsCleared"
        private const val EXTRA_CREATE_NEW_TAB: String = "createNewTab"
        private const val EXTRA_CREATE_NEW_TAB_WITH_URL: String = "createNewTabWithUrl"
        private const val EXTRA_TAB_LIST_CLOSED: String = "tabListClosed"
        private const val EXTRA_TRIGGER_AI_MODE: String = "triggerAiMode"
        private const val EXTRA_TRIGGER_MICROPHONE: String = "triggerMicrophone"
        private const val EXTRA_URL: String = "url"
        private const val EXTRA_WEB3_APPROVED: String = "web3_approved"

        private const val ACTION_TRIGGER_AI_MODE: String = "TRIGGER_AI_MODE"
        private const val ACTION_TRIGGER_MICROPHONE: String = "TRIGGER_MICROPHONE"

        private const val KEY_ACTIVE_TAB_ID: String = "active_tab_id"
        private const val PREF_CLOSE_TABS_ON_EXIT: String = "browser_close_tabs_on_exit"
    }
}
