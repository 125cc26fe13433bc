/*
 * Hosts one browser tab: it binds the tab layout by hand, creates and wires a web engine, loads
 * the tab's controllers, and drives pause, resume, state saving, snapshots, back handling,
 * picture-in-picture and TV focus around that engine. The view binding exists only between
 * onCreateView and onDestroyView, and almost every method reads it first and returns early, or
 * throws through requireBinding, when it is null. The controller fields start as null, are filled
 * together by loadBrowserComponents, and are cleared together in onDestroyView. Long-running work
 * goes into coroutines on the view lifecycle scope, so that work ends with the view. Results from
 * other screens arrive through the activity-result launchers registered at construction and
 * through a shared result bus keyed by resultToken.
 */
package com.torlelio.superapp.product.quicksearch.v2.browser.tab

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ComponentActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.quanoro.tvsearch.R
import com.google.android.material.appbar.AppBarLayout.ScrollingViewBehavior
import com.torlelio.nextui.component.AppBarLayout
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.DockedToolbarLayout
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.MaterialDivider
import com.torlelio.nextui.component.SearchBar
import com.torlelio.nextui.component.SearchView
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.nextui.component.Toolbar
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.product.quicksearch.v2.QuickSearchActivity
import com.torlelio.superapp.product.quicksearch.v2.browser.cursor.CursorView
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.HomeCustomizeFragment
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import unnamed.ActivityResultBus
import unnamed.AddressBarController
import unnamed.AiModeJob
import unnamed.AppGlobals
import unnamed.AppPreferences
import unnamed.AppScope
import unnamed.AppUtils
import unnamed.BackPressContext
import unnamed.BaseFragment
import unnamed.BrowserBinding
import unnamed.BrowserChromeClient
import unnamed.BrowserComponentsCallbacks
import unnamed.BrowserComponentsLoader
import unnamed.BrowserComponentsParams
import unnamed.EngineSurface as BrowserEngine
import unnamed.BrowserServices
import unnamed.BrowserTabController
import unnamed.BrowserTabPage
import unnamed.BrowserTabViewModel
import unnamed.BrowserWebViewClient
import unnamed.ChromeClientCallbacks
import unnamed.ChromeClientDeps
import unnamed.ChromeClientState
import unnamed.ChromeClientViews
import unnamed.ChromeConfig
import unnamed.ChromeDesign
import unnamed.ChromeHost
import unnamed.ChromeSceneJob
import unnamed.CollapsingTopChrome
import unnamed.CommonCallback
import unnamed.ComponentsStartJob
import unnamed.ContentBlockingPolicy
import unnamed.CrashReportTask
import unnamed.CrashReporter
import unnamed.DefaultChromeStyle
import unnamed.DesignMode
import unnamed.DeviceProfile
import unnamed.DeviceUtils
import unnamed.DialogButtonListener
import unnamed.DialogCancelListener
import unnamed.DownloadHandler
import unnamed.DownloadListenerAdapter
import unnamed.EdgeInsets
import unnamed.EmbeddedTopChrome
import unnamed.EngineCallback
import unnamed.EngineClientAdapter
import unnamed.EngineLongClickListener
import unnamed.EngineRegistry
import unnamed.EngineType
import unnamed.ErrorPageController
import unnamed.FeatureFlags
import unnamed.FindInPageController
import unnamed.FocusRunnable
import unnamed.FullscreenVideoController
import unnamed.GlassBackdrops
import unnamed.HomeContentController
import unnamed.HomeFeed
import unnamed.HomeLayoutBinding
import unnamed.HomePages
import unnamed.HomeSearchBarClickListener
import unnamed.HomeSettings
import unnamed.InsetMode
import unnamed.InsetTarget
import unnamed.InsetsRequestOnAttach
import unnamed.LayoutFlags
import unnamed.MenuPopupHolder
import unnamed.MethodReference1
import unnamed.OwnerProducer
import unnamed.PageMenu
import unnamed.PageObserver
import unnamed.PipExitJob
import unnamed.QueuedJob
import unnamed.QuickSearchHost
import unnamed.RemoteKeyHandler
import unnamed.RequestQueue
import unnamed.ScreenSize
import unnamed.ScrollBehaviorLayoutListener
import unnamed.ScrollBehaviorRunnable
import unnamed.ScrollBehaviorScrollListener
import unnamed.SearchBarClickListener
import unnamed.SearchController
import unnamed.Snackbars
import unnamed.SuggestionsBinding
import unnamed.SuperAppChromeStyle
import unnamed.SystemBarBackdrop
import unnamed.TabBackCallback
import unnamed.TabBackNavigator
import unnamed.TabCountBadge
import unnamed.TabEngineAction
import unnamed.TabExitHandler
import unnamed.TabFragmentAction
import unnamed.TabFragmentCallback
import unnamed.TabFragmentJob
import unnamed.TabFragmentListener
import unnamed.TabFragmentSupplier
import unnamed.TabJob
import unnamed.TabMethodReference
import unnamed.TabProviders
import unnamed.TabRegistry
import unnamed.TabResultCallback
import unnamed.TabResultContract
import unnamed.TabRunnable
import unnamed.TabSnapshotCapturer
import unnamed.TabStore
import unnamed.TabSwitcher
import unnamed.TabTransition
import unnamed.ToolbarAnimations
import unnamed.ToolbarController
import unnamed.ToolbarJob
import unnamed.ToolbarScrollBehavior
import unnamed.TopChrome
import unnamed.TopChromeInsetsListener
import unnamed.TopChromePaddingListener
import unnamed.TvBackButtonBehavior
import unnamed.TvFocusRestorer
import unnamed.UrlContextJob
import unnamed.UrlRequest
import unnamed.ViewCreatedJob
import unnamed.ViewModelStoreAccess
import unnamed.WarmUpJob
import unnamed.WebStatePersister
import unnamed.WebViewClientCallbacks
import unnamed.WebViewClientState
import unnamed.WebViewEngine
import unnamed.WindowFocusCallback
import kotlin.coroutines.coroutineContext

/**
 * Acts as the tab page and tab controller for the host activity; most behaviour is delegated to
 * helper objects that get callback references back into this fragment.
 */
class BrowserTabFragment : BaseFragment(), BrowserTabController, BrowserTabPage {
    /**
     * Non-null only between onCreateView and onDestroyView; code that cannot cope with null goes
     * through requireBinding instead.
     */
    var binding: BrowserBinding? = null
    /**
     * Created once per fragment instance, in onCreateView or on the first onPause. onDestroyView
     * only cancels its job, so the same persister is reused when the view is recreated.
     */
    var webStatePersister: WebStatePersister? = null
    var chromeClient: BrowserChromeClient? = null
    var webViewClient: BrowserWebViewClient? = null
    /**
     * Removed from the navigation activity's back-callback registry in onDestroyView, followed by
     * a refresh of that registry.
     */
    var backCallback: TabBackCallback? = null
    /**
     * True from onResume until onPause; onDestroyView also clears it.
     */
    var isTabResumed = false
    /**
     * While true, handleKeyEvent consumes every key event without passing it to remoteKeyHandler.
     */
    var isKeyInputLocked = false
    var remoteKeyHandler: RemoteKeyHandler? = null
    /**
     * Set only by showTvBackHint, which registers it at most once. removeWindowFocusListener
     * clears it and detaches it.
     */
    var windowFocusListener: WindowFocusCallback? = null
    /**
     * This field and the controller fields below it, through errorPage, are assigned together only
     * by loadBrowserComponents, so they stay null until loading succeeds and become null again in
     * onDestroyView.
     */
    var tabStore: TabStore? = null
    var pageMenu: PageMenu? = null
    var addressBarController: AddressBarController? = null
    var toolbarController: ToolbarController? = null
    var tabSwitcher: TabSwitcher? = null
    /**
     * Marks a pick as pending and opens the system document picker for any image type;
     * galleryLauncher clears the flag when a result comes back. The lambda reads galleryLauncher
     * only when it runs, after construction has initialised that property.
     */
    var galleryPicker: unnamed.GalleryPicker? = unnamed.GalleryPicker { galleryPicker?.isPending = true; galleryLauncher.launch(arrayOf("image/*")) }
    var searchController: SearchController? = null
    var findInPage: FindInPageController? = null
    var fullscreenVideo: FullscreenVideoController? = null
    var homeContent: HomeContentController? = null
    var scrollBehavior: ToolbarScrollBehavior? = null
    var pageObserver: PageObserver? = null
    var errorPage: ErrorPageController? = null
    var homeFeed: HomeFeed? = null
    var topChrome: TopChrome? = null
    var stateFlag = false
    /**
     * Set when the host asks to defer pausing the engine in onPause; onStop then pauses the
     * engine, and onResume clears the flag.
     */
    var pauseDeferred = false

    /**
     * NONE mode computes the value without locking. onViewCreated reads it and casts it to String
     * for the package-name comparisons.
     */
    val packageNameLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, TabProviders(0))
    val viewModelLazy: Lazy<BrowserTabViewModel>

    /**
     * Builds the view-model lazy once. The store and the creation extras both come from one shared
     * owner lazy, and the factory comes from factoryProducer.
     */
    init {
        val factoryProducer = TabProviders<androidx.lifecycle.ViewModelProvider.Factory>(1)
        val ownerProducer = OwnerProducer(this, 4)
        val ownerLazy = lazy(LazyThreadSafetyMode.NONE, OwnerProducer(ownerProducer, 6))
        // createViewModelLazy creates nothing yet; the BrowserTabViewModel is looked up or created
        // on the first read of viewModel.
        viewModelLazy = createViewModelLazy(
            BrowserTabViewModel::class,
            ViewModelStoreAccess(ownerLazy, 0),
            ViewModelStoreAccess(ownerLazy, 2),
            factoryProducer
        )
    }

    val snapshotCapturer = TabSnapshotCapturer()
    val tabCountBadge = TabCountBadge(0)
    val menuPopupHolder = MenuPopupHolder()
    /**
     * Both lazies use the default synchronized mode. The objects are built on the first
     * restoreTvFocus and the first exitToTabOverview call.
     */
    val tvFocusRestorerLazy = lazy(TabFragmentSupplier(this, 2))
    val tabExitHandlerLazy = lazy(TabFragmentSupplier(this, 8))

    /**
     * Runs during construction, after the initializers above it, so the fragment cannot be created
     * before the application runtime has been set.
     */
    init {
        if (AppGlobals.runtime == null) {
            error("Application runtime is not initialized yet.")
        }
    }

    val adController = BrowserServices(27)
    var chromeConfig = ChromeConfig(null, null, null, null, null, false, 255)
    val requestQueue = RequestQueue(1)
    /**
     * Activity-result launchers must be registered before the fragment is created, which is why
     * all of them are property initializers. This one and the two TabResultCallback launchers
     * below are also handed to the browser components and the chrome client.
     */
    val permissionLauncher = registerForActivityResult(TabResultContract(2), TabResultCallback(this, 2))

    // Token under which this fragment's result handlers are registered on the shared bus.
    val resultToken = Any()
    /**
     * onResume registers this launcher on ActivityResultBus under resultToken, so code outside the
     * fragment can start activities through it.
     */
    val externalResultLauncher = registerForActivityResult(TabResultContract(4), CommonCallback(19))
    val multiPermissionLauncher = registerForActivityResult(TabResultContract(1), TabResultCallback(this, 0))
    val activityResultLauncher = registerForActivityResult(TabResultContract(4), TabResultCallback(this, 1))
    // The home wallpaper's picture, saved where the home page reads it; the page draws it on resume.
    val galleryLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        galleryPicker?.isPending = false
        // A null result, such as a cancelled pick, leaves the saved wallpaper unchanged. Taking
        // the persistable grant keeps read access after a restart; runCatching ignores the
        // exception thrown when the provider does not offer one, and the URI is saved either way.
        if (uri is Uri) {
            runCatching {
                context?.contentResolver?.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            BrowserServices.prefs().edit().putString(HomeSettings.WALLPAPER_IMAGE, uri.toString()).apply()
        }
    }

    /**
     * Every read goes through the lazy, so the first access needs the fragment to be attached to
     * its owner.
     */
    val viewModel: BrowserTabViewModel
        get() = viewModelLazy.value

    /**
     * Returns false without loading when the binding, the activity or the engine is missing. It
     * captures the current binding and activity, and after the suspending load it commits the
     * results only if both are still the same objects. ensureActive throws CancellationException
     * when the calling coroutine was cancelled during the load, so a cancelled load commits
     * nothing. On success all controllers are assigned at once and their start job is launched.
     */
    suspend fun loadBrowserComponents(): Boolean {
        val currentBinding = binding ?: return false
        val currentActivity = activity ?: return false
        val engine = AppGlobals.webEngine(currentBinding) ?: return false
        val loader = BrowserComponentsLoader.DEFAULT
        val tabViewModel = viewModel
        val scope = viewLifecycleOwner.lifecycle.coroutineScope
        val owner = viewLifecycleOwner
        val params = BrowserComponentsParams(
            currentActivity, currentBinding, engine, tabViewModel, scope, owner,
            permissionLauncher, multiPermissionLauncher, activityResultLauncher
        )
        // Each callback is a reference back into this fragment, so components act on whichever
        // binding the fragment holds when they call back, rather than on the one captured here.
        val callbacks = BrowserComponentsCallbacks(
            TabFragmentCallback(this, 0),
            TabFragmentAction(this, 13),
            TabFragmentAction(this, 14),
            TabFragmentCallback(this, 1),
            TabFragmentAction(this, 15),
            TabFragmentAction(this, 16),
            TabFragmentCallback(this, 3),
            TabFragmentAction(this, 17),
            TabFragmentAction(this, 18),
            TabFragmentAction(this, 19),
            TabMethodReference(
                0, this, BrowserTabFragment::class.java, "resolveSnackbarAnchor",
                "resolveSnackbarAnchor()Landroid/view/View;", 0, 2
            )
        )
        val components = loader.load(params, callbacks)
        coroutineContext.ensureActive()
        // The view or host may have changed while the components were loading.
        if (binding === currentBinding && activity === currentActivity) {
            tabStore = components.tabStore
            pageMenu = components.pageMenu
            addressBarController = components.addressBarController
            toolbarController = components.toolbarController
            tabSwitcher = components.tabSwitcher
            searchController = components.searchController
            findInPage = components.findInPage
            fullscreenVideo = components.fullscreenVideo
            homeContent = components.homeContent
            scrollBehavior = components.scrollBehavior
            pageObserver = components.pageObserver
            errorPage = components.errorPage
            // Launched on the view lifecycle scope, so the components' startup work is cancelled
            // when the view is destroyed.
            viewLifecycleOwner.lifecycle.coroutineScope.launch(block = ComponentsStartJob(components, null, 10))
            return true
        }
        return false
    }

    /**
     * Wires the engine found for the current binding; returns quietly when none exists. If the
     * fragment is not resumed, the engine is paused first unless the host says not to pause it,
     * and any error from that pause is swallowed. It then installs the chrome and web-view
     * clients, the download handler and, on phones, the scroll behaviour. The scroll part uses
     * scrollBehavior, which only loadBrowserComponents assigns, so it is skipped when this runs
     * before the components have loaded.
     */
    fun setupWebEngine() {
        val engine = AppGlobals.webEngine(requireBinding()) ?: return
        val resumed = isResumed
        var webViewEngine: WebViewEngine? = null
        if (!resumed) {
            val host = activity as? QuickSearchHost
            // A host that is not a QuickSearchHost is treated as asking for the pause.
            if (host == null || host.shouldPauseWebView()) {
                try {
                    engine.onPause()
                } catch (e: Throwable) {
                }
            }
        }
        engine.applyContentBlockingPolicy(ContentBlockingPolicy.FULL)
        // Both clients receive the view model and the fragment's own lifecycle scope (not the
        // view's), plus method references into this fragment for snackbar anchoring, the Web3
        // consent flow and recovery after the renderer process dies.
        chromeClient = BrowserChromeClient(
            ChromeClientDeps(
                ChromeClientViews(requireActivity(), requireContext(), requireBinding().root),
                ChromeClientState(viewModel, lifecycle.coroutineScope, permissionLauncher, true)
            ),
            ChromeClientCallbacks(
                TabFragmentListener(this, 1),
                TabFragmentCallback(this, 13),
                MethodReference1(
                    1, viewModel, BrowserTabViewModel::class.java, "updateProgress", "updateProgress(I)V", 0, 14
                ),
                TabMethodReference(
                    0, this, BrowserTabFragment::class.java, "resolveSnackbarAnchor",
                    "resolveSnackbarAnchor()Landroid/view/View;", 0, 4
                ),
                MethodReference1(
                    1, this, BrowserTabFragment::class.java, "openWeb3Consent",
                    "openWeb3Consent(Ljava/lang/String;)Z", 0, 16
                )
            )
        )
        val client = BrowserWebViewClient(
            requireContext(),
            WebViewClientState(viewModel, lifecycle.coroutineScope, this, 8),
            WebViewClientCallbacks(
                TabFragmentCallback(this, 14),
                TabEngineAction(this, engine, 10),
                MethodReference1(
                    1, this, BrowserTabFragment::class.java, "openWeb3Consent",
                    "openWeb3Consent(Ljava/lang/String;)Z", 0, 18
                ),
                MethodReference1(
                    1, this, BrowserTabFragment::class.java, "recoverAfterRendererProcessGone",
                    "recoverAfterRendererProcessGone(Ljava/lang/String;)V", 0, 12
                ),
                TabFragmentCallback(this, 15)
            )
        )
        webViewClient = client
        if (engine is WebViewEngine) {
            webViewEngine = engine
        }
        // Registered under a fixed key that onDestroyView unregisters after destroying the engine.
        EngineRegistry.register("MAIN_BROWSER", engine)
        // A WebViewEngine takes the Android-style chrome and web-view clients directly; any other
        // engine type gets a single adapter bound to this fragment and engine instead.
        if (webViewEngine != null) {
            webViewEngine.setWebChromeClient(chromeClient)
            webViewEngine.setWebViewClient(client)
        } else {
            engine.setEngineClient(EngineClientAdapter(this, engine, 0))
        }
        engine.prepareRuntimeSettings()
        val downloadHandler = DownloadHandler(
            requireContext(), requireBinding().root, requireBinding().snackbarArea,
            TabMethodReference(
                0, this, BrowserTabFragment::class.java, "resolveSnackbarAnchor",
                "resolveSnackbarAnchor()Landroid/view/View;", 0, 6
            ),
            EngineCallback(engine, 0)
        )
        engine.setDownloadHandler(DownloadListenerAdapter(downloadHandler, 0))
        engine.capabilities
        // The custom long-click handler is installed only for engines that are not Chromium.
        if (engine.engineType != EngineType.CHROMIUM) {
            engine.asView().setOnLongClickListener(EngineLongClickListener(this, engine, 1))
        }
        val context: Context = requireActivity()
        // Scroll-linked toolbar behaviour is for phones: a device with smallestScreenWidthDp 411
        // takes this branch, and one at 600 or more skips it.
        if (context.resources.configuration.smallestScreenWidthDp < 600) {
            val behavior = scrollBehavior
            if (behavior != null) {
                // The behaviour starts fully expanded at offset 0. The posted runnable runs after
                // the next layout, and the two layout listeners keep it in step with later size
                // changes of the top and bottom views.
                behavior.setOffset(0.0f)
                val topView = behavior.topView
                topView.post(ScrollBehaviorRunnable(behavior, 17))
                topView.addOnLayoutChangeListener(ScrollBehaviorLayoutListener(behavior, 0))
                behavior.bottomView.addOnLayoutChangeListener(ScrollBehaviorLayoutListener(behavior, 1))
                val behaviorEngine = behavior.engine
                // Only WebView engines report scroll changes through the view's scroll listener,
                // so other engine types get no listener here.
                if (behaviorEngine.engineType == EngineType.WEB_VIEW) {
                    behaviorEngine.asView().setOnScrollChangeListener(ScrollBehaviorScrollListener(behavior, 0))
                }
            }
        }
    }

    /**
     * Creates the engine inside the binding's web-view container, preferring Chromium when engine
     * settings ask for it. Cancellation and staleness are checked both before and after creation:
     * if the binding was replaced or the fragment detached, it returns false and shows nothing. It
     * returns true only when an engine was created for the binding that is still current.
     */
    suspend fun createWebEngine(): Boolean {
        val engines = BrowserServices.engines
        val currentBinding = binding ?: return false
        val context = context ?: return false
        val preferChromium = viewModel.engineSettings.preferChromium() as Boolean
        coroutineContext.ensureActive()
        if (binding !== currentBinding || !isAdded) {
            return false
        }
        val engine = engines.createEngine(context, currentBinding.webViewContainer, preferChromium)
        coroutineContext.ensureActive()
        if (binding === currentBinding && isAdded) {
            if (engine == null) {
                if (isAdded) {
                    // Picks the dialog text: if the engine support check rejects this SDK level,
                    // the texts say WebView is not installed; otherwise they say the browser
                    // engine is unavailable. Closing or cancelling the dialog is handled by
                    // listeners bound to this fragment.
                    val supported = engines.engineSupport().isSupported(Build.VERSION.SDK_INT)
                    AlertDialogBuilder(requireContext())
                        .setTitle(
                            if (!supported) R.string.webview_not_installed_title
                            else R.string.browser_engine_unavailable_title
                        )
                        .setMessage(
                            if (!supported) R.string.webview_not_installed_message
                            else R.string.browser_engine_unavailable_message
                        )
                        .setPositiveButton(R.string.webview_close_button, DialogButtonListener(this, 8))
                        .setOnCancelListener(DialogCancelListener(this, 0))
                        .show()
                }
            } else {
                val boundBinding = binding
                if (boundBinding != null) {
                    val indicator = boundBinding.debugEngineIndicator
                    if (indicator != null) {
                        // Throws IllegalStateException when build info has not been initialised,
                        // even though the indicator is only labelled and kept hidden.
                        if (AppGlobals.buildInfo == null) {
                            error("Application build info is not initialized yet.")
                        }
                        indicator.visibility = View.GONE
                        // The when covers both engine types, so the indicator always gets one of
                        // two labels.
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
     * isShown is true only when the container and all its ancestors are visible and attached to a
     * window, so a hidden parent also counts as home not visible.
     */
    fun isHomeVisible(): Boolean {
        val currentBinding = binding
        return currentBinding != null && currentBinding.homeContainer.isShown
    }

    fun isTelevision(): Boolean {
        val currentActivity = activity
        return currentActivity != null && DeviceUtils.isTelevision(currentActivity)
    }

    /**
     * viewLifecycleOwner throws IllegalStateException when the fragment has no view, so this
     * returns without launching in that case; the block is cancelled when the view is destroyed.
     */
    fun launchInViewScope(block: suspend CoroutineScope.() -> Unit) {
        if (view == null) {
            return
        }
        viewLifecycleOwner.lifecycle.coroutineScope.launch(block = block)
    }

    /**
     * Takes a one-time snapshot of every condition that decides what Back does (fullscreen video,
     * open search, find-in-page, engine history, TV, visible home page, TV back setting) and hands
     * it to TabBackNavigator along with suppliers and method references for each possible action.
     * requireBinding makes this throw when called without a view. The engine may be null, in which
     * case canGoBack is false and the engine callback receives null.
     */
    fun handleBackPressed() {
        val currentBinding = binding
        val engine = if (currentBinding != null) AppGlobals.webEngine(currentBinding) else null
        val fullscreen = fullscreenVideo
        val fullscreenShowing = fullscreen != null && fullscreen.isShowing
        val searchShowing = requireBinding().searchView.isShowing()
        val find = findInPage
        val findOpen = find != null && find.isOpen()
        val canGoBack = engine != null && engine.canGoBack()
        val television = isTelevision()
        val homeVisible = isHomeVisible()
        val backOpensMenu = isBackOpensMenu()
        val showHomePage = TabMethodReference(
            0, this, BrowserTabFragment::class.java, "showHomePage", "showHomePage()V", 0, 8
        )
        val dispatchNormalAppBack = TabMethodReference(
            0, this, BrowserTabFragment::class.java, "dispatchNormalAppBack", "dispatchNormalAppBack()V", 0, 10
        )
        TabBackNavigator.handleBack(
            BackPressContext(
                fullscreenShowing, searchShowing, findOpen, canGoBack, television, homeVisible, backOpensMenu,
                TabFragmentSupplier(this, 3), TabFragmentSupplier(this, 4), TabFragmentSupplier(this, 5),
                EngineCallback(engine, 2), showHomePage, TabFragmentSupplier(this, 6), dispatchNormalAppBack
            )
        )
    }

    /**
     * Dropped silently when there is no view or the fragment is detached. Otherwise the request
     * goes through requestQueue in a job on the view lifecycle scope, so queued requests do not
     * survive the view.
     */
    fun enqueueUrlRequest(url: String) {
        if (view != null && isAdded) {
            val scope = viewLifecycleOwner.lifecycle.coroutineScope
            val request = UrlRequest(
                TabFragmentSupplier(this, 0), url, TabFragmentSupplier(this, 1),
                TabFragmentJob(this, null, 1), TabFragmentCallback(this, 16)
            )
            val queue = requestQueue
            scope.launch(block = QueuedJob(queue, request, null, 15))
        }
    }

    /**
     * Picks the view a snackbar should sit above. The home search bar wins when home and the bar
     * are both showing. Otherwise the docked toolbar is used, but only on a phone that is not a TV
     * and only while the toolbar is showing. A chosen anchor must still be attached and not GONE;
     * if it is not, the snackbar area is tried under the same test, and null means no anchor. For
     * example, a tablet with smallestScreenWidthDp 720 and home hidden gets no anchor, so an
     * attached snackbar area is returned.
     */
    fun resolveSnackbarAnchor(): View? {
        val currentBinding = binding
        if (currentBinding != null) {
            val context: Context? = activity
            val snackbarArea: View = currentBinding.snackbarArea
            val homeContainer: View = currentBinding.homeContainer
            val dockedToolbar: View = currentBinding.dockedToolbar
            val homeSearchBar: View = currentBinding.homeLayout.homeSearchBar
            var anchor: View? = dockedToolbar
            if (homeContainer.isShown && homeSearchBar.isShown) {
                anchor = homeSearchBar
            } else if (context == null || context.resources.configuration.smallestScreenWidthDp >= 600
                || DeviceUtils.isTelevision(context) || !dockedToolbar.isShown
            ) {
                anchor = null
            }
            if (anchor != null && anchor.isAttachedToWindow && anchor.visibility != View.GONE) {
                return anchor
            }
            if (snackbarArea.isAttachedToWindow && snackbarArea.visibility != View.GONE) {
                return snackbarArea
            }
        }
        return null
    }

    /**
     * Runs only when the adaptive-chrome flag is on and the fragment is at least STARTED, so a
     * view exists and viewLifecycleOwner can be read.
     */
    fun refreshAdaptiveLayout() {
        if (FeatureFlags.get(LayoutFlags.adaptiveChrome) as Boolean && isAdded && activity != null
            && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        ) {
            viewLifecycleOwner.lifecycle.coroutineScope.launch(block = TabJob(this, null, 5))
        }
    }

    /**
     * Shows the TV Back-button hint only when the fragment is resumed on a TV, has a remote key
     * handler, and its root is shown. If the window lacks focus, a focus listener is registered
     * once and the method returns, so the hint can be tried again when focus returns. The host
     * decides whether the hint is shown, and the text names the current Back setting.
     */
    fun showTvBackHint() {
        val currentBinding = binding ?: return
        val root: View = currentBinding.root
        if (!isResumed || remoteKeyHandler == null || !isTelevision()) {
            return
        }
        if (!root.isShown) {
            return
        }
        if (!root.hasWindowFocus()) {
            // Retry once the window regains focus.
            if (windowFocusListener == null) {
                val listener = WindowFocusCallback(this, 0)
                windowFocusListener = listener
                root.viewTreeObserver.addOnWindowFocusChangeListener(listener)
            }
            return
        }
        val host = activity as? QuickSearchHost
        if (host != null && host.shouldShowTvBackHint()) {
            val hint = getString(
                R.string.browser_tv_back_hint,
                getString(
                    if (isBackOpensMenu()) R.string.settings_tv_back_button_open_menu_sum
                    else R.string.settings_tv_back_button_quick_back_sum
                )
            )
            Snackbars.show(
                root, hint,
                TabMethodReference(
                    0, this, BrowserTabFragment::class.java, "resolveSnackbarAnchor",
                    "resolveSnackbarAnchor()Landroid/view/View;", 0, 16
                ),
                null, 8
            )
        }
    }

    /**
     * Decides how to leave the tab: with home showing, the home action runs alone. With both an
     * engine and a tab switcher, it either starts an activity transition (this needs a
     * BaseActivity, otherwise the fallback runs) or closes the switcher and then runs the
     * after-exit action. Missing the engine or the switcher leads to the fallback. When the
     * handler is disabled or there is no activity, nothing happens.
     */
    fun exitToTabOverview(animate: Boolean) {
        val handler = tabExitHandlerLazy.value as TabExitHandler
        val actions = handler.actions
        val state = handler.state
        if (state.isEnabled.invoke() as Boolean) {
            val currentActivity = state.fragmentRef.owner.activity
            val isHomeShown = state.isHomeShown.invoke() as Boolean
            val useActivityTransition = state.useActivityTransition.invoke() as Boolean
            val engine = state.engine.invoke() as BrowserEngine?
            val switcher = state.switcherRef.owner.tabSwitcher
            if (currentActivity != null) {
                if (isHomeShown) {
                    actions.onHome.invoke()
                    return
                }
                if (engine != null && switcher != null) {
                    if (useActivityTransition) {
                        val baseActivity = currentActivity as? BaseActivity
                        if (baseActivity == null) {
                            actions.fallback.invoke()
                            return
                        }
                        actions.beforeExit.invoke()
                        TabTransition.start(baseActivity, engine, null, animate, actions.onFinished, 4)
                        return
                    }
                    actions.beforeExit.invoke()
                    TabSwitcher.close(switcher, false, animate, actions.onFinished, 1)
                    actions.afterExit.invoke()
                    return
                }
                actions.fallback.invoke()
                return
            }
        }
    }

    /**
     * Loads the URL saved for the tab, found in the registry that matches the current private
     * mode. An unknown tab id or a blank saved URL loads the default home page instead.
     * requireContext makes this throw when the fragment is detached.
     */
    fun restoreTab(tabId: String) {
        val isPrivate = viewModel.isPrivateMode.value == true
        val tab = TabRegistry.find(tabId, isPrivate)
        val url = tab?.url
        if (!AppUtils.isBlankOrNull(url)) {
            val context = requireContext()
            viewModel.loadUrl(AppUtils.resolveUrl(context, url))
        } else {
            val context = requireContext()
            viewModel.loadUrl(AppUtils.homePageUrl(context, HomePages.defaultPage()))
        }
    }

    /**
     * Only a BaseNavigationActivity has a back-callback registry; any other host makes this a
     * no-op.
     */
    fun refreshBackHandlers() {
        if (isAdded && activity != null && binding != null) {
            val navigationActivity: BaseActivity? = activity as? BaseNavigationActivity
            navigationActivity?.backCallbackRegistry()?.refresh()
        }
    }

    /**
     * Treats blank input and about:blank, in any letter case and with surrounding spaces, as no
     * page: "  ABOUT:BLANK " is ignored. For any other input, the original untrimmed string is
     * what gets stored. Nothing is stored while the view model has no tab id, and the follow-up
     * job runs only for tabs that are not private.
     */
    fun updateTabUrl(url: String) {
        var pageUrl: String? = url
        val trimmed = url.trim()
        if (trimmed.isBlank() || trimmed.equals("about:blank", ignoreCase = true)) {
            pageUrl = null
        }
        if (pageUrl == null || pageUrl.isBlank()) {
            pageUrl = null
        }
        val tabId = viewModel.tabId.value as String?
        if (pageUrl != null && tabId != null) {
            val isPrivate = viewModel.isPrivateMode.value == true
            TabRegistry.updateUrl(tabId, pageUrl, isPrivate)
            if (!isPrivate) {
                lifecycle.coroutineScope.launch(block = TabJob(this, null, 6))
            }
        }
    }

    /**
     * Builds the badge text: counts up to 99 are shown as they are, and above that private tabs
     * show ";)" while normal tabs show "99+". With 120 normal tabs the text is "99+"; a null count
     * shows "0". The docked badge is visible only with the adaptive-chrome flag on and when the
     * screen size does not call for floating chrome.
     */
    fun updateTabCountBadge() {
        val currentBinding = binding ?: return
        val count = viewModel.tabCount.value as Int? ?: 0
        val isPrivate = viewModel.isPrivateMode.value as Boolean? ?: false
        val badge = tabCountBadge
        val root: View = currentBinding.root
        val text = if (count <= 99) {
            count.toString()
        } else if (isPrivate) {
            ";)"
        } else {
            "99+"
        }
        val hostActivity = root.context as? Activity
        val adaptive = FeatureFlags.get(LayoutFlags.adaptiveChrome) as Boolean
        val showBadge: Boolean
        if (adaptive) {
            val width: Int
            val height: Int
            // Window size comes from the activity when the root's context is one, and from the
            // resource configuration otherwise.
            if (hostActivity != null) {
                width = ScreenSize.widthDp(hostActivity)
                height = ScreenSize.heightDp(hostActivity)
            } else {
                width = root.resources.configuration.screenWidthDp
                height = root.resources.configuration.screenHeightDp
            }
            showBadge = !ScreenSize.usesFloatingChrome(width, height, DeviceUtils.isTelevision(root.context), adaptive)
        } else {
            showBadge = false
        }
        val badgeView = currentBinding.tabListBadge
        if (badgeView != null) {
            badgeView.text = text
            badgeView.visibility = if (showBadge) View.VISIBLE else View.GONE
        }
        // Both search-bar badges are redrawn only when the text changes. onDestroyView clears
        // lastText, so the first update after the view is recreated always applies.
        if (text != badge.lastText) {
            badge.lastText = text
            badge.applyTo(currentBinding.searchBar, text)
            badge.applyTo(currentBinding.homeLayout.homeSearchBar, text)
        }
    }

    /**
     * Needs an attached fragment with a context, and launchInViewScope adds the requirement of a
     * live view.
     */
    fun launchUrlContextJob(url: String) {
        if (isAdded) {
            val context = context
            if (context != null) {
                launchInViewScope(UrlContextJob(7, this, context, url, null))
            }
        }
    }

    /**
     * While input is locked every key is reported as handled. Otherwise the remote key handler
     * decides, and with no handler the event is left for the caller.
     */
    override fun handleKeyEvent(event: KeyEvent): Boolean {
        if (!isKeyInputLocked) {
            val handler = remoteKeyHandler
            if (handler == null || !handler.onKeyEvent(event)) {
                return false
            }
        }
        return true
    }

    /**
     * Returns state only while the search view is open: the tab id from the arguments, the typed
     * query and the cursor selection. It returns null otherwise or without a view.
     */
    override fun saveSearchState(): Bundle? {
        val currentBinding = binding
        if (currentBinding != null) {
            val searchView = currentBinding.searchView
            if (searchView.isShowing()) {
                val bundle = Bundle()
                bundle.putString("tab_identifier", arguments?.getString("tab_identifier"))
                bundle.putString("query", searchView.editText.text.toString())
                bundle.putInt("selection_start", searchView.editText.selectionStart)
                bundle.putInt("selection_end", searchView.editText.selectionEnd)
                return bundle
            }
        }
        return null
    }

    override fun onNavigationStateChanged() {
        refreshBackHandlers()
    }

    /**
     * Acts only on a TV with a live binding. The focus work is posted to the root so it runs after
     * the pending layout pass.
     */
    override fun restoreTvFocus() {
        val restorer = tvFocusRestorerLazy.value as TvFocusRestorer
        val currentActivity = restorer.fragment.activity
        if (currentActivity != null && DeviceUtils.isTelevision(currentActivity)) {
            val currentBinding = restorer.bindingRef.owner.binding
            if (currentBinding != null) {
                val root: View = currentBinding.root
                root.post(FocusRunnable(restorer, root, 20))
            }
        }
    }

    /**
     * Skipped without a view or when detached; the tab id and store may be null and are passed
     * through as they are.
     */
    override suspend fun captureSnapshot() {
        if (view != null && isAdded) {
            val tabId = viewModel.tabId.value as String?
            val store = tabStore
            snapshotCapturer.capture(tabId, store)
        }
    }

    /**
     * Does nothing until loadBrowserComponents has supplied the page menu.
     */
    override fun showPageMenu() {
        val menu = pageMenu
        if (menu != null) {
            menu.show(requireContext(), TabFragmentAction(this, 0))
        }
    }

    /**
     * No-op without a binding, an engine, or forward history.
     */
    override fun goForward() {
        val currentBinding = binding ?: return
        val engine = AppGlobals.webEngine(currentBinding) ?: return
        if (engine.canGoForward()) {
            engine.goForward()
        }
    }

    /**
     * Binds the layout by hand. Views that every layout variant must have throw a
     * NullPointerException naming the missing resource id, while optional views such as the
     * separate toolbar buttons may stay null. Lookups under home_layout and suggestions_container
     * are scoped to those subtrees, so repeated ids such as microphone_btn resolve within the
     * right container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // getResourceName gives the readable id in the error, for example a name ending in
        // docked_toolbar.
        fun missingView(root: View, id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val view = inflater.inflate(R.layout.v2_fragment_quicksearch_browser, container, false)
        val actionAiMode = ViewBindings.findChildViewById<Button>(view, R.id.action_ai_mode)
        val actionBack = ViewBindings.findChildViewById<Button>(view, R.id.action_back)
        val actionForward = ViewBindings.findChildViewById<Button>(view, R.id.action_forward)
        val actionHome = ViewBindings.findChildViewById<Button>(view, R.id.action_home)
        val actionMainHub = ViewBindings.findChildViewById<Button>(view, R.id.action_main_hub)
        val actionMenu = ViewBindings.findChildViewById<Button>(view, R.id.action_menu)
        val actionMicrophone = ViewBindings.findChildViewById<Button>(view, R.id.action_microphone)
        val actionQrCamera = ViewBindings.findChildViewById<Button>(view, R.id.action_qr_camera)
        val actionRefresh = ViewBindings.findChildViewById<Button>(view, R.id.action_refresh)
        val actionTabList = ViewBindings.findChildViewById<Button>(view, R.id.action_tab_list)
        val tabListBadge = ViewBindings.findChildViewById<com.torlelio.nextui.component.TextView>(
            view, R.id.action_tab_list_badge
        )
        val aiModeButton = ViewBindings.findChildViewById<FrameLayout>(view, R.id.ai_mode_btn)
        val backButton = ViewBindings.findChildViewById<FrameLayout>(view, R.id.back_btn)
        val cursorLayout = ViewBindings.findChildViewById<CursorView>(view, R.id.cursor_layout)
        val debugEngineIndicator = ViewBindings.findChildViewById<TextView>(view, R.id.debug_engine_indicator)
        val dockedToolbar = ViewBindings.findChildViewById<DockedToolbarLayout>(view, R.id.docked_toolbar)
            ?: throw missingView(view, R.id.docked_toolbar)
        val dockedToolbarChild = ViewBindings.findChildViewById<LinearLayout>(view, R.id.docked_toolbar_child)
        val findPageClose = ViewBindings.findChildViewById<Button>(view, R.id.find_page_close)
        val findPageDown = ViewBindings.findChildViewById<Button>(view, R.id.find_page_down)
        val findPageUp = ViewBindings.findChildViewById<Button>(view, R.id.find_page_up)
        val findPageView = ViewBindings.findChildViewById<FrameLayout>(view, R.id.find_page_view)
            ?: throw missingView(view, R.id.find_page_view)
        val findTextEditText = ViewBindings.findChildViewById<TextInputEditText>(view, R.id.find_text_edit_text)
            ?: throw missingView(view, R.id.find_text_edit_text)
        val forwardButton = ViewBindings.findChildViewById<FrameLayout>(view, R.id.forward_btn)
        val homeButton = ViewBindings.findChildViewById<FrameLayout>(view, R.id.home_btn)
        val homeContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.home_container)
            ?: throw missingView(view, R.id.home_container)
        val homeLayoutView = ViewBindings.findChildViewById<View>(view, R.id.home_layout)
            ?: throw missingView(view, R.id.home_layout)

        val actionAiChat = ViewBindings.findChildViewById<Button>(homeLayoutView, R.id.action_ai_chat)
        val actionAllBookmarks = ViewBindings.findChildViewById<Button>(homeLayoutView, R.id.action_all_bookmarks)
            ?: throw missingView(homeLayoutView, R.id.action_all_bookmarks)
        val blockThirdPartyCookies = ViewBindings.findChildViewById<Switch>(
            homeLayoutView, R.id.action_block_thirdparty_cookies
        ) ?: throw missingView(homeLayoutView, R.id.action_block_thirdparty_cookies)
        val closePromo = ViewBindings.findChildViewById<ShapeableImageView>(homeLayoutView, R.id.action_close_promo)
            ?: throw missingView(homeLayoutView, R.id.action_close_promo)
        val superAppPromoButton = ViewBindings.findChildViewById<GlassCardLayout>(
            homeLayoutView, R.id.action_superapp_promo_btn
        ) ?: throw missingView(homeLayoutView, R.id.action_superapp_promo_btn)
        val superAppPromoCard = ViewBindings.findChildViewById<LinearLayout>(
            homeLayoutView, R.id.action_superapp_promo_card
        )
        val viewAllHistory = ViewBindings.findChildViewById<Button>(homeLayoutView, R.id.action_view_all_history)
            ?: throw missingView(homeLayoutView, R.id.action_view_all_history)
        val adViewLayout = ViewBindings.findChildViewById<FrameLayout>(homeLayoutView, R.id.adviewLayout)
            ?: throw missingView(homeLayoutView, R.id.adviewLayout)
        val bookmarksCard = ViewBindings.findChildViewById<GlassCardLayout>(
            homeLayoutView, R.id.bookmarks_card_container
        ) ?: throw missingView(homeLayoutView, R.id.bookmarks_card_container)
        val bottomBar = ViewBindings.findChildViewById<FrameLayout>(homeLayoutView, R.id.bottom_bar)
            ?: throw missingView(homeLayoutView, R.id.bottom_bar)
        val chipCustomize = ViewBindings.findChildViewById<Button>(homeLayoutView, R.id.chip_customize)
        val chipCustomizeIcon = ViewBindings.findChildViewById<FrameLayout>(homeLayoutView, R.id.chip_customize_icon)
        // The home layout root must be a CoordinatorLayout, or this cast throws
        // ClassCastException.
        val homeRoot = homeLayoutView as CoordinatorLayout
        // The result is discarded; the lookup only makes inflation fail early when the docked
        // search bar is missing. The two empty-history lookups below work the same way.
        ViewBindings.findChildViewById<View>(homeLayoutView, R.id.docked_searchbar)
            ?: throw missingView(homeLayoutView, R.id.docked_searchbar)
        val homeQrCamera = ViewBindings.findChildViewById<Button>(homeLayoutView, R.id.home_action_qr_camera)
        val homeBookmarksList = ViewBindings.findChildViewById<RecyclerView>(homeLayoutView, R.id.home_bookmarks_list)
            ?: throw missingView(homeLayoutView, R.id.home_bookmarks_list)
        val historyCard = ViewBindings.findChildViewById<GlassCardLayout>(
            homeLayoutView, R.id.home_history_card_container
        ) ?: throw missingView(homeLayoutView, R.id.home_history_card_container)
        val historyEmpty = ViewBindings.findChildViewById<LinearLayout>(homeLayoutView, R.id.home_history_empty)
            ?: throw missingView(homeLayoutView, R.id.home_history_empty)
        ViewBindings.findChildViewById<ShapeableImageView>(homeLayoutView, R.id.home_history_empty_icon)
            ?: throw missingView(homeLayoutView, R.id.home_history_empty_icon)
        ViewBindings.findChildViewById<com.torlelio.nextui.component.TextView>(
            homeLayoutView, R.id.home_history_empty_text
        ) ?: throw missingView(homeLayoutView, R.id.home_history_empty_text)
        val historyList = ViewBindings.findChildViewById<RecyclerView>(homeLayoutView, R.id.home_history_list)
            ?: throw missingView(homeLayoutView, R.id.home_history_list)
        val homeMain = ViewBindings.findChildViewById<CoordinatorLayout>(homeLayoutView, R.id.home_main)
            ?: throw missingView(homeLayoutView, R.id.home_main)
        val homeScroll = ViewBindings.findChildViewById<LazyContentView>(homeLayoutView, R.id.home_scroll)
        val homeSearchBar = ViewBindings.findChildViewById<SearchBar>(homeLayoutView, R.id.home_search_bar)
            ?: throw missingView(homeLayoutView, R.id.home_search_bar)
        val homeMicrophoneButton = ViewBindings.findChildViewById<FrameLayout>(homeLayoutView, R.id.microphone_btn)
        val searchBarMicrophone = ViewBindings.findChildViewById<Button>(homeLayoutView, R.id.search_bar_microphone)
        val thirdPartyCookiesCard = ViewBindings.findChildViewById<GlassCardLayout>(
            homeLayoutView, R.id.thirdparty_cookies_card
        ) ?: throw missingView(homeLayoutView, R.id.thirdparty_cookies_card)
        val homeLayout = HomeLayoutBinding(
            homeRoot, actionAiChat, actionAllBookmarks, blockThirdPartyCookies, closePromo, superAppPromoButton,
            superAppPromoCard, viewAllHistory, adViewLayout, bookmarksCard, bottomBar, chipCustomize, homeQrCamera,
            homeBookmarksList, historyCard, historyEmpty, historyList, homeMain, homeSearchBar, searchBarMicrophone,
            thirdPartyCookiesCard
        )

        // The inflated root must also be a CoordinatorLayout.
        val root = view as CoordinatorLayout
        val mainHubButton = ViewBindings.findChildViewById<FrameLayout>(view, R.id.main_hub_btn)
        val menuButton = ViewBindings.findChildViewById<FrameLayout>(view, R.id.menu_btn)
        val microphoneButton = ViewBindings.findChildViewById<FrameLayout>(view, R.id.microphone_btn)
        val progressHorizontal = ViewBindings.findChildViewById<LinearProgressIndicator>(
            view, R.id.progress_horizontal
        ) ?: throw missingView(view, R.id.progress_horizontal)
        val qrCameraButton = ViewBindings.findChildViewById<FrameLayout>(view, R.id.qr_camera_btn)
        val refreshButton = ViewBindings.findChildViewById<FrameLayout>(view, R.id.refresh_btn)
        val searchAppbar = ViewBindings.findChildViewById<AppBarLayout>(view, R.id.search_appbar)
        val searchBar = ViewBindings.findChildViewById<SearchBar>(view, R.id.search_bar)
        val searchContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.search_container)
        val searchView = ViewBindings.findChildViewById<SearchView>(view, R.id.search_view)
            ?: throw missingView(view, R.id.search_view)
        val snackbarArea = ViewBindings.findChildViewById<MaterialDivider>(view, R.id.snackbar_area)
            ?: throw missingView(view, R.id.snackbar_area)
        val suggestionsView = ViewBindings.findChildViewById<View>(view, R.id.suggestions_container)
            ?: throw missingView(view, R.id.suggestions_container)
        val clearSearchHistory = ViewBindings.findChildViewById<Button>(suggestionsView, R.id.clear_search_history_btn)
            ?: throw missingView(suggestionsView, R.id.clear_search_history_btn)
        val searchSuggestions = ViewBindings.findChildViewById<RecyclerView>(suggestionsView, R.id.search_suggestions)
            ?: throw missingView(suggestionsView, R.id.search_suggestions)
        val suggestions = SuggestionsBinding(suggestionsView as LinearLayout, clearSearchHistory, searchSuggestions)
        val swipeRefreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.swipe_refresh_layout)
        val tabListButton = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.tab_list_btn)
        val webContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.web_container)
            ?: throw missingView(view, R.id.web_container)
        val webViewContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.web_view_container)
            ?: throw missingView(view, R.id.web_view_container)

        // From here on requireBinding succeeds until onDestroyView clears the field.
        binding = BrowserBinding(
            root, actionAiMode, actionBack, actionForward, actionHome, actionMainHub, actionMenu,
            actionMicrophone, actionQrCamera, actionRefresh, actionTabList, tabListBadge, aiModeButton,
            cursorLayout, debugEngineIndicator, dockedToolbar, dockedToolbarChild, findPageClose, findPageDown,
            findPageUp, findPageView, findTextEditText, homeContainer, homeLayout, mainHubButton,
            progressHorizontal, qrCameraButton, searchBar, searchView, snackbarArea, suggestions,
            swipeRefreshLayout, tabListButton, webContainer, webViewContainer
        )
        // The persister holds only the application context, so keeping it across view recreation
        // does not hold on to the activity.
        if (webStatePersister == null) {
            webStatePersister = WebStatePersister(requireContext().applicationContext, 29)
        }
        val applicationContext = requireContext().applicationContext
        // Runs on the application-wide scope on the IO dispatcher with the application context, so
        // the warm-up continues even if this fragment goes away.
        AppScope.holder.coroutineScope().launch(Dispatchers.IO, block = WarmUpJob(applicationContext, null, 1))
        return requireBinding().root
    }

    /**
     * Tears down in an order that matters: the binding is read first, and the focus listener is
     * removed while binding.root can still be reached. The engine is destroyed while the binding
     * still leads to it, and only then is the binding cleared. Jobs are cancelled, caches and
     * popups cleared, result handlers unregistered, controllers released and nulled, and the back
     * callback removed, all before super.onDestroyView.
     */
    override fun onDestroyView() {
        val currentBinding = binding
        removeWindowFocusListener()
        val persister = webStatePersister
        if (persister != null) {
            persister.job?.cancel()
            persister.job = null
        }
        val capturer = snapshotCapturer
        capturer.job?.cancel()
        capturer.job = null
        val badge = tabCountBadge
        badge.lastText = null
        badge.searchBarBadge = null
        badge.homeSearchBarBadge = null
        val popupHolder = menuPopupHolder
        popupHolder.anchor = null
        popupHolder.popup?.dismiss()
        popupHolder.popup = null
        // Runs while the binding is still set, so the docked toolbar child can still be reached.
        updateDockedToolbarLayout()
        topChrome?.release()
        topChrome = null
        homeFeed?.dispose()
        homeFeed = null
        if (currentBinding != null) {
            currentBinding.homeLayout.adContainer.removeAllViews()
        }
        // Undoes the launcher and listener registrations that onResume adds under the same token.
        ActivityResultBus.unregister(resultToken)
        if (currentBinding != null) {
            val searchView = currentBinding.searchView
            if (searchView.isShowing()) {
                searchView.hide()
            }
        }
        (activity as? QuickSearchActivity)?.setBrowserActive(false, false)
        val addressBar = addressBarController
        if (addressBar != null) {
            addressBar.job?.cancel()
            addressBar.job = null
            // Resets the query state as well as cancelling the job, so a recreated view starts
            // with an empty address-bar query.
            addressBar.queryState.reset()
        }
        pageObserver?.dispose()
        pageObserver = null
        chromeClient?.release()
        chromeClient = null
        webViewClient = null
        tabStore = null
        pageMenu = null
        addressBarController = null
        toolbarController = null
        tabSwitcher = null
        searchController = null
        findInPage = null
        fullscreenVideo = null
        homeContent = null
        scrollBehavior = null
        if (currentBinding != null) {
            // Destroyed before the registry entry is removed and before the binding is cleared,
            // because the engine is found through the binding.
            AppGlobals.webEngine(currentBinding)?.onDestroy()
            EngineRegistry.unregister("MAIN_BROWSER")
        }
        errorPage = null
        binding = null
        isTabResumed = false
        isKeyInputLocked = false
        val callback = backCallback
        if (callback != null) {
            val navigationActivity: BaseActivity? = activity as? BaseNavigationActivity
            val registry = navigationActivity?.backCallbackRegistry()
            if (registry != null) {
                registry.callbacks.remove(callback)
                registry.refresh()
            }
        }
        backCallback = null
        super.onDestroyView()
    }

    /**
     * Pauses the engine unless the host says not to; a missing host counts as asking for the
     * pause. If the host asks to defer, only pauseDeferred is set and onStop does the pause.
     * Errors from pausing are swallowed. The engine's web state is saved on the fragment's own
     * lifecycle scope, and a snapshot is scheduled on the view scope keyed by tab id and host.
     */
    override fun onPause() {
        super.onPause()
        val hostActivity = activity as? QuickSearchHost
        if (hostActivity?.shouldPauseWebView() ?: true) {
            val pauseHost = activity as? QuickSearchHost
            if (pauseHost != null && pauseHost.deferWebViewPause()) {
                pauseDeferred = true
            } else {
                try {
                    val currentBinding = binding
                    if (currentBinding != null) {
                        AppGlobals.webEngine(currentBinding)?.onPause()
                    }
                } catch (e: Throwable) {
                }
            }
        }
        val context = context
        if (context != null) {
            val applicationContext = context.applicationContext
            if (applicationContext != null) {
                var persister = webStatePersister
                val scope = lifecycle.coroutineScope
                val currentBinding = binding
                val engine = if (currentBinding != null) AppGlobals.webEngine(currentBinding) else null
                val tabId = viewModel.tabId.value as String?
                if (engine != null) {
                    if (persister == null) {
                        persister = WebStatePersister(applicationContext, 29)
                    }
                    // Saving needs an engine. A persister created here is kept in the field even
                    // when no engine exists.
                    persister.save(scope, engine, tabId)
                }
                webStatePersister = persister
            }
        }
        val scope = viewLifecycleOwner.lifecycle.coroutineScope
        val tabId = viewModel.tabId.value as String?
        val host: String? = runCatching {
            val currentBinding = binding
            if (currentBinding != null) {
                val engine = AppGlobals.webEngine(currentBinding)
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
        val store = tabStore
        val profileContext = getContext()
        val isLowRam = if (profileContext != null) DeviceProfile.of(profileContext).isLowRam else false
        val capturer = snapshotCapturer
        val key = "${tabId ?: ""}|${host ?: ""}"
        val client = webViewClient
        // Capture is skipped only when a web-view client exists and reports that captures are
        // suppressed for this key.
        if (client == null || !BrowserWebViewClient.isCaptureSuppressed(client, key)) {
            TabSnapshotCapturer.captureLater(capturer, scope, store, isLowRam, "${tabId ?: ""}|${host ?: ""}")
        }
        isTabResumed = false
        val navigationActivity: BaseActivity? = activity as? BaseNavigationActivity
        navigationActivity?.backCallbackRegistry()?.refresh()
        updateTabCountBadge()
        // On TV, focus is kept out of the tab's views while the tab is paused; onViewCreated
        // applies the same block at creation.
        if (isTelevision()) {
            (view as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }

    /**
     * Dismisses the menu popup, re-lays out the docked toolbar and reports the new state to the
     * crash reporter as "true" or "false" on a worker thread, before looking at the binding.
     * Leaving picture-in-picture exits fullscreen video, shows the engine view again, shows the
     * docked toolbar except on TV, and launches a follow-up job. Entering it with fullscreen video
     * showing hides the engine view, the toolbar and both containers.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        val popupHolder = menuPopupHolder
        popupHolder.anchor = null
        popupHolder.popup?.dismiss()
        popupHolder.popup = null
        updateDockedToolbarLayout()
        val core = CrashReporter.getInstance().core
        val value = isInPictureInPictureMode.toString()
        core.workers.common.submit(CrashReportTask(core, value, 9))
        // Everything after this needs a binding and an activity; the steps above run even without
        // them.
        val currentBinding = binding ?: return
        val dockedToolbar: View = currentBinding.dockedToolbar
        val currentActivity = activity ?: return
        val fullscreen = fullscreenVideo
        val fullscreenShowing = fullscreen != null && fullscreen.isShowing
        if (!isInPictureInPictureMode) {
            if (fullscreenShowing && fullscreen != null) {
                fullscreen.exit()
            }
            val engineView = AppGlobals.webEngine(currentBinding)?.asView()
            engineView?.visibility = View.VISIBLE
            dockedToolbar.visibility = if (DeviceUtils.isTelevision(currentActivity)) View.GONE else View.VISIBLE
            viewLifecycleOwner.lifecycle.coroutineScope.launch(block = PipExitJob(this, null, 9))
            return
        }
        val engineView = AppGlobals.webEngine(currentBinding)?.asView()
        if (fullscreenShowing) {
            engineView?.visibility = View.GONE
            dockedToolbar.visibility = View.GONE
            currentBinding.homeContainer.visibility = View.GONE
            currentBinding.webContainer.visibility = View.GONE
        }
    }

    /**
     * Clears the deferred-pause flag and resumes the engine, swallowing errors, then refreshes the
     * UI and back handlers. The launcher and listener are registered on ActivityResultBus on every
     * resume; they are unregistered only in onDestroyView. A pending host action starts the
     * microphone flow or the AI-mode flow, and any other action is ignored.
     */
    override fun onResume() {
        super.onResume()
        pauseDeferred = false
        isTabResumed = true
        val navigationActivity: BaseActivity? = activity as? BaseNavigationActivity
        navigationActivity?.backCallbackRegistry()?.refresh()
        try {
            val currentBinding = binding
            if (currentBinding != null) {
                AppGlobals.webEngine(currentBinding)?.onResume()
            }
        } catch (e: Throwable) {
        }
        val popupHolder = menuPopupHolder
        popupHolder.anchor = null
        popupHolder.popup?.dismiss()
        popupHolder.popup = null
        updateDockedToolbarLayout()
        // Posted so the runnable runs after the root's next layout.
        binding?.root?.post(TabRunnable(this, 8))
        ActivityResultBus.registerLauncher(resultToken, externalResultLauncher)
        ActivityResultBus.registerListener(resultToken, TabFragmentListener(this, 0))
        viewLifecycleOwner.lifecycle.coroutineScope.launch(block = TabJob(this, null, 2))
        refreshBackHandlers()
        viewModel.refresh()
        restoreTvFocus()
        val host = activity as? QuickSearchHost
        if (host != null) {
            val action = host.pendingAction()
            if (action != null) {
                if (action == "TRIGGER_MICROPHONE") {
                    viewLifecycleOwner.lifecycle.coroutineScope.launch(block = TabJob(this, null, 3))
                } else if (action == "TRIGGER_AI_MODE") {
                    // The AI-mode job runs on the activity's lifecycle scope, so it is not
                    // cancelled when this fragment's view is destroyed.
                    val hostActivity: ComponentActivity? = activity
                    if (hostActivity != null) {
                        val launcher = permissionLauncher
                        hostActivity.lifecycle.coroutineScope.launch(
                            block = AiModeJob(hostActivity, launcher, null, null, 0)
                        )
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Finishes a pause that onPause deferred, so the engine is paused by the time the fragment
        // stops; errors are swallowed as in onPause.
        if (pauseDeferred) {
            pauseDeferred = false
            try {
                val currentBinding = binding
                if (currentBinding != null) {
                    AppGlobals.webEngine(currentBinding)?.onPause()
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Binds the view model to the tab id from the arguments. On a fresh creation, with no saved
     * state, it hides the web container and docked toolbar as INVISIBLE, which keeps their layout
     * space. It then applies window insets, sets up the search bars and builds the top chrome,
     * embedded on TV and collapsing elsewhere, and finally launches the toolbar and view-created
     * jobs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isTelevision()) {
            (view as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
        viewModel.bindTab(arguments?.getString("tab_identifier"))
        if (savedInstanceState == null) {
            requireBinding().webContainer.visibility = View.INVISIBLE
            requireBinding().dockedToolbar.visibility = View.INVISIBLE
        }
        val currentBinding = requireBinding()
        val currentActivity = requireActivity()
        val dockedToolbar = currentBinding.dockedToolbar
        val homeLayout = currentBinding.homeLayout
        val homeMain = homeLayout.homeMain
        val findPageView = currentBinding.findPageView
        val webContainer = currentBinding.webContainer
        val suggestions = currentBinding.suggestions
        // Inset padding is skipped on TV. On API 30 and up there are three cases: floating chrome
        // pads only the bottom of suggestions and web content, tablets with smallestScreenWidthDp
        // 600 or more pad the top, and phones pad home and progress at the top and the web
        // container fully. Below API 30 the whole root gets full padding. For example, a phone
        // with smallestScreenWidthDp 411 on API 34 without floating chrome takes the last branch.
        if (!DeviceUtils.isTelevision(currentActivity)) {
            val suggestionsRoot = suggestions.root
            EdgeInsets.setApplyInsets(suggestionsRoot, true)
            val width = ScreenSize.widthDp(currentActivity)
            val height = ScreenSize.heightDp(currentActivity)
            val floating = ScreenSize.usesFloatingChrome(
                width, height, false, FeatureFlags.get(LayoutFlags.adaptiveChrome) as Boolean
            )
            val full = InsetMode.FULL
            if (Build.VERSION.SDK_INT >= 30) {
                val tabletBottom = InsetMode.TABLET_BOTTOM_ONLY
                if (floating) {
                    val none = InsetMode.NO_PADDING
                    EdgeInsets.applyPadding(
                        InsetTarget(homeMain, none), InsetTarget(dockedToolbar, none),
                        InsetTarget(suggestionsRoot, tabletBottom), InsetTarget(webContainer, tabletBottom),
                        InsetTarget(findPageView, none)
                    )
                } else if (currentActivity.resources.configuration.smallestScreenWidthDp >= 600) {
                    val topOnly = InsetMode.TABLET_TOP_ONLY
                    EdgeInsets.applyPadding(
                        InsetTarget(homeMain, topOnly), InsetTarget(dockedToolbar, topOnly),
                        InsetTarget(suggestionsRoot, tabletBottom), InsetTarget(webContainer, tabletBottom),
                        InsetTarget(findPageView, topOnly)
                    )
                } else {
                    val topOnly = InsetMode.TOP_ONLY
                    EdgeInsets.applyPadding(
                        InsetTarget(homeMain, topOnly),
                        InsetTarget(homeLayout.homeTopContainer, topOnly),
                        InsetTarget(suggestionsRoot, InsetMode.BOTTOM_ONLY),
                        InsetTarget(webContainer, full),
                        InsetTarget(currentBinding.progressHorizontal, topOnly),
                        InsetTarget(findPageView, topOnly)
                    )
                }
            } else {
                EdgeInsets.applyPadding(InsetTarget(currentBinding.root, full))
            }
        }
        // The search view docks at the top only on TV.
        requireBinding().searchView.searchDockAtTop = isTelevision()
        val searchBar = requireBinding().searchBar
        if (searchBar != null) {
            // Throws IllegalStateException when build info is missing, but only when the layout
            // has a toolbar search bar.
            if (AppGlobals.buildInfo == null) {
                error("Application build info is not initialized yet.")
            }
            searchBar.setLiquidGlassEnabled(false)
        }
        requireBinding().homeLayout.homeSearchBar.setLiquidGlassEnabled(true)
        val searchBarView: View? = requireBinding().searchBar
        if (searchBarView != null) {
            searchBarView.setOnClickListener(SearchBarClickListener(this, searchBarView, 9))
        }
        requireBinding().homeLayout.homeSearchBar.setOnClickListener(HomeSearchBarClickListener(this, 0))
        // Shown through childFragmentManager, so the customize sheet belongs to this fragment.
        requireBinding().homeLayout.chipCustomize?.setOnClickListener { HomeCustomizeFragment().show(childFragmentManager, "HomeCustomizeFragment") }

        val hostActivity = requireActivity()
        val homeRoot = requireBinding().homeLayout.root
        val packageName = packageNameLazy.value as String
        val searchView = requireBinding().searchView
        val context = homeRoot.context
        val chrome: TopChrome
        // Replaces the appbar slot with an inflated top-chrome view at the same child index,
        // keeping its layout params but with wrap-content height and no coordinator behavior.
        // Sibling views that had a ScrollingViewBehavior lose it and draw under the chrome:
        // clipping to padding is turned off and scrollbars overlay. Their original paddings and
        // clip settings are recorded and handed to EmbeddedTopChrome.
        if (DeviceUtils.isTelevision(hostActivity)) {
            // On TV the app bar slot is replaced by an embedded chrome rendered inside a liquid glass scene.
            val baseActivity = hostActivity as BaseActivity
            val designMode = baseActivity.designMode
            val appbar = requireNotNull(homeRoot.findViewById<View>(R.id.appbar)) {
                "Embedded chrome requires an appbar slot"
            }
            var group = appbar.parent as ViewGroup
            EdgeInsets.setApplyInsets(homeRoot, false)
            EdgeInsets.setApplyInsets(group, false)
            val index = group.indexOfChild(appbar)
            val layoutParams = appbar.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            if (layoutParams is CoordinatorLayout.LayoutParams) {
                layoutParams.behavior = null
            }
            val topChromeView = baseActivity.layoutInflater
                .inflate(R.layout.v2_container_app_top_chrome_modern, group, false)
            ChromeDesign.apply(topChromeView, baseActivity.designMode)
            group.removeView(appbar)
            group.addView(topChromeView, index, layoutParams)
            val children = (0 until group.childCount).map { group.getChildAt(it) }
            val scrollingViews = children.filter {
                (it.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior is ScrollingViewBehavior
            }
            val paddingTops = scrollingViews.map { it.paddingTop }
            val paddings = scrollingViews.map { intArrayOf(it.paddingLeft, it.paddingRight, it.paddingBottom) }
            val clipToPaddings = scrollingViews.map { (it as? ViewGroup)?.clipToPadding }
            for (scrollingView in scrollingViews) {
                (scrollingView.layoutParams as CoordinatorLayout.LayoutParams).behavior = null
                (scrollingView as? ViewGroup)?.clipToPadding = false
                scrollingView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                EdgeInsets.setApplyInsets(scrollingView, true)
            }
            // Listens to layout changes of the chrome view, with the scrolling views and their
            // original top paddings.
            val paddingListener = TopChromePaddingListener(scrollingViews, paddingTops, topChromeView)
            topChromeView.addOnLayoutChangeListener(paddingListener)
            // Walks up from the appbar's parent. If homeRoot is one of its ancestors, the glass
            // scene wraps homeRoot's children; otherwise it wraps the appbar's parent.
            var ancestor: View? = group
            while (ancestor != null && ancestor !== homeRoot) {
                ancestor = ancestor.parent as? View
            }
            if (ancestor === homeRoot) {
                group = homeRoot
            }
            EdgeInsets.setApplyInsets(group, false)
            val scene = LiquidSceneLayout(group.context, null)
            EdgeInsets.setApplyInsets(scene, false)
            scene.setDesignMode(designMode ?: DesignMode.V2_LIQUID_GLASS)
            scene.setTelevisionGlassAllowed(true)
            scene.setContentBackdropEnabled(true)
            scene.setContentCaptureViews(scrollingViews)
            val content: ViewGroup = CoordinatorLayout(group.context)
            // Always takes child 0, so the children move into the new content layout in their
            // original order, each with its own layout params.
            while (group.childCount != 0) {
                val child = group.getChildAt(0)
                val childParams = child.layoutParams
                group.removeViewAt(0)
                content.addView(child, childParams)
            }
            scene.addView(
                content,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // Puts the chrome above the moved siblings inside the content layout, so scrolling
            // content passes under it.
            topChromeView.bringToFront()
            for (scrollingView in scrollingViews) {
                scene.addCapturedView(scrollingView)
            }
            group.addView(
                scene,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // The glass backdrop and system-bar backdrop are set up only when the wrapped group's
            // background is a plain ColorDrawable; any other background skips both.
            val background = group.background as? ColorDrawable
            if (background != null) {
                scene.setGlassBackdropSource(GlassBackdrops.fromColor(scene, background.color))
                SystemBarBackdrop.attach(baseActivity.window, scene, scene)
            }
            if (!DeviceUtils.isTelevision(baseActivity)) {
                val insetsListener = TopChromeInsetsListener(topChromeView, scrollingViews, paddings, 0)
                ViewCompat.setOnApplyWindowInsetsListener(scene, insetsListener)
                if (scene.isAttachedToWindow) {
                    scene.requestApplyInsets()
                } else {
                    scene.addOnAttachStateChangeListener(InsetsRequestOnAttach(scene, 0))
                }
            }
            // Runs on the activity's lifecycle scope. The returned job is handed to
            // EmbeddedTopChrome with the recorded view state.
            val sceneJob = baseActivity.lifecycle.coroutineScope.launch(
                block = ChromeSceneJob(baseActivity, scene, null, 1)
            )
            val chromeHost = ChromeHost(baseActivity, topChromeView)
            chrome = EmbeddedTopChrome(
                chromeHost, scene, topChromeView, paddingListener, scrollingViews, sceneJob, paddings,
                paddingTops, clipToPaddings
            )
        } else {
            // requireNotNull throws IllegalArgumentException if the home layout lacks its scroll
            // view or bottom bar.
            val baseActivity = hostActivity as BaseActivity
            val homeScroll = requireNotNull(homeRoot.findViewById<View>(R.id.home_scroll))
            val bottomBar = requireNotNull(homeRoot.findViewById<View>(R.id.bottom_bar))
            chrome = CollapsingTopChrome.create(baseActivity, homeRoot, homeScroll, bottomBar, searchView, 80)
        }
        // One hard-coded package name uses app_name and every other package uses the quick-search
        // name; a blank result falls back to app_name.
        var title: String? = context.getString(
            if (packageName == "com.quanoro.downloader") R.string.app_name else R.string.quick_search_app_name
        )
        if (title!!.isBlank()) {
            title = null
        }
        if (title == null) {
            title = context.getString(R.string.app_name)
        }
        // The same package name turns off the custom font. The other style is used only for a
        // second hard-coded package name on a non-TV device.
        val font = if (packageName == "com.quanoro.downloader") null else R.font.fredoka_medium
        val style = if (packageName == "com.torlelio.superapp" && !DeviceUtils.isTelevision(hostActivity)) {
            SuperAppChromeStyle.INSTANCE
        } else {
            DefaultChromeStyle.INSTANCE
        }
        val config = ChromeConfig(title, font, null, style, homeRoot, true, 52)
        // The applied config is also stored in chromeConfig; the chrome itself is released in
        // onDestroyView.
        chrome.apply(config)
        topChrome = chrome
        chromeConfig = config
        // findViewById may return null here, and the toolbar job receives whatever was found.
        val toolbar = requireBinding().homeLayout.root.findViewById<Toolbar>(R.id.toolbar)
        viewLifecycleOwner.lifecycle.coroutineScope.launch(block = ToolbarJob(this, toolbar, null, 14))
        viewLifecycleOwner.lifecycle.coroutineScope.launch(
            block = ViewCreatedJob(this, view, savedInstanceState, null, 5)
        )
    }

    override fun reload() {
        val currentBinding = binding ?: return
        AppGlobals.webEngine(currentBinding)?.reload()
    }

    /**
     * Expands the docked toolbar's child on wide layouts and collapses it otherwise. It does
     * nothing without an activity, a binding, or the optional child view.
     */
    fun updateDockedToolbarLayout() {
        val currentActivity = activity ?: return
        val wide = ScreenSize.isWideLayout(
            ScreenSize.widthDp(currentActivity), ScreenSize.heightDp(currentActivity),
            DeviceUtils.isTelevision(currentActivity)
        )
        val toolbarChild = binding?.dockedToolbarChild ?: return
        if (wide) {
            ToolbarAnimations.expand(toolbarChild, TabFragmentCallback(this, 2))
            return
        }
        ToolbarAnimations.collapse(toolbarChild, TabFragmentCallback(this, 9))
    }

    /**
     * Clears the field before touching the view, so the reference is dropped even when the binding
     * is gone. The listener is removed only from a live ViewTreeObserver, because a dead one
     * throws IllegalStateException.
     */
    fun removeWindowFocusListener() {
        val listener = windowFocusListener ?: return
        windowFocusListener = null
        val root: View = binding?.root ?: return
        val observer = root.viewTreeObserver ?: return
        if (observer.isAlive) {
            observer.removeOnWindowFocusChangeListener(listener)
        }
    }

    /**
     * Leaves the keyboard up while the search view is open; it only hides the IME when a window is
     * available.
     */
    fun hideKeyboard() {
        val currentBinding = binding
        if (currentBinding != null && !currentBinding.searchView.isShowing()) {
            val window = activity?.window ?: return
            WindowInsetsControllerCompat(window, currentBinding.root).hide(WindowInsetsCompat.Type.ime())
        }
    }

    /**
     * Throws IllegalStateException when called before onCreateView or after onDestroyView.
     */
    fun requireBinding(): BrowserBinding {
        return binding ?: error("BrowserTabFragment binding accessed outside view lifecycle.")
    }

    /**
     * Needs a context and a binding. Private tabs clear the ad container; other tabs run the
     * ad-filling action.
     */
    fun updateAdContainer() {
        if (context != null && binding != null) {
            val isPrivate = viewModel.isPrivateMode.value == true
            // Private tabs keep the ad slot empty.
            if (isPrivate) {
                requireBinding().homeLayout.adContainer.removeAllViews()
                return
            }
            TabFragmentAction(this, 12).invoke()
        }
    }

    companion object {
        /**
         * Reads the TV Back setting, defaulting to "quick_back". A stored value that matches no
         * known key also counts as quick back, so only a value matching OPEN_MENU's key returns
         * true.
         */
        @JvmStatic
        fun isBackOpensMenu(): Boolean {
            val value = AppPreferences.instance.getString("browser_tv_back_button_behavior", "quick_back")
            val behavior = TvBackButtonBehavior.entries.firstOrNull { it.key == value }
            return (behavior ?: TvBackButtonBehavior.QUICK_BACK) == TvBackButtonBehavior.OPEN_MENU
        }
    }
}
