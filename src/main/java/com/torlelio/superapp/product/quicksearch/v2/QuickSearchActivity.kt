/*
 * Hosts the quick search browser shell: it installs a navigation graph, waits until the shell
 * fragment has a view, then binds that view's widgets, a ViewPager2 tab adapter and an overlay nav
 * host. Intents and extra bundles become tab actions (create, select, close list) that go through
 * TabRepository and end in selectTab, which updates the view model, the adapter and the pager.
 * Intents that arrive before binding finishes are only flagged, then replayed once the startup
 * coroutine has made sure a tab exists. Lifecycle callbacks save the active tab id, swap a cover
 * layout over private content, start picture-in-picture, and on finishing clear private data or
 * tabs.
 */
package com.torlelio.superapp.product.quicksearch.v2

import android.app.NotificationManager
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.strip.BrowserTabStripContainer
import com.torlelio.superapp.product.quicksearch.v2.shell.QuickSearchShellFragment
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import kotlinx.coroutines.launch
import unnamed.ActionMap
import unnamed.AddressBarController
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.AppViewModelFactories
import unnamed.BrowserHost
import unnamed.BrowserPreferences
import unnamed.Checks
import unnamed.CustomTabsViewModel
import unnamed.Defaults
import unnamed.DeviceUtils
import unnamed.FeatureFlag
import unnamed.FeatureFlags4
import unnamed.GridAdapterBinder
import unnamed.HomeClickHandler
import unnamed.HomePages
import unnamed.LazyValue
import unnamed.LiquidGlassHost
import unnamed.LiquidModalSurface
import unnamed.ListUtils2
import unnamed.NotificationHelper
import unnamed.PrivateDataCleaner
import unnamed.SceneRenderer
import unnamed.SessionRepository
import unnamed.SessionUtils
import unnamed.SetupWelcomeBinding
import unnamed.ShortcutTarget
import unnamed.ShortcutTokenStore
import unnamed.TabAdapter
import unnamed.TabRepository
import unnamed.TabState
import unnamed.TabType
import unnamed.UiHost
import unnamed.UiMode
import unnamed.UrlParser

/**
 * Implements UiHost so hosted fragments can read layout flags, take one-shot actions and drive
 * picture-in-picture, and GridAdapterBinder.Owner so results dispatched from intents come back
 * through onGridResult.
 */
class QuickSearchActivity : BaseNavigationActivity(), UiHost, GridAdapterBinder.Owner {

    companion object {
        /**
         * Bundle key for the active tab's browser state; onCreate reads it back and
         * onSaveInstanceState writes it.
         */
        private const val BROWSER_SEARCH_STATE_KEY = "browser_search_state"
    }

    /**
     * Assigned once, in bindShellViews; lifecycle callbacks check isInitialized because they can
     * run before the shell view exists, or after onCreate returned early for a locked session.
     */
    private lateinit var binding: SetupWelcomeBinding
    private var quickSearchShellFragment: QuickSearchShellFragment? = null
    private var overlayNavHostFragment: NavHostFragment? = null
    private var tabAdapter: TabAdapter? = null
    private var viewPager: ViewPager2? = null
    private var isPrivateMode = false
    /**
     * Last known selected tab; it may name a tab that no longer exists, so readers resolve it
     * through findActiveTabId or selectTab, which fall back to the first tab.
     */
    private var activeTabId: String? = null
    /**
     * Set by onNewIntent while isIntentReady is false; the startup coroutine in bindShellViews
     * replays the intent and clears the flag.
     */
    private var hasPendingIntent = false
    /**
     * Restored from saved state and written back by onSaveInstanceState whenever the active tab
     * handler yields no state of its own; opening a url from an intent resets it to null.
     */
    private var browserSearchState: Bundle? = null
    /**
     * Gate checked in onUserLeaveHint; only setIntentReadyFlag changes it.
     */
    private var autoEnterPip = false
    private var pipAspectRatio: Rational? = null
    /**
     * True from the moment a picture-in-picture request is made until the mode-change callback, a
     * failed request or onResume clears it, so isPipAllowed reports false in between.
     */
    private var isEnteringPip = false
    /**
     * One-shot action for the hosted UI, set by handleIntent and handed out once by
     * consumePendingAction.
     */
    private var pendingAction: String? = null
    /**
     * Becomes true only after the startup coroutine has ensured at least one tab exists, so
     * intents handled afterwards always have a tab to select.
     */
    private var isIntentReady = false
    override fun isBackDisabled(): Boolean = false
    /**
     * Kept across recreation through the saved bundle, so claimTvBackHint succeeds at most once
     * even after a configuration change.
     */
    private var tvBackHintClaimed = false
    private var sceneRenderer: SceneRenderer? = null
    /**
     * Updated before the super calls in onPause and onResume, so isPaused already reports the new
     * state during those calls.
     */
    private var isPaused = false

    // -------------------------------------------------------------------------
    // Lazy delegates
    // -------------------------------------------------------------------------
    private val notificationHelper: Lazy<NotificationHelper> =
        lazy(LazyThreadSafetyMode.NONE) { NotificationHelper(applicationContext) }
    private val sceneRenderer3: Lazy<BrowserHost?> = lazy(LazyThreadSafetyMode.NONE) { findBackHandler() }
    /**
     * Shared with the hosted fragments through the app-wide factory; selectTab pushes every
     * resolved selection into it.
     */
    private val viewModel: CustomTabsViewModel by viewModels { AppViewModelFactories.factory }

    override val uiMode: UiMode = UiMode.MODERN
    override val isTabletLayout: Boolean = true
    override val isSwipeGesturesEnabled: Boolean = true
    override val isAnimationEnabled: Boolean = true
    /**
     * Any app id other than the fixed package name counts as foreign.
     */
    override val isForeignPackage: Boolean get() = AppIdProvider.get(this) != "com.example.app"
    /**
     * Reads and clears in one step: the first call returns the action, a second call returns null
     * until handleIntent sets a new one.
     */
    override fun consumePendingAction(): String? = pendingAction?.also { pendingAction = null }
    /**
     * False until bindShellViews has stored the overlay nav host; after that, true whenever the
     * overlay's current destination is anything other than quickSearchOverlayFragment, and also
     * when the back stack is empty, since null differs from the id.
     */
    override val canGoBack: Boolean
        get() {
            val navHost = overlayNavHostFragment ?: return false
            return navHost.navController.currentBackStackEntry?.destination?.id != R.id.quickSearchOverlayFragment
        }
    override val isCustomBackEnabled: Boolean = true

    // =========================================================================
    // Lifecycle
    // =========================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a locked session nothing is set up, binding stays uninitialized, and later
        // callbacks take their early-return paths.
        if (SessionUtils.isLocked(this)) return

        tvBackHintClaimed = savedInstanceState?.getBoolean("tv_back_hint_claimed") == true

        browserSearchState = savedInstanceState?.getBundle(BROWSER_SEARCH_STATE_KEY)

        setContentView(R.layout.v2_activity_quicksearch_host)
        // The glass modal surface is attached only when a LiquidSceneLayout is found for the nav
        // host view; otherwise the window is left as is.
        val scene: LiquidSceneLayout? = LiquidGlassHost.findLayout(findViewById<View>(R.id.nav_host))
        if (scene != null) {
            LiquidModalSurface.attach(window, scene, scene)
        }

        setupNavGraph(
            R.id.nav_host,
            R.navigation.v2_quick_search_nav_graph,
        )

        // Once setupNavGraph has run, the shell fragment lives in this nav host's child fragment
        // manager, which is why the callbacks below watch that manager.
        val navHost = getNavHostFragmentForNav()
        val fragmentManager = navHost.childFragmentManager

        // Binds the shell views once the shell fragment has created its view.
        val mainShellListener = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, fragmentState: Bundle?) {
                if (f is QuickSearchShellFragment) {
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    bindShellViews(f, v, savedInstanceState)
                }
            }
        }
        // Non-recursive: only fragments directly under the nav host are reported, which is where
        // the shell fragment sits.
        fragmentManager.registerFragmentLifecycleCallbacks(mainShellListener, false)
        val primaryNav = fragmentManager.primaryNavigationFragment
        val shellFragment = primaryNav as? QuickSearchShellFragment
        val shellView = shellFragment?.view
        // If the shell already has a view, bind now and drop the listener; the isInitialized guard
        // in bindShellViews makes any second call do nothing.
        if (shellFragment != null && shellView != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(mainShellListener)
            bindShellViews(shellFragment, shellView, savedInstanceState)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // setIntent stores the newest intent first, so a deferred replay through
        // handleIntent(intent) reads this one rather than the launch intent.
        if (isIntentReady) handleIntent(intent) else hasPendingIntent = true
    }

    override fun isPipAllowed(): Boolean = !isInPictureInPictureMode && !isEnteringPip

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Picture-in-picture is attempted only when the device supports it, auto-enter is on and
        // the activity is not in private mode.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
            autoEnterPip && !isPrivateMode) {
            try {
                val params = PictureInPictureParams.Builder()
                    .setAspectRatio(pipAspectRatio ?: Rational(16, 9))
                    .build()
                // Set before the request so isPipAllowed already returns false while the system
                // processes it; a false return below resets it.
                isEnteringPip = true
                val entered = enterPictureInPictureMode(params)
                if (!entered) isEnteringPip = false
            } catch (e: IllegalArgumentException) {
                isEnteringPip = false
                android.util.Log.e("QuickSearchActivity", "onUserLeaveHint: Error entering PiP", e)
            } catch (e: IllegalStateException) {
                isEnteringPip = false
                android.util.Log.e("QuickSearchActivity", "onUserLeaveHint: PiP state was not valid", e)
            }
        }
    }

    override fun setPipAspectRatio(rational: Rational) {
        rational.toString()
        pipAspectRatio = rational
    }

    override fun setIntentReadyFlag(value: Boolean) {
        autoEnterPip = value
    }

    override fun isPaused(): Boolean = isPaused

    /**
     * Returns false before the shell fragment is bound, telling the caller the extras were not
     * handled; otherwise it runs handleExtras and returns true.
     */
    override fun handleExtrasFromBundle(bundle: Bundle): Boolean {
        if (quickSearchShellFragment == null) return false
        handleExtras(bundle)
        return true
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // The mode-change callback ends the transitional state whether the window entered or left
        // picture-in-picture.
        isEnteringPip = false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the scene renderer, if there is one, after every configuration change the
        // activity handles itself.
        sceneRenderer?.apply()
    }

    /**
     * First call returns true and claims the hint; every later call returns false.
     */
    override fun claimTvBackHint(): Boolean {
        if (tvBackHintClaimed) return false
        tvBackHintClaimed = true
        return true
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // On TV only, BACK and MENU go first to the first BrowserHost found; if it consumes the
        // event, normal dispatch is skipped.
        if (HomeClickHandler.isTv(this) && event.keyCode in listOf(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU)) {
            val handler = findBackHandler()
            if (handler != null && handler.onKey(event)) return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onStop() {
        super.onStop()
        // Private tabs are never persisted here.
        if (isPrivateMode) return
        // The id is resolved and stored before the coroutine starts, so the save uses the value at
        // stop time even if selection changes later.
        val capturedTabId = findActiveTabId(); activeTabId = capturedTabId
        lifecycleScope.launch {
            capturedTabId?.let { TabRepository.save(applicationContext, it) }
        }
    }

    override fun onPause() {
        isPaused = true
        super.onPause()
        // Only in private mode with a bound shell does pausing swap the fragment container for the
        // node layout, keeping tab content out of view while paused.
        if (!::binding.isInitialized || !isPrivateMode) return
        val currentBinding = binding
        lifecycleScope.launch {
            currentBinding.fragmentContainer.isVisible = false
            currentBinding.nodeLayout.isVisible = true
        }
    }

    override fun onResume() {
        isPaused = false
        super.onResume()
        // Clears the transitional flag in case no mode-change callback arrived after a
        // picture-in-picture request.
        isEnteringPip = false

        if (!::binding.isInitialized) return

        ListUtils2.setLightStatusBar(this, false)

        // Private mode keeps the cover in place on resume; normal mode shows the fragment
        // container and hides the node layout.
        if (isPrivateMode) {
            val currentBinding = binding
            lifecycleScope.launch {
                currentBinding.nodeLayout.isVisible = true
                currentBinding.fragmentContainer.isVisible = false
            }
        } else {
            binding.nodeLayout.isVisible = false
            binding.fragmentContainer.isVisible = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The active tab's own state is read first; when there is no handler, or no binding, the
        // earlier browserSearchState is saved instead.
        val activeTabState =
            if (::binding.isInitialized) {
                getActiveTabHandler()?.saveState()
            } else {
                null
            }
        super.onSaveInstanceState(outState)
        if (::binding.isInitialized) {
            activeTabId = findActiveTabId()
            // Stored under the key that the startup coroutine in bindShellViews reads back.
            outState.putString("active_tab_id", activeTabId)
            outState.putBundle(BROWSER_SEARCH_STATE_KEY, activeTabState ?: browserSearchState)
        }
        outState.putBoolean("tv_back_hint_claimed", tvBackHintClaimed)
        ActionMap.apply(outState)
    }

    override fun onDestroy() {
        // Without a bound shell there is nothing to clean up, so only the base class runs.
        if (!::binding.isInitialized) { super.onDestroy(); return }
        // Cleanup runs only when the activity is finishing, not when it is destroyed for
        // recreation.
        if (isFinishing) {
            if (isPrivateMode) {
                // Private mode: private tabs are cleared, then either the active handler releases
                // its data or, with no handler, a PrivateDataCleaner runs on a view model looked
                // up through the same factory; last, the notification with id 1 and no tag is
                // cancelled.
                TabRepository.clear(applicationContext, true)
                val handler = getActiveTabHandler()
                if (handler != null) {
                    handler.release()
                } else {
                    val privateViewModel =
                        ViewModelProvider(this, AppViewModelFactories.factory)[CustomTabsViewModel::class.java]
                    PrivateDataCleaner(this, privateViewModel, 0).clear(applicationContext) { }
                }
                notificationHelper.value.context.getSystemService(NotificationManager::class.java).cancel(null, 1)
            } else if (FeatureFlag.get(FeatureFlags4.browserTabs) && FeatureFlag.get(FeatureFlags4.closeTabsOnExit) &&
                Defaults.getBoolean("browser_close_tabs_on_exit", false)
            ) {
                TabRepository.clear(applicationContext, false)
                // The restore runs on the application runtime instead of lifecycleScope, which is
                // about to be cancelled; a missing runtime throws IllegalStateException.
                val runtime = AppHolder.runtime ?: error("Application runtime is not initialized yet.")
                runtime.launch { TabRepository.restore(applicationContext) }
            }
            // Finishing the app shell also goes to the application runtime so it outlives this
            // activity, and is skipped in private mode.
            if (!isPrivateMode && AppShell.shouldFinishOnExit()) {
                val context = applicationContext
                val runtime = AppHolder.runtime ?: error("Application runtime is not initialized yet.")
                runtime.launch { AppShell.finish(context) }
            }
        }
        super.onDestroy()
    }

    // =========================================================================
    // Intent Handling
    // =========================================================================

    private val intentListener = GridAdapterBinder(this, 10)

    private val lazyInit = LazyValue<Unit> { }

    /** A search handed over by intent opens in a new tab. */
    override fun onGridResult(kind: Int, result: Any?) {
        (result as? String)?.let { createNewTab(AddressBarController.resolve(this, it)) }
    }

    private fun handleIntent(intent: Intent?) {
        intent ?: return
        // An intent consumed by the dispatcher gets no further handling.
        if (Checks.dispatch(intent, intentListener)) return

        // Only the first matching branch runs, so an intent with both flags triggers AI mode and
        // not the microphone.
        when {
            intent.getBooleanExtra("triggerAiMode", false) -> {
                pendingAction = "TRIGGER_AI_MODE"
                // Removing the extra stops a replay of the same intent from firing the action
                // twice.
                intent.removeExtra("triggerAiMode")
                selectTab(activeTabId, allowSelectingTab = true)
            }

            intent.getBooleanExtra("triggerMicrophone", false) -> {
                pendingAction = "TRIGGER_MICROPHONE"
                intent.removeExtra("triggerMicrophone")
                selectTab(activeTabId, allowSelectingTab = true)
            }

            else -> {
                // A remote shortcut's token hands its address, or a search for its words, over as the url extra.
                ShortcutTokenStore.redeem(intent.getStringExtra("torlelio.remote.token"))?.let {
                    // For SEARCH targets the argument must be non-null and is turned into a search
                    // address; other targets pass the argument through as is.
                    intent.putExtra("url", if (it.target == ShortcutTarget.SEARCH) AddressBarController.resolve(this, it.argument!!) else it.argument)
                }
                val url = intent.getStringExtra("url")
                if (url != null) {
                    // Opening a url drops the restored search state, so onSaveInstanceState no
                    // longer writes the old state back.
                    browserSearchState = null
                    // When isBlockedUrl is true no tab opens, but the extras are still removed so
                    // a later replay does not retry the url.
                    if (!isBlockedUrl(url)) createNewTab(url)
                    intent.removeExtra("url")
                    intent.removeExtra("web3_approved")
                } else {
                    // An intent with no url just reselects the remembered tab, or the first tab if
                    // it is gone.
                    selectTab(activeTabId, allowSelectingTab = true)
                }
            }
        }
    }

    private fun handleExtras(bundle: Bundle) {
        // Keys are checked in this order and only the first present one is handled, so a bundle
        // carrying several acts on the earliest in the list.
        when {
            bundle.containsKey("show_tab_list") -> {
                lifecycleScope.launch {
                    // Creates a tab with the startup flag, so createInitialTab returns before
                    // adding any second tab.
                    createInitialTab(isStartup = true)
                }
            }

            bundle.containsKey("selectedTabId") -> {
                val tabId = bundle.getString("selectedTabId")
                if (tabId != null) selectTab(tabId, allowSelectingTab = true)
            }

            bundle.containsKey("tabClosed") -> {
                // Selects the fallback tab with smooth scrolling off, then returns focus to the
                // pager on TV.
                selectTab(findActiveTabId(), allowSelectingTab = false)
                closeTabList()
            }

            bundle.containsKey("newlyCreatedTabId") -> {
                val tabId = bundle.getString("newlyCreatedTabId")
                if (tabId != null) selectTab(tabId, allowSelectingTab = true)
            }

            bundle.containsKey("allTabsCleared") -> {
                val tabs = TabRepository.getTabs(isPrivateMode)
                tabs.size
                selectTab(findActiveTabId(), allowSelectingTab = false)
            }

            bundle.containsKey("createNewTab") -> createNewTab(null)

            bundle.containsKey("createNewTabWithUrl") -> {
                val url = bundle.getString("createNewTabWithUrl")
                // A null url still creates a tab; createNewTab then falls back to the current home
                // page.
                if (url == null || !isBlockedUrl(url)) createNewTab(url)
            }

            bundle.containsKey("tabListClosed") -> closeTabList()
        }
    }

    private fun createNewTab(url: String?) {
        // Runs in lifecycleScope because TabRepository.create suspends; the title follows the mode
        // and a null url becomes the current home page.
        lifecycleScope.launch {
            val title = if (isPrivateMode) getString(R.string.action_private_tab) else getString(R.string.action_normal_tab)
            val tabUrl = url ?: HomePages.currentHome(this@QuickSearchActivity, SessionRepository.get())
            val tabId = TabRepository.create(
                applicationContext, isPrivateMode, tabUrl, title, BrowserPreferences.tabCreationMode(), false,
            )
            // The new tab is selected by id, so the pager moves to it with smooth scrolling.
            selectTab(tabId, allowSelectingTab = true)
        }
    }

    /**
     * Always creates one tab and makes it active; in normal mode outside startup, unless the
     * preferred type is CONTINUE, it also adds a second TabState, makes that active, and restores
     * and saves the repository around it.
     */
    private suspend fun createInitialTab(isStartup: Boolean) {
        val title = if (isPrivateMode) getString(R.string.action_private_tab) else getString(R.string.action_normal_tab)
        // Private mode always uses CONTINUE, which takes the early return below.
        val tabType = if (isPrivateMode) TabType.CONTINUE else BrowserPreferences.newTabType()
        val defaultUrl = HomePages.currentHome(this, SessionRepository.get())
        val appCtx = applicationContext
        val createdId = TabRepository.create(
            appCtx, isPrivateMode, defaultUrl, title, BrowserPreferences.tabCreationMode(), isStartup,
        )
        activeTabId = createdId

        // For example, isStartup = true returns right after the first tab, whatever the tab type.
        if (isStartup || isPrivateMode || tabType == TabType.CONTINUE) return

        // The second tab type opens the built-in home page instead of the default URL.
        val url = if (tabType.ordinal == 1) getString(R.string.quick_search_home_page_url) else defaultUrl

        val state = TabState(url, title)
        TabRepository.add(state)
        // The added state's id replaces the id of the tab created above as the active one.
        activeTabId = state.id()
        TabRepository.restore(applicationContext)
        TabRepository.save(applicationContext, state.id())
    }

    private fun isBlockedUrl(url: String): Boolean {
        val blocked = UrlParser.isBlocked(url)
        val origin = UrlParser.resolve(url)
        // The host check only runs when the device check passes and the url resolves to an origin.
        val allowed = DeviceUtils.isSupported(this) && origin != null && DeviceUtils.isAllowed(this, origin.host)
        // True when either check holds; both must be false for a url to open.
        return blocked || allowed
    }

    // =========================================================================
    // UI Helpers
    // =========================================================================

    private fun getShellFragmentManager() =
        quickSearchShellFragment?.takeIf { it.isAdded }?.childFragmentManager

    /**
     * For tabs [a, b]: activeTabId b gives b, an unknown or null id gives a, and an empty list
     * gives null.
     */
    private fun findActiveTabId(): String? {
        val tabs = TabRepository.getTabs(isPrivateMode)
        if (tabs.isEmpty()) return null
        return activeTabId?.takeIf { id -> tabs.any { it.id() == id } }
            ?: tabs.firstOrNull()?.id()
    }

    /**
     * Looks through the shell's fragments and one level of their children, returning the first
     * added fragment that is a BrowserHost, or null when the shell is not added.
     */
    private fun findBackHandler(): BrowserHost? {
        val fm = getShellFragmentManager() ?: return null
        return fm.fragments.asSequence()
            .flatMap { fragment -> sequenceOf(fragment) + fragment.childFragmentManager.fragments.asSequence() }
            .filter { it.isAdded }
            .filterIsInstance<BrowserHost>()
            .firstOrNull()
    }

    private fun getActiveTabHandler(): BrowserHost? {
        val adapter = tabAdapter ?: return null
        if (adapter.tabs.isEmpty()) return null
        // A missing active id or one unknown to the adapter gives -1, which the range check below
        // turns into null.
        val pos = activeTabId?.let { adapter.indexOf(it) } ?: -1
        if (pos !in adapter.tabs.indices) return null
        val itemId = adapter.getItemId(pos); if (itemId == RecyclerView.NO_ID) return null
        // Pager fragments are tagged "f" followed by their item id.
        val tag = "f$itemId"
        return getShellFragmentManager()
            ?.findFragmentByTag(tag) as? BrowserHost
    }

    private fun closeTabList() {
        // On TV the focus request is posted so it runs after the pending layout pass.
        if (HomeClickHandler.isTv(this)) viewPager?.post { viewPager?.requestFocus() }
    }

    /**
     * Shows the tab content and hides the node layout, the reverse of the private-mode cover.
     */
    private fun showFragmentContainer() {
        binding.fragmentContainer.isVisible = true
        binding.nodeLayout.isVisible = false
    }

    private fun bindShellViews(fragment: QuickSearchShellFragment, shellView: View, savedState: Bundle?) {
        // Binding happens once; later calls from the listener or from onCreate return here.
        if (::binding.isInitialized) return

        quickSearchShellFragment = fragment

        // Each required view is looked up in turn, and a missing one throws a NullPointerException
        // naming its resource.
        val actionNewTab = shellView.findViewById<Button>(R.id.action_new_tab)
            ?: throw NullPointerException("Missing required view with ID: ${shellView.resources.getResourceName(R.id.action_new_tab)}")
        val biometricLogin = shellView.findViewById<RelativeLayout>(R.id.biometric_login)
            ?: throw NullPointerException("Missing required view with ID: ${shellView.resources.getResourceName(R.id.biometric_login)}")
        val biometricLoginBtn = shellView.findViewById<Button>(R.id.biometric_login_btn)
            ?: throw NullPointerException("Missing required view with ID: ${shellView.resources.getResourceName(R.id.biometric_login_btn)}")
        val fragmentContainer = shellView.findViewById<LinearLayout>(R.id.fragment_container)
            ?: throw NullPointerException("Missing required view with ID: ${shellView.resources.getResourceName(R.id.fragment_container)}")
        val incognitoIcon = shellView.findViewById<ShapeableImageView>(R.id.incognito_icon)
            ?: throw NullPointerException("Missing required view with ID: ${shellView.resources.getResourceName(R.id.incognito_icon)}")
        // The shell's root view must be a CoordinatorLayout, or this cast throws.
        val rootView = shellView as CoordinatorLayout
        val newTabDivider = shellView.findViewById<View>(R.id.quick_search_new_tab_divider)
            ?: throw NullPointerException("Missing required view with ID: ${shellView.resources.getResourceName(R.id.quick_search_new_tab_divider)}")
        val overlayContainer = shellView.findViewById<FragmentContainerView>(R.id.quick_search_overlay_nav_host)
            ?: throw NullPointerException("Missing required view with ID: ${shellView.resources.getResourceName(R.id.quick_search_overlay_nav_host)}")
        val tabRecycler = shellView.findViewById<RecyclerView>(R.id.quick_search_tab_recycler)
            ?: throw NullPointerException("Missing required view with ID: ${shellView.resources.getResourceName(R.id.quick_search_tab_recycler)}")
        val stripContainer = shellView.findViewById<BrowserTabStripContainer>(R.id.quick_search_tab_strip_container)
            ?: throw NullPointerException("Missing required view with ID: ${shellView.resources.getResourceName(R.id.quick_search_tab_strip_container)}")
        val title = shellView.findViewById<TextView>(R.id.title)
            ?: throw NullPointerException("Missing required view with ID: ${shellView.resources.getResourceName(R.id.title)}")
        val banner = shellView.findViewById<ViewPager2>(R.id.view_pager)
            ?: throw NullPointerException("Missing required view with ID: ${shellView.resources.getResourceName(R.id.view_pager)}")

        binding = SetupWelcomeBinding(rootView, actionNewTab, biometricLogin, biometricLoginBtn, fragmentContainer, newTabDivider, tabRecycler, stripContainer, banner, 6)
        viewPager = banner
        // The adapter takes the private flag as it is at bind time and is set straight on the
        // pager.
        tabAdapter = TabAdapter(fragment, isPrivateMode).also { banner.adapter = it }

        val overlayHost = fragment.childFragmentManager.findFragmentById(R.id.quick_search_overlay_nav_host)
            // The shell layout must host a NavHostFragment in the overlay container, otherwise an
            // IllegalStateException ends setup.
            as? NavHostFragment ?: error("Quick Search overlay NavHostFragment bulunamadı.")

        overlayNavHostFragment = overlayHost
        // Every overlay destination change recomputes the scene: the decorative state is on
        // whenever the overlay has left its start fragment.
        overlayHost.navController.addOnDestinationChangedListener { _, destination, _ ->
            updateSceneState(destination.id != R.id.quickSearchOverlayFragment, true)
        }

        binding.actionNewTab.setOnClickListener { createNewTab(null) }

        // Startup order matters: restore the saved tab id, create a tab if none exists, mark
        // intents ready, then replay the intent on a fresh start or a pending one, or else
        // reselect the restored tab.
        lifecycleScope.launch {
            activeTabId = savedState?.getString("active_tab_id") ?: activeTabId
            if (TabRepository.getTabs(isPrivateMode).isEmpty()) createInitialTab(isStartup = true)
            isIntentReady = true
            if (hasPendingIntent || savedState == null) {
                hasPendingIntent = false
                handleIntent(intent)
            } else {
                selectTab(activeTabId, allowSelectingTab = true)
            }
        }
    }

    private fun selectTab(tabId: String?, allowSelectingTab: Boolean) {
        // Same fallback as findActiveTabId: an unknown id becomes the first tab, and no tabs gives
        // null.
        val resolvedTabId = tabId?.takeIf { id -> TabRepository.getTabs(isPrivateMode).any { it.id() == id } }
            ?: TabRepository.getTabs(isPrivateMode).firstOrNull()?.id()

        activeTabId = resolvedTabId
        viewModel.select(resolvedTabId)
        tabAdapter?.isSelectionChanged = true
        // The pager's pending id is the resolved tab when the adapter's mode can look it up,
        // otherwise the adapter's first tab.
        tabAdapter?.pendingId = when {
            resolvedTabId != null && TabRepository.lookup(resolvedTabId, tabAdapter!!.isPrivate) != null -> resolvedTabId
            else -> tabAdapter?.tabs?.firstOrNull()?.id()
        }
        // Marks the selected tab as used in the repository.
        resolvedTabId?.let { TabRepository.touch(it, isPrivateMode) }

        // Normal mode persists the selection right away; private selections are never saved.
        if (!isPrivateMode) {
            val savedTabId = activeTabId
            lifecycleScope.launch {
                savedTabId?.let { TabRepository.save(applicationContext, it) }
            }
        }

        // Posted so the pager moves after the adapter has seen the change; allowSelectingTab is
        // the smooth-scroll argument, and a tab missing from the adapter leaves the pager where it
        // is.
        viewPager?.post {
            val position = resolvedTabId?.let { tabAdapter?.indexOf(it) } ?: -1
            if (position >= 0) viewPager?.setCurrentItem(position, allowSelectingTab)
        }
    }

    /**
     * Does nothing without a renderer; the scene flag needs Android 12 (API 31) or higher, and
     * apply runs only when a value changes, so the same destination reported twice costs nothing.
     */
    private fun updateSceneState(decorative: Boolean, scene: Boolean) {
        sceneRenderer?.run {
            val newFlag = scene && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            if (enabled != decorative || flag != newFlag) {
                enabled = decorative; flag = newFlag; apply()
            }
        }
    }
}
