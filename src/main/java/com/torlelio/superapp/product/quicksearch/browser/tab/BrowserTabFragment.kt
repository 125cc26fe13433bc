/*
 * Hosts one browser tab inside a fragment. It inflates and binds the tab layout by hand, creates a
 * browser engine, and wires chrome, web and download clients to that engine. It then builds the
 * controllers for toolbar, menu, find-in-page, fullscreen, history, swipe and home page. The
 * nullable binding field gates nearly every method: it is set in onCreateView, and the suspend
 * setup functions capture it together with the activity and compare both by identity before using
 * their results. Lifecycle callbacks pause and resume the engine, save a snapshot and a preview on
 * pause, and register launchers and layout listeners on resume. onDestroyView cancels pending
 * work, releases controllers and the engine, and then nulls the binding.
 */
package com.torlelio.superapp.product.quicksearch.browser.tab

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.AppBarLayout
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.CardView
import com.torlelio.nextui.component.DockedToolbarLayout
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.MaterialDivider
import com.torlelio.nextui.component.SearchBar
import com.torlelio.nextui.component.SearchView
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.nextui.component.Toolbar
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.nextui.component.dialog.BottomSheetDialog
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.product.quicksearch.QuickSearchActivity
import com.torlelio.superapp.product.quicksearch.browser.cursor.CursorView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import kotlin.coroutines.coroutineContext
import unnamed.Action0
import unnamed.ActivityResultHandler
import unnamed.AiModeTask
import unnamed.Api30AppearanceController
import unnamed.Api35AppearanceController
import unnamed.AppBarConfig
import unnamed.AppBarFactory
import unnamed.AppBarHost
import unnamed.AppPreferences
import unnamed.AppRuntime
import unnamed.AppScopes
import unnamed.BackNavigation
import unnamed.BackRequest
import unnamed.BackgroundDispatchers
import unnamed.BackgroundWorker
import unnamed.BaseFragment
import unnamed.BoundFunctionReference
import unnamed.BrowserBinding
import unnamed.BrowserChromeClient
import unnamed.BrowserEngine
import unnamed.BrowserEngineProvider
import unnamed.BrowserEngines
import unnamed.BrowserMenu
import unnamed.BrowserSupport
import unnamed.BrowserWebViewClient
import unnamed.CancelHandler
import unnamed.ChromeCallbacks
import unnamed.ChromeDependencies
import unnamed.ChromeState
import unnamed.ChromeViews
import unnamed.CollapsingHeader
import unnamed.CommonUtils
import unnamed.ContentBlockingPolicy
import unnamed.ControllerCallbacks
import unnamed.ControllerFactory
import unnamed.ControllerSetup
import unnamed.ControllersStartTask
import unnamed.CoreTask
import unnamed.CoroutineChecks
import unnamed.CoroutineHelpers
import unnamed.CrashReporting
import unnamed.CustomTabsViewModel
import unnamed.DecorViewInsets
import unnamed.DeviceTypes
import unnamed.DialogClickHandler
import unnamed.DownloadHandlerAdapter
import unnamed.DownloadStarter
import unnamed.EngineAction
import unnamed.EngineBoundAction
import unnamed.EngineClientAdapter
import unnamed.EngineLongClickListener
import unnamed.EngineRegistry
import unnamed.EngineType
import unnamed.EngineWarmupTask
import unnamed.FeatureFlags
import unnamed.FindInPageController
import unnamed.FlagReader
import unnamed.FocusRunnable
import unnamed.FullscreenController
import unnamed.GlassTitleStyle
import unnamed.GlobalLayoutHandler
import unnamed.HistoryController
import unnamed.HomeLayoutBinding
import unnamed.HomePage
import unnamed.HomePageController
import unnamed.HomeWidgets
import unnamed.InsetMode
import unnamed.InsetTarget
import unnamed.InsetsPadding
import unnamed.KeyEventRouter
import unnamed.KeyHandler
import unnamed.LauncherRegistry
import unnamed.LazyHolder
import unnamed.LazyMode
import unnamed.LegacyAppearanceController
import unnamed.LifecycleScopes
import unnamed.LifecycleState
import unnamed.MenuRequest
import unnamed.MenuSheetTask
import unnamed.NavigationListener
import unnamed.Navigator
import unnamed.ObservedLifecycle
import unnamed.OwnerProducer
import unnamed.PageActionsController
import unnamed.PageTools
import unnamed.PendingSave
import unnamed.PipExitTask
import unnamed.PlainTitleStyle
import unnamed.PopupHolder
import unnamed.PromptRequest
import unnamed.PromptTask
import unnamed.QueuedTask
import unnamed.ResultContract
import unnamed.ResultLauncher
import unnamed.ResumeRunnable
import unnamed.ScreenMetrics
import unnamed.SearchBarClickListener
import unnamed.SerialTaskQueue
import unnamed.SharedCallback
import unnamed.SheetRegistry
import unnamed.Snackbars
import unnamed.StaticLambda
import unnamed.StoreProducer
import unnamed.SuggestionsBinding
import unnamed.SuspendBlock
import unnamed.SwipeController
import unnamed.SyncLazy
import unnamed.TabClickListener
import unnamed.TabCountBadge
import unnamed.TabFragmentAction
import unnamed.TabFragmentCallback
import unnamed.TabFragmentHandler
import unnamed.TabFragmentListener
import unnamed.TabFragmentReference
import unnamed.TabFragmentTask
import unnamed.TabHostActivity
import unnamed.TabPreviewSaver
import unnamed.TabPreviewSource
import unnamed.ToolbarActions
import unnamed.ToolbarLayoutListener
import unnamed.ToolbarLayouts
import unnamed.ToolbarScrollController
import unnamed.ToolbarScrollListener
import unnamed.ToolbarScrollTask
import unnamed.ToolbarSetupTask
import unnamed.TvBackBehavior
import unnamed.TvFocusHelper
import unnamed.UrlHelpers
import unnamed.UrlHistory
import unnamed.UrlTask
import unnamed.ViewLookup
import unnamed.ViewModelLazies
import unnamed.ViewModelLazyValue
import unnamed.ViewProvider
import unnamed.ViewSetupTask
import unnamed.VoiceDialog
import unnamed.VoiceSearchController
import unnamed.WebClientCallbacks
import unnamed.WebClientState
import unnamed.WebViewEngine
import unnamed.WindowFocusListener

/**
 * Acts as the tab's Navigator and KeyHandler for the host. Any state that depends on the view is
 * kept in nullable fields, and onDestroyView resets those fields so that a recreated view starts
 * from scratch.
 */
class BrowserTabFragment : BaseFragment(), Navigator, KeyHandler {
    /**
     * Non-null only from onCreateView until onDestroyView. Code that must have it calls
     * requireBinding, which throws outside that window. Code that can skip the work reads the
     * field and returns early.
     */
    var binding: BrowserBinding? = null
    /**
     * Outlives view recreation. It is created in onCreateView or onPause only when still null. Its
     * pendingSave job is cancelled in onDestroyView, but the store itself is kept.
     */
    var tabSnapshotStore: BrowserSupport? = null
    var chromeClient: BrowserChromeClient? = null
    var webViewClient: BrowserWebViewClient? = null
    var navigationListener: NavigationListener? = null
    /**
     * Set to true in onResume and back to false in onPause and onDestroyView.
     */
    var active: Boolean = false
    /**
     * When true, onKeyEvent reports every key as handled without consulting keyHandler.
     * onDestroyView resets it to false.
     */
    var keyPassthrough: Boolean = false
    var keyHandler: KeyEventRouter? = null
    /**
     * Held only while showBackHint is waiting for the root to gain window focus. Keeping it stored
     * means at most one listener is added, and removeWindowFocusListener can detach that same
     * instance.
     */
    var windowFocusListener: WindowFocusListener? = null
    /**
     * This and the controller fields below are assigned together by initializeControllers and
     * cleared in onDestroyView. Callers must therefore null-check them before the controllers
     * exist and after the view is gone.
     */
    var tabPreview: TabPreviewSource? = null
    var pageActions: PageActionsController? = null
    var voiceSearchController: VoiceSearchController? = null
    var toolbarActions: ToolbarActions? = null
    var browserMenu: BrowserMenu? = null
    var pageTools: PageTools? = null
    var findInPage: FindInPageController? = null
    var fullscreenController: FullscreenController? = null
    var historyController: HistoryController? = null
    var toolbarScroll: ToolbarScrollController? = null
    var swipeController: SwipeController? = null
    var homePageController: HomePageController? = null
    var homeWidgets: HomeWidgets? = null
    /**
     * Built in onViewCreated (a TV app bar or a collapsing one) and released in onDestroyView.
     */
    var appBarHost: AppBarHost? = null
    var stateRestored: Boolean = false
    /**
     * The observer that layoutListener was added to. It is remembered so the listener is removed
     * from that same observer, even if the view tree later hands out a different one.
     */
    var globalLayoutObserver: ViewTreeObserver? = null
    /**
     * Set by onPause when the host asks to defer the engine pause. onStop then performs the pause,
     * and onResume cancels the pending deferral.
     */
    var deferPause: Boolean = false

    /**
     * Read as a String in onViewCreated and compared with package names to choose the home title
     * text, font, color and title style.
     */
    val appPackage: LazyHolder = CommonUtils.lazyOf(LazyMode.NONE, StaticLambda(27))
    /**
     * Resolved through getViewModel. It is assigned in the next init block because its store owner
     * has to be built first.
     */
    val viewModelLazy: ViewModelLazyValue

    /**
     * Builds the store-owner lazily from an owner producer, then creates the CustomTabsViewModel
     * lazy that uses that owner for both its store and its extras.
     */
    init {
        val factoryProducer = StaticLambda(28)
        val ownerProducer = OwnerProducer(this, 5)
        val storeOwner = CommonUtils.lazyOf(LazyMode.NONE, OwnerProducer(ownerProducer, 7))
        viewModelLazy = ViewModelLazies.create(
            this,
            CustomTabsViewModel::class,
            StoreProducer(storeOwner, 1),
            StoreProducer(storeOwner, 3),
            factoryProducer,
        )
    }

    val previewSaver = TabPreviewSaver()
    val tabBadge = TabCountBadge(1)
    val popupHolder = PopupHolder()
    val focusHelper = SyncLazy(TabFragmentAction(this, 11))
    val menuRequest = SyncLazy(TabFragmentAction(this, 21))

    /**
     * Property initializers and init blocks run in declaration order. So this check runs after the
     * view-model lazy is built but before the engine provider and the result launchers are
     * created, and construction fails outright if the runtime is missing.
     */
    init {
        if (AppRuntime.runtime == null) {
            error("Application runtime is not initialized yet.")
        }
    }

    val engineProvider = BrowserEngineProvider(27)
    /**
     * Placeholder until onViewCreated builds the real configuration and stores it here.
     */
    var appBarConfig = AppBarConfig(null, null, null, null, null, false, 255)
    /**
     * showMessage hands each prompt request to this queue through a QueuedTask, instead of showing
     * it directly.
     */
    val taskQueue = SerialTaskQueue(1)
    /**
     * Each launcher is registered as a property initializer, so registration happens during
     * construction, before the fragment reaches any lifecycle state. Three of the four route their
     * results back to this fragment through ActivityResultHandler.
     */
    val aiModeLauncher: ResultLauncher = registerForActivityResult(ResultContract(2), ActivityResultHandler(this, 0))
    /**
     * Identity key for LauncherRegistry. onResume registers permissionLauncher and a callback
     * under it, and onDestroyView unregisters with the same object.
     */
    val lock = Any()
    val permissionLauncher: ResultLauncher = registerForActivityResult(ResultContract(4), SharedCallback(20))
    val tabRequestLauncher: ResultLauncher = registerForActivityResult(ResultContract(1), ActivityResultHandler(this, 1))
    val cameraLauncher: ResultLauncher = registerForActivityResult(ResultContract(4), ActivityResultHandler(this, 2))
    /**
     * Added to the home root's view-tree observer in onResume. It is removed in onPause, at the
     * start of onResume and in onDestroyView, so that it is never attached twice.
     */
    val layoutListener = GlobalLayoutHandler(this, 1)

    /**
     * Returns false without side effects when there is no binding, activity or engine, or when
     * either the binding or the activity has changed by the time the controllers are built. Only
     * on true are the controller fields assigned and their start task launched.
     */
    suspend fun initializeControllers(): Boolean {
        val currentBinding = binding ?: return false
        val hostActivity = activity ?: return false
        val engine = BrowserEngines.find(currentBinding) ?: return false
        val model = getViewModel()
        val scope = LifecycleScopes.of(viewLifecycleOwner.lifecycle)
        val owner = viewLifecycleOwner
        val setup = ControllerSetup(
            hostActivity,
            currentBinding,
            engine,
            model,
            scope,
            owner,
            aiModeLauncher,
            tabRequestLauncher,
            cameraLauncher,
        )
        // These callbacks route controller events (URL chosen, home, tabs, search, reload, menu,
        // new tab, voice, QR scan, share, leaving fullscreen) back into this fragment. Snackbars
        // are anchored through resolveSnackbarAnchor.
        val callbacks = ControllerCallbacks(0)
        callbacks.onUrlSelected = TabFragmentCallback(this, 3)
        callbacks.onShowHome = TabFragmentAction(this, 23)
        callbacks.onShowTabs = TabFragmentAction(this, 24)
        callbacks.onSearch = TabFragmentCallback(this, 4)
        callbacks.onReload = TabFragmentAction(this, 25)
        callbacks.onOpenMenu = TabFragmentAction(this, 26)
        callbacks.onOpenInNewTab = TabFragmentCallback(this, 5)
        callbacks.onVoiceSearch = TabFragmentAction(this, 27)
        callbacks.onScanQr = TabFragmentAction(this, 28)
        callbacks.onShare = TabFragmentCallback(this, 6)
        callbacks.onExitFullscreen = TabFragmentAction(this, 22)
        callbacks.snackbarAnchor = TabFragmentReference(
            0, this, BrowserTabFragment::class.java, "resolveSnackbarAnchor",
            "resolveSnackbarAnchor()Landroid/view/View;", 0, 3,
        )
        val controllers = ControllerFactory.create(setup, callbacks)
        // Throws CancellationException if the calling coroutine was cancelled while the
        // controllers were being built, so a torn-down view never receives them.
        CoroutineChecks.ensureActive(coroutineContext)
        // Identity comparison detects a view or activity that was recreated meanwhile. In that
        // case the new controllers would point at stale views, so they are discarded.
        if (binding === currentBinding && activity === hostActivity) {
            tabPreview = controllers.tabPreview
            pageActions = controllers.pageActions
            voiceSearchController = controllers.voiceSearch
            toolbarActions = controllers.toolbarActions
            browserMenu = controllers.browserMenu
            pageTools = controllers.pageTools
            findInPage = controllers.findInPage
            fullscreenController = controllers.fullscreen
            historyController = controllers.history
            toolbarScroll = controllers.toolbarScroll
            swipeController = controllers.swipe
            homePageController = controllers.homePage
            // The start task runs in the view lifecycle scope and is cancelled together with the
            // view.
            CoroutineHelpers.launch(
                LifecycleScopes.of(viewLifecycleOwner.lifecycle), null, null,
                ControllersStartTask(controllers, null, 11), 3,
            )
            return true
        }
        return false
    }

    /**
     * Does nothing when the binding holds no engine, and throws if the binding is null. A toolbar
     * scroll is attached here only when toolbarScroll is already set, which means
     * initializeControllers has to succeed first for that part to take effect.
     */
    fun setupBrowserEngine() {
        val engine = BrowserEngines.find(requireBinding())
        if (engine != null) {
            val resumed = isResumed
            var webViewEngine: WebViewEngine? = null
            // An engine set up while the fragment is not resumed is paused straight away. This
            // happens when the host is not a TabHostActivity or asks for background pausing. Any
            // exception from onPause is swallowed so that setup continues.
            if (!resumed) {
                val host = activity as? TabHostActivity
                if (host == null || host.pausesEngineInBackground()) {
                    try {
                        engine.onPause()
                    } catch (e: Throwable) {
                    }
                }
            }
            engine.applyContentBlockingPolicy(ContentBlockingPolicy.FULL)
            // The chrome client receives views, view model and scope, plus callbacks into this
            // fragment: progress goes to the view model's updateProgress, and snackbar anchoring
            // and the Web3 consent check go through references to this fragment's methods.
            val chrome = BrowserChromeClient(
                ChromeDependencies(
                    ChromeViews(requireActivity(), requireContext(), requireBinding().root),
                    ChromeState(getViewModel(), LifecycleScopes.of(lifecycle), aiModeLauncher, true),
                ),
                ChromeCallbacks(
                    TabFragmentListener(this, 1),
                    TabFragmentCallback(this, 14),
                    BoundFunctionReference(
                        1, getViewModel(), CustomTabsViewModel::class.java, "updateProgress",
                        "updateProgress(I)V", 0, 15,
                    ),
                    TabFragmentReference(
                        0, this, BrowserTabFragment::class.java, "resolveSnackbarAnchor",
                        "resolveSnackbarAnchor()Landroid/view/View;", 0, 5,
                    ),
                    BoundFunctionReference(
                        1, this, BrowserTabFragment::class.java, "openWeb3Consent",
                        "openWeb3Consent(Ljava/lang/String;)Z", 0, 17,
                    ),
                ),
            )
            chromeClient = chrome
            val client = BrowserWebViewClient(
                requireContext(),
                WebClientState(getViewModel(), LifecycleScopes.of(lifecycle), this, 8),
                WebClientCallbacks(
                    TabFragmentCallback(this, 15),
                    EngineBoundAction(this, engine, 11),
                    BoundFunctionReference(
                        1, this, BrowserTabFragment::class.java, "openWeb3Consent",
                        "openWeb3Consent(Ljava/lang/String;)Z", 0, 19,
                    ),
                    BoundFunctionReference(
                        1, this, BrowserTabFragment::class.java, "recoverAfterRendererProcessGone",
                        "recoverAfterRendererProcessGone(Ljava/lang/String;)V", 0, 13,
                    ),
                    TabFragmentCallback(this, 16),
                ),
            )
            webViewClient = client
            // A WebViewEngine takes the chrome and web clients directly. Any other engine gets one
            // EngineClientAdapter in their place, so neither client is installed on it.
            if (engine is WebViewEngine) {
                webViewEngine = engine
            }
            // Registered under the same key that onDestroyView unregisters.
            EngineRegistry.register("MAIN_BROWSER", engine)
            if (webViewEngine != null) {
                webViewEngine.setWebChromeClient(chrome)
                webViewEngine.setWebViewClient(client)
            } else {
                engine.setEngineClient(EngineClientAdapter(this, engine, 1))
            }
            engine.prepareRuntimeSettings()
            // Downloads report through snackbars on the root and snackbar area, anchored by
            // resolveSnackbarAnchor.
            val downloads = DownloadStarter(
                requireContext(),
                requireBinding().root,
                requireBinding().snackbarArea,
                TabFragmentReference(
                    0, this, BrowserTabFragment::class.java, "resolveSnackbarAnchor",
                    "resolveSnackbarAnchor()Landroid/view/View;", 0, 7,
                ),
                EngineAction(engine, 1),
            )
            engine.setDownloadHandler(DownloadHandlerAdapter(downloads, 1))
            // The long-click listener is installed on the engine's view only when the engine is
            // not CHROMIUM.
            if (engine.engineType != EngineType.CHROMIUM) {
                engine.asView().setOnLongClickListener(EngineLongClickListener(this, engine, 2))
            }
            val context: Context = requireActivity()
            // Only narrow devices get scroll-linked toolbar behaviour: a smallest width of 411dp
            // qualifies, while 600dp or more skips this block.
            if (context.resources.configuration.smallestScreenWidthDp < 600) {
                val scroll = toolbarScroll
                if (scroll != null) {
                    scroll.setOffset(0.0f)
                    val toolbarView = scroll.toolbarView as View
                    // Posted so that the scroll task runs after the toolbar has been laid out and
                    // measured. The two layout-change listeners keep the offsets current when
                    // either view resizes.
                    toolbarView.post(ToolbarScrollTask(scroll, 18))
                    toolbarView.addOnLayoutChangeListener(ToolbarLayoutListener(scroll, 0))
                    (scroll.contentView as View).addOnLayoutChangeListener(ToolbarLayoutListener(scroll, 1))
                    val scrollEngine = scroll.engine as BrowserEngine
                    val engineType = scrollEngine.engineType
                    // Scroll changes are observed directly only for WEB_VIEW engines. Other engine
                    // types get the layout listeners but no scroll listener.
                    if (engineType == EngineType.WEB_VIEW) {
                        scrollEngine.asView().setOnScrollChangeListener(ToolbarScrollListener(scroll, 1))
                    }
                }
            }
        }
    }

    /**
     * Returns true only when an engine was created and the binding and attachment state were
     * unchanged both before and after creation. On failure it shows a dialog and returns false.
     */
    suspend fun createBrowserEngine(): Boolean {
        val provider = BrowserEngineProvider.shared
        val currentBinding = binding ?: return false
        val context = context ?: return false
        // The preference is read before the first cancellation check, so a cancelled caller still
        // performs this read.
        val preferChromium = getViewModel().engineSettings.preferChromium() as Boolean
        CoroutineChecks.ensureActive(coroutineContext)
        // Creating an engine for a detached fragment or a replaced binding would attach it to a
        // container that is no longer shown, so the function bails out first.
        if (binding !== currentBinding || !isAdded) {
            return false
        }
        val engine = provider.createEngine(context, currentBinding.webViewContainer, preferChromium) as BrowserEngine?
        CoroutineChecks.ensureActive(coroutineContext)
        if (binding === currentBinding && isAdded) {
            // A null engine leads to one of two dialogs. If WebView is reported as not installed
            // for this SDK level, the "not installed" strings are used; otherwise the generic
            // "engine unavailable" strings are. Close and cancel both route back to this fragment.
            if (engine == null) {
                if (isAdded) {
                    val available = provider.webViewStatus().isInstalled(Build.VERSION.SDK_INT)
                    AlertDialogBuilder(requireContext())
                        .setTitle(
                            if (!available) R.string.webview_not_installed_title
                            else R.string.browser_engine_unavailable_title,
                        )
                        .setMessage(
                            if (!available) R.string.webview_not_installed_message
                            else R.string.browser_engine_unavailable_message,
                        )
                        .setPositiveButton(R.string.webview_close_button, DialogClickHandler(this, 9))
                        .setOnCancelListener(CancelHandler(this, 1))
                        .show()
                }
            } else {
                val current = binding
                if (current != null) {
                    val indicator: TextView? = current.debugEngineIndicator
                    if (indicator != null) {
                        if (AppRuntime.buildInfo == null) {
                            error("Application build info is not initialized yet.")
                        }
                        // The indicator is set to GONE before its text is written, so the label is
                        // kept but not displayed.
                        indicator.visibility = View.GONE
                        indicator.text = when (engine.engineType) {
                            EngineType.WEB_VIEW -> "WEBVIEW"
                            EngineType.CHROMIUM -> "CHROMIUM"
                        }
                    }
                }
            }
            return engine != null
        }
        return false
    }

    /**
     * True only when the home container and all its ancestors are visible and the container is
     * attached, which is what View.isShown checks. It does not look at the search view.
     */
    fun isSearchVisible(): Boolean {
        val current = binding
        return current != null && current.homeContainer.isShown
    }

    fun isTelevision(): Boolean {
        val hostActivity = activity
        return hostActivity != null && DeviceTypes.isTelevision(hostActivity)
    }

    /**
     * The block is dropped silently when there is no view, because reading viewLifecycleOwner
     * without a view would throw.
     */
    fun launchInViewScope(block: SuspendBlock) {
        if (view == null) return
        CoroutineHelpers.launch(LifecycleScopes.of(viewLifecycleOwner.lifecycle), null, null, block, 3)
    }

    /**
     * Takes a snapshot of the state that decides what Back does (fullscreen, search open, find bar
     * open, engine history, TV, home shown, TV menu preference). It passes that snapshot with one
     * handler per outcome to BackNavigation, which picks the branch. requireBinding throws here if
     * the view is gone.
     */
    fun updateBackCallback() {
        val current = binding
        val engine = if (current != null) BrowserEngines.find(current) else null
        val fullscreen = fullscreenController
        val isFullscreen = fullscreen != null && fullscreen.isFullscreen
        val searchShowing = requireBinding().searchView.isShowing()
        val find = findInPage
        val findOpen = find != null && find.isOpen()
        val canGoBack = engine != null && engine.canGoBack()
        val television = isTelevision()
        val homeVisible = isSearchVisible()
        val openMenu = isTvBackOpenMenu()
        // The showHome and normalBack references call showHomePage and dispatchNormalAppBack on
        // this fragment.
        val showHome = TabFragmentReference(
            0, this, BrowserTabFragment::class.java, "showHomePage", "showHomePage()V", 0, 9,
        )
        val normalBack = TabFragmentReference(
            0, this, BrowserTabFragment::class.java, "dispatchNormalAppBack", "dispatchNormalAppBack()V", 0, 11,
        )
        BackNavigation.handle(
            BackRequest(
                isFullscreen, searchShowing, findOpen, canGoBack, television, homeVisible, openMenu,
                TabFragmentHandler(this, 4), TabFragmentHandler(this, 5), TabFragmentHandler(this, 6),
                EngineAction(engine, 3), showHome, TabFragmentHandler(this, 7), normalBack,
            ),
        )
    }

    /**
     * Ignored once the view is gone or the fragment is detached. Otherwise the prompt is launched
     * in the view lifecycle scope through taskQueue.
     */
    fun showMessage(text: String) {
        if (view != null && isAdded) {
            val scope = LifecycleScopes.of(viewLifecycleOwner.lifecycle)
            val request = PromptRequest(
                TabFragmentHandler(this, 1),
                text,
                TabFragmentHandler(this, 2),
                PromptTask(this, null, 2),
                TabFragmentCallback(this, 17),
            )
            val queue = taskQueue
            CoroutineHelpers.launch(scope, null, null, QueuedTask(queue, request, null, 15), 3)
        }
    }

    /**
     * Prefers the home search bar while home is shown. On a narrow, non-TV device it prefers the
     * docked toolbar next, and the snackbar area is the fallback. Example: a phone showing a page
     * with a visible toolbar gets the toolbar; a 600dp tablet gets the snackbar area.
     */
    fun resolveSnackbarAnchor(): View? {
        val currentBinding = binding
        if (currentBinding != null) {
            val anchorActivity: Context? = activity
            val snackbarArea: View = currentBinding.snackbarArea
            val homeContainer: View = currentBinding.homeContainer
            val dockedToolbar: View = currentBinding.dockedToolbar
            val homeSearchBar: View = (currentBinding.homeLayout as HomeLayoutBinding).homeSearchBar as SearchBar
            val target: View? = if (homeContainer.isShown && homeSearchBar.isShown) {
                homeSearchBar
            } else if (anchorActivity == null ||
                anchorActivity.resources.configuration.smallestScreenWidthDp >= 600 ||
                DeviceTypes.isTelevision(anchorActivity) ||
                !dockedToolbar.isShown
            ) {
                null
            } else {
                dockedToolbar
            }
            // A preferred target that is detached or GONE falls through to the snackbar area. Null
            // is returned when neither view can host the snackbar.
            if (target != null && target.isAttachedToWindow && target.visibility != View.GONE) {
                return target
            }
            if (snackbarArea.isAttachedToWindow && snackbarArea.visibility != View.GONE) {
                return snackbarArea
            }
        }
        return null
    }

    /**
     * Runs the layout update only when the adaptive-layout flag is on, the fragment is attached to
     * an activity and it is at least STARTED. The task runs in the view scope.
     */
    fun refreshAdaptiveLayout() {
        val flag = FeatureFlags.adaptiveLayout
        if (FlagReader.read(flag) as Boolean && isAdded && activity != null &&
            (lifecycle as ObservedLifecycle).currentState >= LifecycleState.STARTED
        ) {
            CoroutineHelpers.launch(
                LifecycleScopes.of(viewLifecycleOwner.lifecycle), null, null,
                TabFragmentTask(this, null, 5), 3,
            )
        }
    }

    /**
     * Shown only on TV, while the fragment is resumed, a key handler exists and the root is on
     * screen.
     */
    fun showBackHint() {
        val currentBinding = binding ?: return
        val root: View = currentBinding.root
        if (!isResumed || keyHandler == null || !isTelevision()) return
        if (!root.isShown) return

        // Without window focus the hint is not shown yet. A single focus listener is registered
        // instead, so that the hint can be retried once focus arrives.
        if (!root.hasWindowFocus()) {
            if (windowFocusListener == null) {
                val listener = WindowFocusListener(this, 1)
                windowFocusListener = listener
                root.viewTreeObserver.addOnWindowFocusChangeListener(listener)
            }
            return
        }

        // The host decides whether the hint appears. The inserted summary follows the stored
        // Back-button preference: open menu or quick back.
        val host = activity as? TabHostActivity
        if (host != null && host.showsBackHint()) {
            val hint = getString(
                R.string.browser_tv_back_hint,
                getString(
                    if (isTvBackOpenMenu()) R.string.settings_tv_back_button_open_menu_sum
                    else R.string.settings_tv_back_button_quick_back_sum,
                ),
            )
            Snackbars.show(
                root,
                hint,
                TabFragmentReference(
                    0, this, BrowserTabFragment::class.java, "resolveSnackbarAnchor",
                    "resolveSnackbarAnchor()Landroid/view/View;", 0, 17,
                ),
                null,
                8,
            )
        }
    }

    /**
     * Decides in order: unavailable, home shown, missing engine or menu, popup, then bottom sheet.
     * The sheet path needs a BaseActivity. fromKey is passed through to the menu and sheet so that
     * both know a key opened them.
     */
    fun openMenu(fromKey: Boolean) {
        val request = menuRequest.value as MenuRequest
        val actions = request.actions
        val state = request.state
        if (state.isAvailable.invoke() as Boolean) {
            val hostActivity = state.fragmentRef.fragment.activity
            val homeShown = state.isHomeShown.invoke() as Boolean
            val useSheet = state.useSheet.invoke() as Boolean
            val engine = state.engine.invoke() as BrowserEngine?
            val menu = state.menuRef.fragment.browserMenu
            if (hostActivity != null) {
                // While home is shown no menu opens; onHomeShown handles the request instead.
                if (homeShown) {
                    actions.onHomeShown.invoke()
                    return
                }
                if (engine == null || menu == null) {
                    actions.onUnavailable.invoke()
                    return
                }
                // When a sheet is not requested, the popup menu is shown between the beforeShow
                // and afterShow actions.
                if (!useSheet) {
                    actions.beforeShow.invoke()
                    BrowserMenu.show(menu, false, fromKey, actions.onDismiss, 1)
                    actions.afterShow.invoke()
                    return
                }
                val baseActivity = hostActivity as? BaseActivity
                if (baseActivity == null) {
                    actions.onUnavailable.invoke()
                    return
                }
                actions.beforeShow.invoke()
                val shownActivityRef = SheetRegistry.activityRef
                // A sheet is launched only when the registry's activity is not this one. If it is
                // this activity, a sheet that is already showing is dismissed, so a second request
                // closes it.
                if ((shownActivityRef?.get() as Activity?) !== baseActivity) {
                    CoroutineHelpers.launch(
                        LifecycleScopes.of(baseActivity.y), null, null,
                        MenuSheetTask(baseActivity, engine, fromKey, actions.onDismiss, null), 3,
                    )
                    return
                }
                val dialogRef = SheetRegistry.dialogRef
                val dialog = dialogRef?.get() as BottomSheetDialog?
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * The removal goes through the observer stored earlier and only if that observer is still
     * alive, because a dead ViewTreeObserver throws IllegalStateException on any call. The field
     * is cleared in every case.
     */
    fun removeGlobalLayoutListener() {
        globalLayoutObserver?.takeIf(ViewTreeObserver::isAlive)
            ?.removeOnGlobalLayoutListener(layoutListener)
        globalLayoutObserver = null
    }

    /**
     * The URL is resolved through UrlHistory, taking the incognito state into account. A blank
     * result loads the default home page instead. Example: a lookup with no match gives a null
     * target, which counts as blank here.
     */
    fun openUrl(url: String) {
        val incognito = getViewModel().incognito.value == true
        val resolved = UrlHistory.resolve(url, incognito)
        val target = resolved?.url()
        if (!UrlHelpers.isBlankUrl(target)) {
            getViewModel().load(UrlHelpers.normalize(requireContext(), target))
        } else {
            getViewModel().load(UrlHelpers.fromHome(requireContext(), HomePage.defaultUrl()))
        }
    }

    /**
     * Does nothing unless the fragment is attached and has a binding. Only a
     * BaseNavigationActivity host is refreshed.
     */
    fun refreshNavigation() {
        if (!isAdded || activity == null || binding == null) return
        (activity as? BaseNavigationActivity)?.navigationHost()?.refresh()
    }

    /**
     * Blank input and any case or padding of about:blank are ignored. Note that the untrimmed
     * input is what gets recorded. A visit is stored only when a tab id exists. The follow-up task
     * is launched only outside incognito, but the visit itself is recorded either way.
     */
    fun recordVisit(input: String) {
        var visited: String? = input
        val trimmed = input.trim()
        if (trimmed.isBlank() || trimmed.equals("about:blank", ignoreCase = true)) {
            visited = null
        }
        if (visited == null || visited.isBlank()) {
            visited = null
        }
        val current = getViewModel().tabId.value as String?
        if (visited != null && current != null) {
            val incognito = getViewModel().incognito.value == true
            UrlHistory.record(current, visited, incognito)
            if (!incognito) {
                CoroutineHelpers.launch(LifecycleScopes.of(lifecycle), null, null, TabFragmentTask(this, null, 6), 3)
            }
        }
    }

    /**
     * Builds the tab button label and updates the badge view and both search bars. A null count
     * counts as 0, and null incognito counts as false.
     */
    fun updateTabCount() {
        val currentBinding = binding ?: return
        val count = getViewModel().tabCount.value as Int?
        val tabs = count ?: 0
        val incognitoValue = getViewModel().incognito.value as Boolean?
        val incognito = incognitoValue ?: false
        val badge = tabBadge
        val root: View = currentBinding.root
        // Examples: 7 tabs gives "7" and 99 gives "99". With 150 tabs the label is "99+" in a
        // normal tab and ";)" in an incognito one.
        val label = if (tabs <= 99) {
            tabs.toString()
        } else if (incognito) {
            ";)"
        } else {
            "99+"
        }
        val hostActivity = root.context as? Activity
        val flag = FeatureFlags.adaptiveLayout
        val adaptive = FlagReader.read(flag) as Boolean
        val showBadge: Boolean
        // The badge is visible only when the adaptive flag is on and the window is not compact.
        // The activity's dp size is used when there is one; otherwise the configuration's screen
        // size is.
        if (adaptive) {
            val width: Int
            val height: Int
            if (hostActivity != null) {
                width = ScreenMetrics.widthDp(hostActivity)
                height = ScreenMetrics.heightDp(hostActivity)
            } else {
                width = root.resources.configuration.screenWidthDp
                height = root.resources.configuration.screenHeightDp
            }
            showBadge = !ScreenMetrics.isCompactWindow(width, height, DeviceTypes.isTelevision(root.context), adaptive)
        } else {
            showBadge = false
        }
        val badgeView: com.torlelio.nextui.component.TextView? = currentBinding.actionTabListBadge
        if (badgeView != null) {
            badgeView.text = label
            badgeView.visibility = if (!showBadge) View.GONE else View.VISIBLE
        }
        // The search bars are updated only when the label changes. onDestroyView clears lastLabel
        // so that a recreated view gets the label applied again.
        if (label != badge.lastLabel) {
            badge.lastLabel = label
            badge.applyBadge(currentBinding.searchBar, label)
            badge.applyBadge((currentBinding.homeLayout as HomeLayoutBinding).homeSearchBar as SearchBar, label)
        }
    }

    /**
     * The URL is handed to a task in the view scope, together with the context captured now. Calls
     * made while detached are dropped.
     */
    fun processUrl(url: String) {
        if (isAdded) {
            val currentContext = context
            if (currentContext != null) {
                launchInViewScope(UrlTask(8, this, currentContext, url, null))
            }
        }
    }

    /**
     * With keyPassthrough set, every key is claimed. Otherwise the result is whatever keyHandler
     * reports, and false when there is no handler.
     */
    override fun onKeyEvent(event: KeyEvent): Boolean {
        return keyPassthrough || keyHandler?.handle(event) == true
    }

    /**
     * Returns null unless the search view is open. The bundle carries the tab identifier argument,
     * the query text and the selection range under fixed keys.
     */
    override fun saveSearchState(): Bundle? {
        val currentBinding = binding ?: return null
        val searchView = currentBinding.searchView
        if (!searchView.isShowing()) return null
        val bundle = Bundle()
        val args = arguments
        bundle.putString("tab_identifier", args?.getString("tab_identifier"))
        bundle.putString("query", searchView.editText.text.toString())
        bundle.putInt("selection_start", searchView.editText.selectionStart)
        bundle.putInt("selection_end", searchView.editText.selectionEnd)
        return bundle
    }

    override fun onNavigationChanged() {
        refreshNavigation()
    }

    /**
     * TV only. Focus is requested in a runnable posted to the root, so it runs after pending
     * layout passes.
     */
    override fun requestTvFocus() {
        val helper = focusHelper.value as TvFocusHelper
        val hostActivity = helper.fragment.activity
        if (hostActivity != null && DeviceTypes.isTelevision(hostActivity)) {
            val root = helper.fragmentRef.fragment.binding?.root
            root?.post(FocusRunnable(helper, root, 21))
        }
    }

    /**
     * Skipped when the view is gone. The saver receives the current tab id and preview source,
     * either of which may be null.
     */
    override suspend fun savePreview() {
        if (view != null && isAdded) {
            val tabId = getViewModel().tabId.value as String?
            val preview = tabPreview
            previewSaver.save(tabId, preview)
        }
    }

    /**
     * Does nothing before the controllers exist. The result handler routes back to this fragment.
     */
    override fun showPageActions() {
        val actions = pageActions
        if (actions != null) {
            actions.show(requireContext(), TabFragmentHandler(this, 8))
        }
    }

    /**
     * Moves forward only when the engine reports forward history. Without a binding or engine it
     * returns quietly.
     */
    override fun goForward() {
        val currentBinding = binding ?: return
        val engine = BrowserEngines.find(currentBinding) ?: return
        if (engine.canGoForward()) {
            engine.goForward()
        }
    }

    /**
     * Builds BrowserBinding by hand. Optional views may be null. A missing required view throws
     * NullPointerException naming its resource id. Lookups whose result is discarded still perform
     * the cast, so a view of the wrong type throws ClassCastException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_quicksearch_browser, container, false)
        val actionAiMode = ViewLookup.find(view, R.id.action_ai_mode) as Button?
        val actionBack = ViewLookup.find(view, R.id.action_back) as Button?
        val actionForward = ViewLookup.find(view, R.id.action_forward) as Button?
        val actionHome = ViewLookup.find(view, R.id.action_home) as Button?
        val actionMainHub = ViewLookup.find(view, R.id.action_main_hub) as Button?
        val actionMenu = ViewLookup.find(view, R.id.action_menu) as Button?
        val actionMicrophone = ViewLookup.find(view, R.id.action_microphone) as Button?
        val actionQrCamera = ViewLookup.find(view, R.id.action_qr_camera) as Button?
        val actionRefresh = ViewLookup.find(view, R.id.action_refresh) as Button?
        val actionTabList = ViewLookup.find(view, R.id.action_tab_list) as Button?
        val actionTabListBadge =
            ViewLookup.find(view, R.id.action_tab_list_badge) as com.torlelio.nextui.component.TextView?
        val aiModeBtn = ViewLookup.find(view, R.id.ai_mode_btn) as FrameLayout?
        ViewLookup.find(view, R.id.back_btn) as FrameLayout?
        val cursorLayout = ViewLookup.find(view, R.id.cursor_layout) as CursorView?
        val debugEngineIndicator = ViewLookup.find(view, R.id.debug_engine_indicator) as TextView?
        val dockedToolbar = ViewLookup.find(view, R.id.docked_toolbar) as DockedToolbarLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.docked_toolbar),
            )
        val dockedToolbarChild = ViewLookup.find(view, R.id.docked_toolbar_child) as LinearLayout?
        val findPageClose = ViewLookup.find(view, R.id.find_page_close) as Button?
        val findPageDown = ViewLookup.find(view, R.id.find_page_down) as Button?
        val findPageUp = ViewLookup.find(view, R.id.find_page_up) as Button?
        val findPageView = ViewLookup.find(view, R.id.find_page_view) as FrameLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.find_page_view),
            )
        val findTextEditText = ViewLookup.find(view, R.id.find_text_edit_text) as TextInputEditText?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.find_text_edit_text),
            )
        ViewLookup.find(view, R.id.forward_btn) as FrameLayout?
        ViewLookup.find(view, R.id.home_btn) as FrameLayout?
        val homeContainer = ViewLookup.find(view, R.id.home_container) as FrameLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.home_container),
            )
        // The home layout's children are looked up inside this subtree, not the whole fragment
        // view, so ids repeated elsewhere (such as microphone_btn) resolve within the home layout.
        val homeLayoutView = ViewLookup.find(view, R.id.home_layout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.home_layout),
            )

        val actionAiChat = ViewLookup.find(homeLayoutView, R.id.action_ai_chat) as Button?
        val actionAllBookmarks = ViewLookup.find(homeLayoutView, R.id.action_all_bookmarks) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.action_all_bookmarks),
            )
        val actionBlockCookies = ViewLookup.find(homeLayoutView, R.id.action_block_thirdparty_cookies) as Switch?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.action_block_thirdparty_cookies),
            )
        val actionClosePromo = ViewLookup.find(homeLayoutView, R.id.action_close_promo) as ShapeableImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.action_close_promo),
            )
        val promoButton = ViewLookup.find(homeLayoutView, R.id.action_superapp_promo_btn) as CardView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.action_superapp_promo_btn),
            )
        val promoCard = ViewLookup.find(homeLayoutView, R.id.action_superapp_promo_card) as LinearLayout?
        val actionViewAllHistory = ViewLookup.find(homeLayoutView, R.id.action_view_all_history) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.action_view_all_history),
            )
        val adviewLayout = ViewLookup.find(homeLayoutView, R.id.adviewLayout) as FrameLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.adviewLayout),
            )
        val bookmarksCard = ViewLookup.find(homeLayoutView, R.id.bookmarks_card_container) as CardView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.bookmarks_card_container),
            )
        val bottomBar = ViewLookup.find(homeLayoutView, R.id.bottom_bar) as FrameLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.bottom_bar),
            )
        val chipCustomize = ViewLookup.find(homeLayoutView, R.id.chip_customize) as Button?
        ViewLookup.find(homeLayoutView, R.id.chip_customize_icon) as FrameLayout?
        val homeLayoutRoot = homeLayoutView as CoordinatorLayout
        // docked_searchbar is only checked for presence. It is not stored in the home binding.
        if (ViewLookup.find(homeLayoutView, R.id.docked_searchbar) == null) {
            throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.docked_searchbar),
            )
        }
        val homeQrCamera = ViewLookup.find(homeLayoutView, R.id.home_action_qr_camera) as Button?
        val bookmarksList = ViewLookup.find(homeLayoutView, R.id.home_bookmarks_list) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.home_bookmarks_list),
            )
        val historyCard = ViewLookup.find(homeLayoutView, R.id.home_history_card_container) as CardView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.home_history_card_container),
            )
        val historyEmpty = ViewLookup.find(homeLayoutView, R.id.home_history_empty) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.home_history_empty),
            )
        val historyList = ViewLookup.find(homeLayoutView, R.id.home_history_list) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.home_history_list),
            )
        val homeMain = ViewLookup.find(homeLayoutView, R.id.home_main) as CoordinatorLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.home_main),
            )
        ViewLookup.find(homeLayoutView, R.id.home_scroll) as LazyContentView?
        val homeSearchBar = ViewLookup.find(homeLayoutView, R.id.home_search_bar) as SearchBar?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.home_search_bar),
            )
        ViewLookup.find(homeLayoutView, R.id.microphone_btn) as FrameLayout?
        val searchBarMicrophone = ViewLookup.find(homeLayoutView, R.id.search_bar_microphone) as Button?
        val cookiesCard = ViewLookup.find(homeLayoutView, R.id.thirdparty_cookies_card) as CardView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    homeLayoutView.resources.getResourceName(R.id.thirdparty_cookies_card),
            )
        val homeLayout = HomeLayoutBinding(
            homeLayoutRoot, actionAiChat, actionAllBookmarks, actionBlockCookies, actionClosePromo,
            promoButton, promoCard, actionViewAllHistory, adviewLayout, bookmarksCard, bottomBar,
            chipCustomize, homeQrCamera, bookmarksList, historyCard, historyEmpty, historyList,
            homeMain, homeSearchBar, searchBarMicrophone, cookiesCard,
        )

        val root = view as CoordinatorLayout
        val mainHubBtn = ViewLookup.find(view, R.id.main_hub_btn) as FrameLayout?
        ViewLookup.find(view, R.id.menu_btn) as FrameLayout?
        ViewLookup.find(view, R.id.microphone_btn) as FrameLayout?
        val progressHorizontal = ViewLookup.find(view, R.id.progress_horizontal) as LinearProgressIndicator?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.progress_horizontal),
            )
        val qrCameraBtn = ViewLookup.find(view, R.id.qr_camera_btn) as FrameLayout?
        ViewLookup.find(view, R.id.refresh_btn) as FrameLayout?
        ViewLookup.find(view, R.id.search_appbar) as AppBarLayout?
        val searchBar = ViewLookup.find(view, R.id.search_bar) as SearchBar?
        ViewLookup.find(view, R.id.search_container) as FrameLayout?
        val searchView = ViewLookup.find(view, R.id.search_view) as SearchView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.search_view),
            )
        val snackbarArea = ViewLookup.find(view, R.id.snackbar_area) as MaterialDivider?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.snackbar_area),
            )
        // The suggestions subtree is bound separately. Its root must be a LinearLayout for the
        // cast below to succeed.
        val suggestionsView = ViewLookup.find(view, R.id.suggestions_container)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.suggestions_container),
            )
        val clearHistoryButton = ViewLookup.find(suggestionsView, R.id.clear_search_history_btn) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    suggestionsView.resources.getResourceName(R.id.clear_search_history_btn),
            )
        val suggestionsList = ViewLookup.find(suggestionsView, R.id.search_suggestions) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    suggestionsView.resources.getResourceName(R.id.search_suggestions),
            )
        val suggestions = SuggestionsBinding(suggestionsView as LinearLayout, clearHistoryButton, suggestionsList)
        val swipeRefreshLayout = ViewLookup.find(view, R.id.swipe_refresh_layout) as SwipeRefreshLayout?
        val tabListBtn = ViewLookup.find(view, R.id.tab_list_btn) as RelativeLayout?
        val webContainer = ViewLookup.find(view, R.id.web_container) as FrameLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.web_container),
            )
        val webViewContainer = ViewLookup.find(view, R.id.web_view_container) as FrameLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.web_view_container),
            )
        binding = BrowserBinding(
            root, actionAiMode, actionBack, actionForward, actionHome, actionMainHub, actionMenu,
            actionMicrophone, actionQrCamera, actionRefresh, actionTabList, actionTabListBadge,
            aiModeBtn, cursorLayout, debugEngineIndicator, dockedToolbar, dockedToolbarChild,
            findPageClose, findPageDown, findPageUp, findPageView, findTextEditText, homeContainer,
            homeLayout, mainHubBtn, progressHorizontal, qrCameraBtn, searchBar, searchView,
            snackbarArea, suggestions, swipeRefreshLayout, tabListBtn, webContainer, webViewContainer,
        )
        // Created only once per fragment instance, so a store that existed before the view was
        // recreated is reused.
        if (tabSnapshotStore == null) {
            tabSnapshotStore = BrowserSupport(requireContext().applicationContext, 29)
        }
        val applicationContext = requireContext().applicationContext
        val appScope = AppScopes.application.scope()
        // Engine warm-up runs on the application scope with the IO dispatcher, so it is not
        // cancelled when this fragment or its view goes away.
        CoroutineHelpers.launch(
            appScope, BackgroundDispatchers.io, null,
            EngineWarmupTask(applicationContext, null, 1), 2,
        )
        return requireBinding().root
    }

    /**
     * The order matters. Listener removal and engine destruction both need the binding, so the
     * binding is nulled only after them, and super is called last.
     */
    override fun onDestroyView() {
        val currentBinding = binding
        // This must come before binding is nulled, because the listener is removed from
        // binding.root's observer.
        removeWindowFocusListener()
        val store = tabSnapshotStore
        // Cancels the pending snapshot save and the preview job so that they cannot finish against
        // a destroyed view.
        if (store != null) {
            (store.pendingSave as PendingSave?)?.cancel(null)
            store.pendingSave = null
        }
        val saver = previewSaver
        saver.job?.cancel(null)
        saver.job = null
        val badge = tabBadge
        badge.lastLabel = null
        badge.primaryBadge = null
        badge.secondaryBadge = null
        // Dismisses any popup and drops its anchor so that the old view is not kept alive.
        val popups = popupHolder
        popups.anchor = null
        popups.popup?.dismiss()
        popups.popup = null
        updateDockedToolbar()
        appBarHost?.release()
        appBarHost = null
        homeWidgets?.dispose()
        homeWidgets = null
        removeGlobalLayoutListener()
        // Clears whatever was added to the ad container.
        if (currentBinding != null) {
            ((currentBinding.homeLayout as HomeLayoutBinding).adviewLayout as FrameLayout).removeAllViews()
        }
        LauncherRegistry.unregister(lock)
        if (currentBinding != null) {
            val searchView = currentBinding.searchView
            if (searchView.isShowing()) {
                searchView.hide()
            }
        }
        val quickSearchActivity = activity as? QuickSearchActivity
        quickSearchActivity?.updateBrowserState(false, false)
        // Stops listening, destroys the speech recognizer and dismisses the voice dialog before
        // the controller reference is dropped.
        val voice = voiceSearchController
        if (voice != null) {
            voice.listenJob?.cancel(null)
            voice.listenJob = null
            val session = voice.session
            (session.recognizer as SpeechRecognizer?)?.destroy()
            session.recognizer = null
            (session.dialog as VoiceDialog?)?.dismiss()
            session.dialog = null
        }
        swipeController?.release()
        swipeController = null
        chromeClient?.release()
        chromeClient = null
        webViewClient = null
        tabPreview = null
        pageActions = null
        voiceSearchController = null
        toolbarActions = null
        browserMenu = null
        pageTools = null
        findInPage = null
        fullscreenController = null
        historyController = null
        toolbarScroll = null
        // The engine is found through the binding, so it must be destroyed while the binding still
        // exists. Its registry entry is removed under the same key that setupBrowserEngine used.
        if (currentBinding != null) {
            BrowserEngines.find(currentBinding)?.onDestroy()
            EngineRegistry.unregister("MAIN_BROWSER")
        }
        homePageController = null
        binding = null
        active = false
        keyPassthrough = false
        // The navigation listener is removed from the host and the host is refreshed, so the host
        // stops calling into this fragment.
        val listener = navigationListener
        if (listener != null) {
            val host = (activity as? BaseNavigationActivity)?.navigationHost()
            if (host != null) {
                host.listeners.remove(listener)
                host.refresh()
            }
        }
        navigationListener = null
        super.onDestroyView()
    }

    /**
     * The engine is paused unless the host opts out. A host that is not a TabHostActivity counts
     * as wanting the pause. If the host defers, only deferPause is set, and onStop pauses the
     * engine later.
     */
    override fun onPause() {
        super.onPause()
        val host = activity as? TabHostActivity
        if (host?.pausesEngineInBackground() ?: true) {
            val deferringHost = activity as? TabHostActivity
            if (deferringHost != null && deferringHost.deferEnginePause()) {
                deferPause = true
            } else {
                try {
                    val currentBinding = binding
                    if (currentBinding != null) {
                        BrowserEngines.find(currentBinding)?.onPause()
                    }
                } catch (e: Throwable) {
                }
            }
        }
        // Saves a snapshot of the engine for the current tab. The store is created on demand and
        // stored back even when no engine was found.
        val currentContext = context
        if (currentContext != null) {
            val applicationContext = currentContext.applicationContext
            if (applicationContext != null) {
                var store = tabSnapshotStore
                val scope = LifecycleScopes.of(lifecycle)
                val currentBinding = binding
                val engine = if (currentBinding != null) BrowserEngines.find(currentBinding) else null
                val tabId = getViewModel().tabId.value as String?
                if (engine != null) {
                    if (store == null) {
                        store = BrowserSupport(applicationContext, 29)
                    }
                    store.save(scope, engine, tabId)
                }
                tabSnapshotStore = store
            }
        }
        removeGlobalLayoutListener()
        val viewScope = LifecycleScopes.of(viewLifecycleOwner.lifecycle)
        val tabId = getViewModel().tabId.value as String?
        val pageHost: String? = runCatching {
            val currentBinding = binding
            if (currentBinding != null) {
                val engine = BrowserEngines.find(currentBinding)
                if (engine != null) {
                    val currentUrl = engine.currentUrl
                    if (currentUrl != null) Uri.parse(currentUrl).host else null
                } else {
                    null
                }
            } else {
                null
            }
        }.getOrNull()
        val preview = tabPreview
        val previewContext = context
        val constrained = if (previewContext != null) CoroutineHelpers.deviceProfile(previewContext).lowMemory else false
        val saver = previewSaver
        val key = (tabId ?: "") + "|" + (pageHost ?: "")
        val client = webViewClient
        // A preview is captured unless the web client says this key should be skipped. Without a
        // web client it is always captured. Low-memory devices are flagged to the saver as
        // constrained.
        if (client == null || !BrowserWebViewClient.shouldSkipPreview(client, key)) {
            TabPreviewSaver.capture(saver, viewScope, preview, constrained, (tabId ?: "") + "|" + (pageHost ?: ""))
        }
        active = false
        (activity as? BaseNavigationActivity)?.navigationHost()?.refresh()
        updateTabCount()
        // On TV, descendant focus is blocked while paused, matching what onViewCreated sets.
        if (isTelevision()) {
            (view as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }

    /**
     * Any popup is closed and the docked toolbar recomputed when entering or leaving
     * picture-in-picture. The new mode is sent as "true" or "false" to crash reporting on its
     * background worker.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        val popups = popupHolder
        popups.anchor = null
        popups.popup?.dismiss()
        popups.popup = null
        updateDockedToolbar()
        val core = CrashReporting.getInstance().core
        val value = isInPictureInPictureMode.toString()
        (core.workers.background as BackgroundWorker).submit(CoreTask(core, value, 9))
        val currentBinding = binding
        if (currentBinding != null) {
            val dockedToolbar: View = currentBinding.dockedToolbar
            val hostActivity = activity
            if (hostActivity != null) {
                val fullscreen = fullscreenController
                val isFullscreen = fullscreen != null && fullscreen.isFullscreen
                // Leaving picture-in-picture exits fullscreen and makes the engine view visible
                // again. The docked toolbar is shown except on TV, and a follow-up task runs in
                // the view scope.
                if (!isInPictureInPictureMode) {
                    if (isFullscreen && fullscreen != null) {
                        fullscreen.exitFullscreen()
                    }
                    val engineView = BrowserEngines.find(currentBinding)?.asView()
                    engineView?.visibility = View.VISIBLE
                    dockedToolbar.visibility = if (DeviceTypes.isTelevision(hostActivity)) View.GONE else View.VISIBLE
                    CoroutineHelpers.launch(
                        LifecycleScopes.of(viewLifecycleOwner.lifecycle), null, null,
                        PipExitTask(this, null, 10), 3,
                    )
                    return
                }
                // Entering picture-in-picture hides the toolbar, home and web containers only
                // while in fullscreen. Otherwise nothing is hidden here.
                val engineView = BrowserEngines.find(currentBinding)?.asView()
                if (isFullscreen) {
                    engineView?.visibility = View.GONE
                    dockedToolbar.visibility = View.GONE
                    currentBinding.homeContainer.visibility = View.GONE
                    currentBinding.webContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Clears any deferred pause first, so that a quick pause-and-resume does not pause the engine
     * in onStop. Exceptions from the engine's onResume are swallowed.
     */
    override fun onResume() {
        super.onResume()
        deferPause = false
        active = true
        (activity as? BaseNavigationActivity)?.navigationHost()?.refresh()
        try {
            val currentBinding = binding
            if (currentBinding != null) {
                BrowserEngines.find(currentBinding)?.onResume()
            }
        } catch (e: Throwable) {
        }
        val popups = popupHolder
        popups.anchor = null
        popups.popup?.dismiss()
        popups.popup = null
        updateDockedToolbar()
        // The resume runnable is posted to the root, so it runs after the current frame's layout.
        binding?.root?.post(ResumeRunnable(this, 9))
        // The permission launcher and the listener are registered under lock on every resume.
        // onDestroyView unregisters them.
        LauncherRegistry.register(lock, permissionLauncher)
        LauncherRegistry.setCallback(lock, TabFragmentListener(this, 0))
        CoroutineHelpers.launch(
            LifecycleScopes.of(viewLifecycleOwner.lifecycle), null, null,
            TabFragmentTask(this, null, 2), 3,
        )
        refreshNavigation()
        // Any earlier listener is removed before adding it to the home root's current observer, so
        // the listener is never registered twice.
        removeGlobalLayoutListener()
        val currentBinding = binding
        var observer: ViewTreeObserver? = null
        if (currentBinding != null) {
            observer = ((currentBinding.homeLayout as HomeLayoutBinding).root as CoordinatorLayout).viewTreeObserver
            observer?.addOnGlobalLayoutListener(layoutListener)
        }
        globalLayoutObserver = observer
        getViewModel().onResumed()
        requestTvFocus()
        val host = activity as? TabHostActivity
        if (host != null) {
            // The host can ask for a pending action. The microphone action starts a task in the
            // view scope. The AI-mode action runs in a scope of the activity and uses
            // aiModeLauncher. Other values are ignored.
            val action = host.pendingAction()
            if (action != null) {
                if (action == "TRIGGER_MICROPHONE") {
                    CoroutineHelpers.launch(
                        LifecycleScopes.of(viewLifecycleOwner.lifecycle), null, null,
                        TabFragmentTask(this, null, 3), 3,
                    )
                } else if (action == "TRIGGER_AI_MODE") {
                    val componentActivity: ComponentActivity? = activity
                    if (componentActivity != null) {
                        CoroutineHelpers.launch(
                            LifecycleScopes.of(componentActivity.y), null, null,
                            AiModeTask(componentActivity, aiModeLauncher, null, null, 1), 3,
                        )
                    }
                }
            }
        }
    }

    /**
     * Performs the engine pause that onPause deferred. The flag is cleared first, so the pause
     * happens once.
     */
    override fun onStop() {
        super.onStop()
        if (deferPause) {
            deferPause = false
            try {
                val currentBinding = binding
                if (currentBinding != null) {
                    BrowserEngines.find(currentBinding)?.onPause()
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * TV blocks descendant focus. The tab id comes from the arguments. Insets, search bars and the
     * app bar are configured, and then two setup tasks are launched in the view scope.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isTelevision()) {
            (view as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
        getViewModel().setTabId(arguments?.getString("tab_identifier"))
        // On a fresh creation the web container and docked toolbar start INVISIBLE. They keep
        // their layout space but are not drawn. When the state is restored they are left as
        // inflated.
        if (savedInstanceState == null) {
            requireBinding().webContainer.visibility = View.INVISIBLE
            requireBinding().dockedToolbar.visibility = View.INVISIBLE
        }
        val currentBinding = requireBinding()
        val hostActivity = requireActivity()
        val dockedToolbar: DockedToolbarLayout = currentBinding.dockedToolbar
        val homeLayout = currentBinding.homeLayout as HomeLayoutBinding
        val homeMain = homeLayout.homeMain as CoordinatorLayout
        val findPageView: FrameLayout = currentBinding.findPageView
        val webContainer: FrameLayout = currentBinding.webContainer
        val suggestions = currentBinding.suggestionsContainer as SuggestionsBinding
        // Inset padding is applied on non-TV devices only. On API 30+, compact windows, tablets
        // (smallest width 600dp or more) and other phones each get their own set of targets and
        // modes. Below API 30 the whole root gets FULL insets.
        if (!DeviceTypes.isTelevision(hostActivity)) {
            val suggestionsRoot: LinearLayout = suggestions.root
            InsetsPadding.setConsumeIme(suggestionsRoot, true)
            val width = ScreenMetrics.widthDp(hostActivity)
            val height = ScreenMetrics.heightDp(hostActivity)
            val flag = FeatureFlags.adaptiveLayout
            val compact = ScreenMetrics.isCompactWindow(width, height, false, FlagReader.read(flag) as Boolean)
            val full = InsetMode.FULL
            if (Build.VERSION.SDK_INT >= 30) {
                val tabletBottom = InsetMode.TABLET_BOTTOM_ONLY
                if (compact) {
                    val mode = InsetMode.NO_PADDING
                    InsetsPadding.apply(
                        InsetTarget(homeMain, mode), InsetTarget(dockedToolbar, mode),
                        InsetTarget(suggestionsRoot, tabletBottom), InsetTarget(webContainer, tabletBottom),
                        InsetTarget(findPageView, mode),
                    )
                } else if (hostActivity.resources.configuration.smallestScreenWidthDp >= 600) {
                    val mode = InsetMode.TABLET_TOP_ONLY
                    InsetsPadding.apply(
                        InsetTarget(homeMain, mode), InsetTarget(dockedToolbar, mode),
                        InsetTarget(suggestionsRoot, tabletBottom), InsetTarget(webContainer, tabletBottom),
                        InsetTarget(findPageView, mode),
                    )
                } else {
                    val mode = InsetMode.TOP_ONLY
                    InsetsPadding.apply(
                        InsetTarget(homeMain, mode),
                        InsetTarget(homeLayout.bottomBar as FrameLayout, mode),
                        InsetTarget(suggestionsRoot, InsetMode.BOTTOM_ONLY),
                        InsetTarget(webContainer, full),
                        InsetTarget(currentBinding.progressHorizontal, mode),
                        InsetTarget(findPageView, mode),
                    )
                }
            } else {
                InsetsPadding.apply(InsetTarget(currentBinding.root, full))
            }
        }
        // The search view docks at the top only on TV.
        requireBinding().searchView.setSearchDockAtTop(isTelevision())
        val searchBar = requireBinding().searchBar
        if (searchBar != null) {
            if (AppRuntime.buildInfo == null) {
                error("Application build info is not initialized yet.")
            }
            searchBar.setLiquidGlassEnabled(false)
        }
        ((requireBinding().homeLayout as HomeLayoutBinding).homeSearchBar as SearchBar).setLiquidGlassEnabled(false)
        val searchBarView: View? = requireBinding().searchBar
        if (searchBarView != null) {
            searchBarView.setOnClickListener(SearchBarClickListener(this, searchBarView, 10))
        }
        ((requireBinding().homeLayout as HomeLayoutBinding).homeSearchBar as SearchBar)
            .setOnClickListener(TabClickListener(this, 0))
        val appBarActivity = requireActivity()
        val homeRoot = (requireBinding().homeLayout as HomeLayoutBinding).root as CoordinatorLayout
        val packageName = appPackage.value as String
        requireBinding()
        val homeContext = homeRoot.context
        val appBar: AppBarHost
        // TV hosts get a plain app bar placed in the activity's app bar container. Other devices
        // get a standard app bar combined with a header that collapses between the home scroll
        // view and the bottom bar.
        if (DeviceTypes.isTelevision(appBarActivity)) {
            val baseActivity = appBarActivity as BaseActivity
            appBar = AppBarFactory.create(baseActivity, homeRoot, homeRoot, baseActivity.appBarContainer, 4)
        } else {
            val baseActivity = appBarActivity as BaseActivity
            val scrollView = requireNotNull(homeRoot.findViewById<View>(R.id.home_scroll))
            val bottomBarView = requireNotNull(homeRoot.findViewById<View>(R.id.bottom_bar))
            val standardAppBar = AppBarFactory.create(baseActivity, homeRoot, null, null, 24)
            val header = CollapsingHeader(homeRoot, ViewProvider(scrollView, 0), ViewProvider(bottomBarView, 1))
            appBar = BrowserSupport(standardAppBar, header, 19)
        }
        // The title string depends on the package. A blank result falls back to app_name.
        val title = homeContext.getString(
            if (packageName == "com.quanoro.downloader") R.string.app_name
            else R.string.quick_search_app_name,
        )
        var appName: String? = title
        if (title.isBlank()) {
            appName = null
        }
        if (appName == null) {
            appName = homeContext.getString(R.string.app_name)
        }
        // The one package checked here keeps the default font and the themed title color. Every
        // other package gets the custom font and the accent color.
        val fontRes: Int? = if (packageName == "com.quanoro.downloader") null else R.font.fredoka_medium
        val titleColor = if (packageName == "com.quanoro.downloader") {
            CommonUtils.themeColor(homeContext, R.attr.appColorTitle)
        } else {
            CommonUtils.colorOf(homeContext, R.color.quicksearch_accent_color)
        }
        // The glass title style is used only for this package on non-TV devices.
        val titleStyle = if (packageName == "com.torlelio.superapp" && !DeviceTypes.isTelevision(appBarActivity)) {
            GlassTitleStyle
        } else {
            PlainTitleStyle
        }
        // The config is bound to the app bar and also stored, so other code can read the active
        // title settings.
        val config = AppBarConfig(appName, fontRes, titleColor, titleStyle, homeRoot, true, 48)
        appBar.bind(config)
        appBarHost = appBar
        appBarConfig = config
        val toolbar = ((requireBinding().homeLayout as HomeLayoutBinding).root as CoordinatorLayout)
            .findViewById<Toolbar>(R.id.toolbar)
        // The toolbar may be null if the home layout has no toolbar view. The task receives it as
        // found.
        CoroutineHelpers.launch(
            LifecycleScopes.of(viewLifecycleOwner.lifecycle), null, null,
            ToolbarSetupTask(this, toolbar, null, 15), 3,
        )
        CoroutineHelpers.launch(
            LifecycleScopes.of(viewLifecycleOwner.lifecycle), null, null,
            ViewSetupTask(this, view, savedInstanceState, null, 6), 3,
        )
    }

    /**
     * Reloads the current page. Without a binding or engine the call is ignored.
     */
    override fun reload() {
        val currentBinding = binding ?: return
        BrowserEngines.find(currentBinding)?.reload()
    }

    /**
     * Chooses the docked or floating toolbar arrangement from the window size in dp and whether
     * the device is a TV. Nothing happens when there is no activity, binding or toolbar child
     * view.
     */
    fun updateDockedToolbar() {
        val hostActivity = activity ?: return
        val docked = ScreenMetrics.shouldDockToolbar(
            ScreenMetrics.widthDp(hostActivity),
            ScreenMetrics.heightDp(hostActivity),
            DeviceTypes.isTelevision(hostActivity),
        )
        val currentBinding = binding ?: return
        val toolbarChild = currentBinding.dockedToolbarChild ?: return
        if (docked) {
            ToolbarLayouts.applyDocked(toolbarChild, TabFragmentCallback(this, 0))
            return
        }
        ToolbarLayouts.applyFloating(toolbarChild, TabFragmentCallback(this, 1))
    }

    /**
     * The field is cleared even when the binding is gone. In that case the listener cannot be
     * removed from an observer here.
     */
    fun removeWindowFocusListener() {
        val listener = windowFocusListener ?: return
        windowFocusListener = null
        val observer = binding?.root?.viewTreeObserver ?: return
        if (observer.isAlive) {
            observer.removeOnWindowFocusChangeListener(listener)
        }
    }

    /**
     * Skipped while the search view is open or when the fragment has no binding, activity or
     * window. The controller is chosen by API level: 35+, 30+, or older.
     */
    fun setStatusBarAppearance() {
        val currentBinding = binding ?: return
        if (currentBinding.searchView.isShowing()) return

        val anchorActivity: Activity = activity ?: return

        val window = anchorActivity.window ?: return
        val system = DecorViewInsets(currentBinding.root)
        val appearance = if (Build.VERSION.SDK_INT >= 35) {
            Api35AppearanceController(window, system)
        } else if (Build.VERSION.SDK_INT >= 30) {
            Api30AppearanceController(window, system)
        } else {
            LegacyAppearanceController(window, system)
        }
        // 8 is the IME insets type: hides the soft keyboard.
        appearance.hide(8)
    }

    /**
     * Use this only between onCreateView and onDestroyView. Outside that window it throws
     * IllegalStateException.
     */
    fun requireBinding(): BrowserBinding {
        return binding ?: error("BrowserTabFragment binding accessed outside view lifecycle.")
    }

    /**
     * The view model is created lazily on first access, using the store owner built in the init
     * block.
     */
    fun getViewModel(): CustomTabsViewModel = viewModelLazy.value as CustomTabsViewModel

    /**
     * Does nothing without a context or binding. In incognito the ad container is emptied and
     * nothing is loaded.
     */
    fun clearSuggestionsView() {
        if (context != null && binding != null) {
            val incognito = getViewModel().incognito.value == true
            if (incognito) {
                ((requireBinding().homeLayout as HomeLayoutBinding).adviewLayout as FrameLayout).removeAllViews()
                return
            }
            val load: Action0 = TabFragmentAction(this, 10)
            // (4 and 2) evaluates to 0, so the load action is the one chosen and invoked.
            val action: Action0 = if ((4 and 2) != 0) StaticLambda(2) else load
            action.invoke()
        }
    }

    companion object {
        @JvmStatic
        fun isTvBackOpenMenu(): Boolean {
            val value = AppPreferences.instance.getString("browser_tv_back_button_behavior", "quick_back")
            val behavior = TvBackBehavior.entries.firstOrNull { it.key == value }
            return (behavior ?: TvBackBehavior.QUICK_BACK) == TvBackBehavior.OPEN_MENU
        }
    }
}
