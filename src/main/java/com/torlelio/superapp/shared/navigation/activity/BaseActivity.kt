package com.torlelio.superapp.shared.navigation.activity

import android.animation.ValueAnimator
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.view.Choreographer
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quanoro.tvsearch.R
import com.google.android.gms.tasks.TaskExecutors
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import com.torlelio.superapp.shared.onboarding.screen.OnboardActivity
import java.io.Closeable
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.AccessibilityHelper
import unnamed.ActionMap
import unnamed.ActionMapHolder
import unnamed.ActivityLazyInit
import unnamed.ActivityTracker
import unnamed.ActivityTrackerCallback
import unnamed.AlternateShellFactory
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.ApplicationProvider
import unnamed.BackdropCapture
import unnamed.CallbackAdapter
import unnamed.CompatActivity
import unnamed.ContentAction
import unnamed.ContextConfigurator
import unnamed.ContinuationUtils
import unnamed.DeferredAction
import unnamed.DesignMode
import unnamed.DesignModeHolder
import unnamed.DeviceUtils
import unnamed.DisplayModeInfo
import unnamed.FeatureFlags
import unnamed.FocusAnimationListener
import unnamed.FocusChangeListener
import unnamed.FocusUtils
import unnamed.FrameStub
import unnamed.FrameTracer
import unnamed.GlassSelfTest
import unnamed.GlassSelfTestQueue
import unnamed.GlassSupport
import unnamed.GlassSurface
import unnamed.InputStats
import unnamed.LaunchContract
import unnamed.LayoutAction
import unnamed.LayoutChange
import unnamed.LegacyGlassRenderer
import unnamed.LifecycleTracker
import unnamed.LiquidFlags
import unnamed.LiquidHolder
import unnamed.LiquidStatus2
import unnamed.ModeFilter
import unnamed.PendingGlassLayout
import unnamed.PerformanceConfig
import unnamed.PermissionLauncher
import unnamed.PromptConfig
import unnamed.ReferenceCleaner
import unnamed.ReferenceFailureListener
import unnamed.RendererEvent
import unnamed.RendererStatus
import unnamed.ReplaySuspend
import unnamed.RepostFormWarningCallback
import unnamed.ResultCallback
import unnamed.SaveTask
import unnamed.Scheduler
import unnamed.ScreenBackCallback
import unnamed.ScreenController
import unnamed.ScreenControllerOwner
import unnamed.ScreenFragmentCallbacks
import unnamed.ScreenFragmentFactory
import unnamed.ScreenModes
import unnamed.ScreenRequest
import unnamed.ScreenStartTask
import unnamed.SearchBarFocus
import unnamed.SettingsStore
import unnamed.ShaderGlassRenderer
import unnamed.ShellConfig
import unnamed.ShellFactory
import unnamed.ShellStyle
import unnamed.ShortcutPending
import unnamed.Snapshot
import unnamed.SnapshotCopy
import unnamed.SnapshotHolder
import unnamed.SplashHandle
import unnamed.SplashHolder
import unnamed.SplashTimeout
import unnamed.StackHolder
import unnamed.StartupCheck
import unnamed.SuccessAdapter
import unnamed.TaskRecord
import unnamed.ThemeFlags
import unnamed.ThemeState
import unnamed.TouchOutsideDetector
import unnamed.TraceFlags
import unnamed.TransitionHolder
import unnamed.UiMode
import unnamed.UpdateAction
import unnamed.UpdateFailureHandler
import unnamed.UpdateInfoHandler
import unnamed.UpdateMode
import unnamed.UpdateResult
import unnamed.UpdateResultHandler
import unnamed.UpdateTasks
import unnamed.ViewCompatHelper
import unnamed.ViewModelHolder3
import unnamed.WallpaperPreDraw
import unnamed.WebActivity
import unnamed.WindowInput
import unnamed.WindowInputHelper

/**
 * Base activity for the application screens: liquid glass rendering, screen navigation,
 * task record tracking and in-app update handling.
 */
abstract class BaseActivity : AppCompatActivity(), GlassSurface, ScreenControllerOwner {

    /**
     * Read only in onCreate on API 34+, where it receives the snapshot the previous screen left in
     * SnapshotHolder.pending; LazyThreadSafetyMode.NONE means it must only be touched from the
     * main thread.
     */
    private val snapshotHolder: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, ActivityLazyInit(this, 1))

    companion object {
        // Shared by every instance in the process; holds the elapsedRealtime of the last periodic
        // prompt, and 0 means no prompt has been posted yet.
        private val lastVisitTime = AtomicLong(0L)

        @JvmStatic
        fun applyToFragments(fragmentManager: FragmentManager, state: ThemeState) {
            if (fragmentManager.isDestroyed) return
            // Iterates over a copy, so fragments added or removed while the state is applied do
            // not disturb the loop.
            for (fragment in fragmentManager.fragments.toList()) {
                if (!fragment.isAdded) continue
                if (fragment.view != null) {
                    SearchBarFocus.applyToFragment(fragment, state)
                }
                // If reading the child manager throws, the result is null and only that fragment's
                // subtree is skipped; the walk over its siblings continues.
                runCatching { fragment.childFragmentManager }.getOrNull()
                    ?.let { applyToFragments(it, state) }
            }
        }
    }

    /**
     * A ScreenBackCallback rather than a lifecycle owner; onResume switches its enabled flag,
     * which is the only control it has.
     */
    private val lifecycleOwner = ScreenBackCallback(this, 0)

    init {
        // Added in the initializer with no LifecycleOwner, so it stays in the dispatcher for the
        // whole life of the activity and is registered before any callbacks that screens add
        // later.
        onBackPressedDispatcher.addCallback(lifecycleOwner)
    }

    /**
     * Holds the StackHolder, cast at each use; it is created the first time setContentView runs
     * with the wrapper enabled, or when screenController() is first called.
     */
    private val navigatorLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, ActivityLazyInit(this, 2))
    private val wrapperEnabled = true
    private val viewModelLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, ActivityLazyInit(this, 3))
    /**
     * Computed when the activity is constructed, so the application runtime must already be set
     * when any subclass is instantiated; otherwise construction fails with the error below.
     */
    private val appId: String = AppIdProvider.appId(
        ApplicationProvider.application ?: error("Application runtime is not initialized yet.")
    )
    /**
     * Stays V1_NEUTRAL until installLiquidTheme runs in onCreate; every later mode check reads
     * this field.
     */
    final override var designMode: DesignMode = DesignMode.V1_NEUTRAL
    private var pendingDesignMode = DesignMode.V1_NEUTRAL

    private val viewModel: ViewModelHolder3 get() = viewModelLazy.value as ViewModelHolder3

    /**
     * Result launcher for activities.
     */
    private val resultLauncher = registerForActivityResult(LaunchContract(2), ResultCallback(16))

    /**
     * Registered recursively in onCreate before the runtime check, while backStackListener is
     * registered only after that check passes; onDestroy unregisters both.
     */
    private val navigationListener = ScreenFragmentCallbacks(this, 0)
    private val backStackListener = ScreenFragmentCallbacks(this, 1)
    private val touchTracker = TouchOutsideDetector()

    /**
     * Shared with other code through a decor view tag (see onCreate), so a recreated window reuses
     * the same instance; it is closed and cleared in onDestroy.
     */
    protected var windowInput: WindowInput? = null
    /**
     * The committed shell; commitPendingScreen replaces it and onDestroy releases it.
     */
    private var currentScreen: AppShell? = null
    /**
     * Non-null only while setScreenContent is inside its setContentView call; currentRenderMode
     * and commitPendingScreen read it there.
     */
    private var pendingScreen: AppShell? = null
    private var savedNavigationState: Bundle? = null
    /**
     * Set by attachNavigation; it gates navControllerOrNull and whether onSaveInstanceState writes
     * navigation state.
     */
    private var hasNavigationHost = false
    /**
     * One-shot flags per instance, so each startup check in onStart is launched at most once even
     * though onStart runs again after every stop.
     */
    private var onStartChecked = false
    private var startupChecked = false
    private var restoredFromState = false
    /**
     * Opened in each onStart and closed in the matching onStop.
     */
    private var frameCallbackHandle: Closeable? = null
    /**
     * Replaced on every attachLiquidRenderer call, which first closes the previous handle and
     * cancels the previous job.
     */
    private var rendererHandle: Closeable? = null
    private var renderJob: Job? = null
    private var launcherHandled = false
    /**
     * Saved state replayed from a task record when finish relaunched this screen; onPostCreate
     * recreates the activity while it is set, and onSaveInstanceState consumes it.
     */
    private var restoredBundle: Bundle? = null
    /**
     * Created in onCreate only after the runtime check passes, and cleared in onDestroy; every
     * update method below does nothing while it is null.
     */
    private var liquidGlassController: UpdateAction? = null
    private var splashScreen: SplashHolder? = null

    /**
     * Subclass switches, all false by default; needsLauncherResult and hasSplashScreen change
     * onCreate, onStart and onResume.
     */
    open val needsGlassEffect: Boolean get() = false
    open val needsPostCreateWallpaper: Boolean get() = false
    open val isLegacyLayout: Boolean get() = false
    open val needsLauncherResult: Boolean get() = false
    open val hasSplashScreen: Boolean get() = false
    open val isWrapperEnabled: Boolean get() = wrapperEnabled

    /**
     * Returns null until attachNavigation has run, and startActivity uses that null to choose
     * between controller navigation and the StackHolder.
     */
    open val navControllerOrNull: ScreenController?
        get() = if (hasNavigationHost) screenController() else null

    val currentRenderMode: UiMode?
        get() {
            // Derived from pendingScreen, so it is null outside setScreenContent; a direct
            // setContentView(view) with a LiquidSceneLayout therefore misses the full glass path
            // in setLiquidContent.
            val style = pendingScreen?.style() ?: return null
            return when (style.ordinal) {
                0 -> UiMode.PRIMARY
                1 -> UiMode.SECONDARY
                else -> throw NoWhenBranchMatchedException()
            }
        }

    /**
     * Sends the toolbar up action through the back dispatcher, so registered back callbacks handle
     * it exactly as they handle the back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /**
     * Chooses mode 0 for television and large-screen devices. On smaller devices
     * (smallestScreenWidthDp under 600) it chooses mode 1 when the render variant is 2 or the
     * layout is legacy, and mode 2 in every other case. Mode 2 is also used when a subclass skips
     * the policy or the screen is a WebActivity. Example: a 411 dp phone with variant 2 gets mode
     * 1, while a 700 dp device that is not a large screen gets mode 2.
     */
    fun applyOrientationPolicy() {
        if (!skipsOrientationPolicy() && this !is WebActivity) {
            if (DeviceUtils.isTelevision(this)) {
                ScreenModes.applyOrientation(this, 0)
                return
            }
            if (DeviceUtils.isLargeScreen(this)) {
                ScreenModes.applyOrientation(this, 0)
                return
            }
            val smallestWidthDp = resources.configuration.smallestScreenWidthDp
            if (smallestWidthDp < 600) {
                val restricted = when (resolveRenderMode().variant.toInt()) {
                    2 -> true
                    else -> false
                }
                if (restricted || isLegacyLayout) {
                    ScreenModes.applyOrientation(this, 1)
                    return
                }
            }
            ScreenModes.applyOrientation(this, 2)
            return
        }
        ScreenModes.applyOrientation(this, 2)
    }

    /**
     * Overriding this to return true pins the screen to mode 2 in applyOrientationPolicy.
     */
    open fun skipsOrientationPolicy(): Boolean = false

    /**
     * Returns a new wrapper on each call; it holds no state of its own and forwards to this
     * activity's dispatcher.
     */
    fun backDispatcher() = BackDispatcher()

    /** The back callbacks of a navigation screen; other screens have none. */
    open fun backCallbackRegistry(): BaseNavigationActivity.CallbackRegistry? = null

    /** Back handling of the screen in the forms its screens call. */
    inner class BackDispatcher {
        /**
         * The callback is bound to the owner, so the AndroidX dispatcher removes it when that
         * owner is destroyed; the parameter order is the reverse of the dispatcher's own
         * addCallback.
         */
        fun register(callback: OnBackPressedCallback, owner: LifecycleOwner) =
            onBackPressedDispatcher.addCallback(owner, callback)

        fun addCallback(callback: OnBackPressedCallback, owner: LifecycleOwner) = register(callback, owner)

        fun dispatch() = onBackPressedDispatcher.onBackPressed()

        fun navigateBack() = dispatch()
    }

    /**
     * Must run before any view or theme work in onCreate, because the window animations, the theme
     * overlay and the content paths all branch on the designMode it sets.
     */
    private fun installLiquidTheme() {
        val forceLiquid = FeatureFlags.read(ThemeFlags.liquid)
        designMode = resolveDesignMode(
            forceLiquid = forceLiquid,
            forceLegacy = FeatureFlags.read(ThemeFlags.legacy)
        )
        pendingDesignMode = designMode
    }

    /**
     * Computes liquid only when the render variant is not 2 and the manifest enables hardware
     * acceleration; otherwise it computes neutral. Render modes that require liquid glass always
     * get liquid, and a computed neutral there is recorded as unsupported. Example: with hardware
     * acceleration off and usesLiquidGlass true, the computed mode is neutral, so the flag is
     * stored and liquid is still returned.
     */
    fun resolveDesignMode(forceLiquid: Boolean, forceLegacy: Boolean): DesignMode {
        val liquid = DesignMode.V2_LIQUID_GLASS
        val neutral = DesignMode.V1_NEUTRAL
        val glassVariant = when (resolveRenderMode().variant.toInt()) {
            2 -> false
            else -> true
        }
        val televisionGlassVariant = when (resolveRenderMode().variant.toInt()) {
            2 -> false
            else -> true
        }
        val tvSearch = isTvSearchSupported()
        // Reads the application-level hardware acceleration flag from ApplicationInfo, not any
        // per-window or per-view setting.
        val hardwareAccelerated = (applicationInfo.flags and ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0
        val mode = if (glassVariant && (!tvSearch || televisionGlassVariant) && hardwareAccelerated) {
            liquid
        } else {
            neutral
        }
        if (!resolveRenderMode().usesLiquidGlass()) {
            return mode
        }
        // Screens that require glass keep it, but the missing support is remembered.
        if (mode == neutral) {
            // The unsupported state is kept both in memory and under a persisted settings key, so
            // it outlives the process.
            LiquidHolder.glassUnsupported = true
            SettingsStore.shared.putBoolean("appearance_glass_unsupported", true)
        }
        return liquid
    }

    /** The look the screen asks for; a screen overrides this property or [uiMode]. */
    open val uiMode: UiMode
        get() = when (detectRenderMode().ordinal) {
            // Maps the shell style ordinal to a UiMode: 0 is PRIMARY and 1 is SECONDARY; any other
            // ordinal throws.
            0 -> UiMode.PRIMARY
            1 -> UiMode.SECONDARY
            else -> throw NoWhenBranchMatchedException()
        }

    /**
     * uiMode() reads the property and resolveRenderMode() reads uiMode(), so an override at any of
     * the three levels changes every caller of resolveRenderMode.
     */
    open fun uiMode(): UiMode = uiMode

    open fun resolveRenderMode(): UiMode = uiMode()

    /**
     * The default returns LEGACY once build info is set and throws before that, so anything
     * calling it too early in startup fails loudly.
     */
    open fun detectRenderMode(): ShellStyle {
        if (ApplicationProvider.buildInfo != null) {
            return ShellStyle.LEGACY
        }
        error("Application build info is not initialized yet.")
    }

    /**
     * False only for render variant 2, the same variant that turns off glass in resolveDesignMode
     * and restricts orientation.
     */
    final override val liquidModalGlassEnabledByDefault: Boolean
        get() = when (resolveRenderMode().variant.toInt()) {
            2 -> false
            else -> true
        }

    /**
     * Returns true on television devices or when the app id or package name is in the fixed set;
     * on other devices it throws if build info is not yet set.
     */
    fun isTvSearchSupported(): Boolean {
        val packages = setOf("com.example.tvsearch", "com.example.musictv", "com.example.downloader")
        if (!DeviceUtils.isTelevision(this) && !packages.contains(appId) && !packages.contains(packageName)) {
            if (ApplicationProvider.buildInfo == null) {
                error("Application build info is not initialized yet.")
            }
            if (!"QuickSearchTV".contains("TV", ignoreCase = true)) {
                if (ApplicationProvider.buildInfo != null) {
                    return false
                }
                error("Application build info is not initialized yet.")
            }
        }
        return true
    }

    /**
     * Forces creation of the lazy StackHolder, so calling this before setContentView creates the
     * navigation holder early.
     */
    override fun screenController(): ScreenController = (navigatorLazy.value as StackHolder).controller

    /**
     * Hands the content action to the StackHolder instead of setting content directly, then tags
     * the content root with the controller so views can look it up through that tag.
     */
    private fun attachNavigation(content: RepostFormWarningCallback) {
        (navigatorLazy.value as StackHolder).install(content)
        hasNavigationHost = true
        findViewById<View>(android.R.id.content).setTag(
            R.id.nav_controller_view_tag, screenController()
        )
    }

    /**
     * Neutral mode lets the framework inflate into the content root; the other modes inflate with
     * no parent, so the root's XML layout params are not applied before the view reaches
     * setLiquidContent.
     */
    internal fun setScreenLayout(layoutResId: Int) {
        if (designMode == DesignMode.V1_NEUTRAL) {
            super.setContentView(layoutResId)
            commitPendingScreen()
            return
        }
        setLiquidContent(layoutInflater.inflate(layoutResId, null, false))
    }

    /**
     * Chooses one of four paths. A LiquidSceneLayout with a pending glass render mode gets the
     * full setup. A view in neutral design with no glass render mode is set as is. Any other
     * non-LiquidSceneLayout view is wrapped and given a renderer. A null view, or a
     * LiquidSceneLayout outside setScreenContent, is set as is.
     */
    internal fun setLiquidContent(view: View?) {
        if (view is LiquidSceneLayout) {
            val ce = currentRenderMode
            if (ce != null && ce.usesLiquidGlass()) {
                applyLayoutSettings(view)
                super.setContentView(view)
                commitPendingScreen()
                // Runs after commitPendingScreen, because before the commit currentScreen still
                // refers to the previous shell.
                currentScreen?.attach(this)
                scheduleWallpaperPreDraw(view)
                // Falls back to the layout itself when the screen has no separate glass content;
                // only a distinct inner view narrows content capture.
                val content = currentScreen?.glassContent() ?: view
                if (content !== view) {
                    view.setContentCaptureViews(listOf(content))
                }
                WindowInputHelper.bind(window, view, content)
                // Attached last, once currentScreen is committed; attachLiquidRenderer skips the
                // registry and replay job whenever a screen is present.
                attachLiquidRenderer(view)
                return
            }
        }
        if (view != null) {
            if (designMode == DesignMode.V1_NEUTRAL) {
                val ce = currentRenderMode
                if (ce == null || !ce.usesLiquidGlass()) {
                    super.setContentView(view)
                    commitPendingScreen()
                    return
                }
            }
            if (view !is LiquidSceneLayout) {
                // The wrapper receives the design settings and the wrapped view fills it; the
                // renderer is then attached to the wrapper, not the original view.
                val wrapper = wrapInLiquidLayout(view)
                super.setContentView(wrapper)
                commitPendingScreen()
                attachLiquidRenderer(wrapper)
                return
            }
        }
        // Reached for a null view, or for a LiquidSceneLayout in glass design without a pending
        // glass render mode; neither case gets a renderer.
        super.setContentView(view)
        commitPendingScreen()
    }

    /**
     * Follows the same four paths as setLiquidContent; the layout params always go to the
     * top-level view handed to super, which on the wrapper path is the new LiquidSceneLayout.
     */
    internal fun setLiquidContentWithParams(view: View?, params: ViewGroup.LayoutParams?) {
        if (view is LiquidSceneLayout) {
            val ce = currentRenderMode
            if (ce != null && ce.usesLiquidGlass()) {
                applyLayoutSettings(view)
                super.setContentView(view, params)
                commitPendingScreen()
                currentScreen?.attach(this)
                scheduleWallpaperPreDraw(view)
                val content = currentScreen?.glassContent() ?: view
                if (content !== view) {
                    view.setContentCaptureViews(listOf(content))
                }
                WindowInputHelper.bind(window, view, content)
                attachLiquidRenderer(view)
                return
            }
        }
        if (view != null) {
            if (designMode == DesignMode.V1_NEUTRAL) {
                val ce = currentRenderMode
                if (ce == null || !ce.usesLiquidGlass()) {
                    super.setContentView(view, params)
                    commitPendingScreen()
                    return
                }
            }
            if (view !is LiquidSceneLayout) {
                val wrapper = wrapInLiquidLayout(view)
                super.setContentView(wrapper, params)
                commitPendingScreen()
                attachLiquidRenderer(wrapper)
                return
            }
        }
        super.setContentView(view, params)
        commitPendingScreen()
    }

    /**
     * Applies the same settings as applyLayoutSettings, except that DesignModeHolder receives the
     * inner view rather than the new layout.
     */
    fun wrapInLiquidLayout(view: View): LiquidSceneLayout {
        return LiquidSceneLayout(this, null).also {
            it.setTelevisionGlassAllowed(resolveRenderMode().allowsTelevisionGlass())
            it.setDesignMode(designMode)
            it.setContentBackdropEnabled(
                designMode != DesignMode.V1_NEUTRAL
            )
            DesignModeHolder.applyDesignMode(view, designMode)
            it.addView(view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Acts only when the launch intent asks to wait for the wallpaper, the screen waits for it,
     * and the layout has no background of its own. The pre-draw listener gets a deadline 2500 ms
     * after now; for example, at uptime 10000 it is given 12500.
     */
    private fun scheduleWallpaperPreDraw(view: LiquidSceneLayout) {
        if (!intent.getBooleanExtra("com.torlelio.superapp.extra.WAIT_FOR_LAUNCH_WALLPAPER", false)) return
        val shouldWaitForBuiltInWallpaper = currentScreen?.waitsForLaunchWallpaper() == true && view.background == null
        if (!shouldWaitForBuiltInWallpaper) return

        val deadline = SystemClock.uptimeMillis() + 2_500L
        val observer = view.viewTreeObserver
        observer.addOnPreDrawListener(WallpaperPreDraw(view, deadline, observer))
    }

    /**
     * Keep this in step with wrapInLiquidLayout, which sets the same three layout properties on
     * layouts it creates itself.
     */
    fun applyLayoutSettings(layout: LiquidSceneLayout) {
        layout.setTelevisionGlassAllowed(resolveRenderMode().allowsTelevisionGlass())
        layout.setDesignMode(designMode)
        layout.setContentBackdropEnabled(designMode != DesignMode.V1_NEUTRAL)
        DesignModeHolder.applyDesignMode(layout, designMode)
    }

    /**
     * Overrides the config's style with detectRenderMode, then builds with ShellFactory for
     * ordinal 0 or AlternateShellFactory for ordinal 1 and installs the result through
     * setScreenContent.
     */
    fun inflateScreen(config: ShellConfig): AppShell {
        val layoutInflater = layoutInflater
        val resolved = config.copy(style = detectRenderMode())
        val style = resolved.style ?: run {
            if (ApplicationProvider.buildInfo == null) {
                error("Application build info is not initialized yet.")
            }
            ShellStyle.LEGACY
        }
        val screen = when (style.ordinal) {
            0 -> ShellFactory.create(layoutInflater, resolved)
            1 -> AlternateShellFactory.create(layoutInflater, resolved)
            else -> throw NoWhenBranchMatchedException()
        }
        setScreenContent(screen)
        return screen
    }

    /**
     * Exposes the screen as pending only for the length of setContentView, so the content path can
     * read currentRenderMode and commit it; the finally clears it even when setting content
     * throws.
     */
    fun setScreenContent(screen: AppShell) {
        pendingScreen = screen
        try {
            setContentView(screen.contentRoot())
        } finally {
            pendingScreen = null
        }
    }

    /**
     * Releases the old screen whenever a different one, including null, replaces it. Example: with
     * A current and nothing pending (plain content), A is released and currentScreen becomes null;
     * committing A again releases nothing.
     */
    fun commitPendingScreen() {
        val pending = pendingScreen
        val current = currentScreen
        if (pending != current && current != null) {
            current.release()
        }
        currentScreen = pending
    }

    /**
     * Replaces any earlier renderer and job. For non-neutral modes a reported unsupported reason,
     * or a failed self test, leads to a fallback with no renderer. Otherwise it creates a shader
     * renderer on API 33+ or a legacy renderer below that. Neutral mode yields a null renderer but
     * still reports INITIALIZED, and a constructor exception is reported as a fallback with the
     * exception's simple class name.
     */
    private fun attachLiquidRenderer(layout: LiquidSceneLayout) {
        val fallback = RendererStatus.FALLBACK
        renderJob?.cancel(null)
        renderJob = null
        // The registry entry and replay job are created only for glass render modes when no shell
        // screen is committed.
        if (resolveRenderMode().usesLiquidGlass() && currentScreen == null) {
            LiquidHolder.registry().register(layout)
            renderJob = lifecycleScope.launch(block = ReplaySuspend(this, layout, null, 2))
        }
        rendererHandle?.close()
        val mode = designMode
        val listener = CallbackAdapter(this, 9)
        val neutral = DesignMode.V1_NEUTRAL
        val unsupportedReason = if (mode != neutral) GlassSupport.unsupportedReason(layout) else null
        val renderer: Result<Any?> = run {
            if (unsupportedReason != null) {
                listener.accept(RendererEvent(mode, fallback, unsupportedReason))
                return@run Result.success(null)
            }
            if (mode != neutral) {
                val probe = DesignModeHolder
                val cached = AppIdProvider.glassSelfTestResult
                // A cached self-test result is used on every API level, so the probe runs at most
                // once when it succeeds in caching.
                val supported: Boolean = if (cached != null) {
                    cached
                } else if (Build.VERSION.SDK_INT < 33) {
                    // Below API 33 the probe runs synchronously on the calling thread; its result
                    // is cached and passed to the listener before the renderer decision.
                    val result: Boolean = probe.invoke(layout.context)
                    AppIdProvider.glassSelfTestResult = result
                    AppIdProvider.glassSelfTestListener?.invoke(result)
                    result
                } else {
                    // On newer releases the self test runs once in the background; layouts wait in the queue.
                    GlassSelfTestQueue.pending.add(PendingGlassLayout(layout, mode, listener))
                    // compareAndSet lets only the first layout start the daemon self-test thread;
                    // later layouts only join the queue.
                    if (GlassSelfTestQueue.started.compareAndSet(false, true)) {
                        val thread = Thread(GlassSelfTest(probe, layout.context, 26), "LiquidGlassSelfTest")
                        thread.isDaemon = true
                        thread.start()
                    }
                    // On API 33+ an uncached result is treated as supported, so the shader
                    // renderer is created right away while the layout also waits in the queue.
                    true
                }
                if (!supported) {
                    GlassSelfTestQueue.applyFallback(layout, mode, listener)
                    return@run Result.success(null)
                }
            }
            val created: Result<Any?> = runCatching {
                if (mode == neutral) {
                    null
                } else if (Build.VERSION.SDK_INT >= 33) {
                    ShaderGlassRenderer(layout, BackdropCapture(layout), mode, listener)
                } else {
                    LegacyGlassRenderer(layout, mode, listener)
                }
            }
            if (created.isSuccess) {
                listener.accept(RendererEvent(mode, RendererStatus.INITIALIZED, null))
            }
            created.exceptionOrNull()?.let {
                listener.accept(RendererEvent(mode, fallback, it.javaClass.simpleName))
            }
            created
        }
        renderer.exceptionOrNull()?.let {
            Log.w("BaseActivity", "Liquid renderer unavailable", it)
        }
        // A failed creation leaves the handle null after the warning is logged; a success is cast
        // to Closeable so onDestroy and the next attach can close it.
        rendererHandle = renderer.getOrNull() as Closeable?
    }

    /**
     * When a replayed bundle is waiting, the current instance is hidden and recreated. recreate
     * saves state, and onSaveInstanceState swaps in that bundle, so the new instance starts from
     * the replayed state.
     */
    final override fun onPostCreate(bundle: Bundle?) {
        super.onPostCreate(bundle)
        if (restoredBundle != null) {
            window.decorView.alpha = 0f
            recreate()
            return
        }
        window.decorView.post(DeferredAction(this, 1))
    }

    /**
     * Empty by default; subclasses override it to react to text input from a browser view.
     */
    open fun onBrowserTextInput(view: View) {
    }

    /**
     * Runs after every content change and adds another layout-change listener to the decor view
     * each time; only non-neutral modes also post the deferred action.
     */
    final override fun onContentChanged() {
        window.decorView.addOnLayoutChangeListener(LayoutChange(0))
        if (designMode == DesignMode.V1_NEUTRAL) {
            return
        }
        window.decorView.post(DeferredAction(this, 0))
    }

    /**
     * The order matters: splash, edge-to-edge, design mode, window animations, theme and fragment
     * factory must all be set before super.onCreate, which restores fragments through the factory.
     * Task record registration, orientation, focus, input and the startup coroutines follow after
     * it. The method throws at the end if the application runtime is missing.
     */
    override fun onCreate(bundle: Bundle?) {
        // Copied into the shared ScreenModes on every create, and makeTransitionOptions later
        // reads it.
        ScreenModes.reducedMotion = LiquidHolder.reducedMotion()
        // Uses the same key that onSaveInstanceState writes the navigation state under.
        savedNavigationState = bundle?.getBundle("activity_screen_navigation")
        // Each trace section ends in a finally, so begin and end stay paired even if the step
        // throws.
        Trace.beginSection("BaseActivity#initSplashScreen")
        try {
            if (hasSplashScreen) {
                // Installed before super.onCreate and kept so that the keep-on-screen condition
                // can be set later in this method.
                val holder = SplashHolder(this)
                (holder.impl as SplashHandle).install()
                splashScreen = holder
            }
        } finally {
            Trace.endSection()
        }
        Trace.beginSection("BaseActivity#initEdgeToEdge")
        try {
            if (!DeviceUtils.isTelevision(this)) {
                enableEdgeToEdge()
            }
        } finally {
            Trace.endSection()
        }
        Trace.beginSection("BaseActivity#installLiquidTheme")
        try {
            installLiquidTheme()
        } finally {
            Trace.endSection()
        }
        window.run {
            if (designMode != DesignMode.V1_NEUTRAL) {
                setWindowAnimations(R.style.NextUi_Animation_Screen_Push)
            }
            if (designMode != DesignMode.V1_NEUTRAL && Build.VERSION.SDK_INT >= 34) {
                LiquidStatus2.applyTransitions(this@BaseActivity)
            }
        }

        Trace.beginSection("BaseActivity#applyTheme")
        try {
            SearchBarFocus.applyTheme(this, SearchBarFocus.currentState)
        } finally {
            Trace.endSection()
        }

        theme.run {
            if (designMode != DesignMode.V1_NEUTRAL) {
                // Passing force true makes the motion overlay replace any matching attributes the
                // manifest theme already set.
                applyStyle(R.style.NextUi_ThemeOverlay_LiquidMotion, true)
            }
        }

        val fragmentManager = supportFragmentManager
        val fragmentFactory = supportFragmentManager.fragmentFactory
        // Wraps the existing factory instead of replacing it; the last argument is 1 for render
        // variant 2 and 2 otherwise.
        fragmentManager.fragmentFactory = ScreenFragmentFactory(
            fragmentFactory,
            packageName,
            when (resolveRenderMode().variant.toInt()) {
                2 -> 1
                else -> 2
            }
        )

        Trace.beginSection("BaseActivity#superOnCreate")
        try {
            super.onCreate(bundle)
        } finally {
            Trace.endSection()
        }

        // Reuse the snapshot the previous screen captured while pausing, if it is recent.
        if (Build.VERSION.SDK_INT >= 34) {
            (snapshotHolder.value as SnapshotHolder?)?.let { holder ->
                val pending = SnapshotHolder.pending
                // The pending snapshot is consumed by whichever screen is created first, even when
                // it is too old to use. Example: captured at uptime 10000, it is taken by a screen
                // created at 13500 (3500 ms elapsed) but dropped at 14500.
                if (pending != null) {
                    SnapshotHolder.pending = null
                    if (SystemClock.uptimeMillis() - pending.capturedAt <= 4000L) {
                        holder.snapshot = pending
                    }
                }
            }
        }

        val activityTracker = ShortcutPending.records
        val application = application
        // The process-wide flag ensures the activity lifecycle callbacks and tracker listener are
        // registered only once, however many screens are created.
        if (!ShortcutPending.callbacksRegistered) {
            ShortcutPending.callbacksRegistered = true
            application.registerActivityLifecycleCallbacks(ActivityTracker(3))
            LifecycleTracker.addListener(ActivityTrackerCallback(1))
        }
        // Written back into the intent, so a recreated instance, which receives the same intent,
        // finds the same task record.
        val screenKey = intent.getStringExtra("torlelio.screen.key")
            ?: UUID.randomUUID().toString().also { intent.putExtra("torlelio.screen.key", it) }

        val taskRef = activityTracker.firstOrNull { it.key == screenKey }
            ?: TaskRecord(screenKey, taskId, javaClass.simpleName).also { activityTracker.add(it) }

        // Held weakly so the shared record does not keep a destroyed activity alive; the flags are
        // reset because a record reused by key may describe a previous instance.
        taskRef.activityRef = WeakReference(this)
        taskRef.destroyed = false
        taskRef.finished = false
        taskRef.stopped = false
        // True only for the standard (multiple) launch mode; a component that cannot be found
        // counts as false.
        taskRef.standardLaunchMode = try {
            packageManager.getActivityInfo(componentName, 0).launchMode == ActivityInfo.LAUNCH_MULTIPLE
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
        // Only a cold create (no bundle) of a record that finish marked as restoring receives the
        // record's saved state. The flag is cleared either way, so only the first create after the
        // relaunch replays it.
        restoredBundle = if (bundle == null && taskRef.restoring) {
            taskRef.savedState
        } else {
            null
        }
        taskRef.restoring = false
        // The true flag also reports fragments nested in child managers.
        supportFragmentManager.registerFragmentLifecycleCallbacks(navigationListener, true)

        Trace.beginSection("BaseActivity#initOrientation")
        try {
            applyOrientationPolicy()
        } finally {
            Trace.endSection()
        }

        // Same-package TV search apps and television devices get the focus highlight and a global
        // focus-change listener.
        if (isTvSearchSupported()) {
            window.run {
                FocusUtils.enableFocusHighlight(this)
                decorView.run {
                    val focusListener = FocusChangeListener(FocusAnimationListener(this, 4))
                    viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
                }
            }
        }
        // Reuses a WindowInput already tagged on the decor view; otherwise it creates one and tags
        // it.
        windowInput = window.decorView.getTag(
            R.id.nextui_window_input
        ) as? WindowInput ?: WindowInput(window).also {
            window.decorView.setTag(R.id.nextui_window_input, it)
        }
        // Excludes the whole decor view and its descendants from autofill.
        window.decorView.importantForAutofill =
            View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        if (Build.VERSION.SDK_INT >= 30) {
            ViewCompatHelper.configureDecor(window.decorView)
        }

        // Everything below needs the application runtime; without it the method throws only after
        // fragments, task records and window setup are done.
        if (ApplicationProvider.application != null) {
            Scheduler.instance.start()
            supportFragmentManager.registerFragmentLifecycleCallbacks(backStackListener, true)

            lifecycleScope.launch(block = StartupCheck(this, null, 5))
            lifecycleScope.launch(block = StartupCheck(this, null, 3))
            if (TraceFlags.enabled) {
                lifecycleScope.launch(block = StartupCheck(this, null, 1))
            }

            // The splash stays on screen at most until 1200 ms after this point, with the timeout
            // also given the activity.
            if (hasSplashScreen) {
                val deadline = SystemClock.uptimeMillis() + 1_200L
                splashScreen?.let { holder ->
                    (holder.impl as SplashHandle).setKeepOnScreenCondition(SplashTimeout(this, deadline))
                }
            }

            liquidGlassController = UpdateAction(this)

            // The prompt check is skipped on splash screens and CompatActivity. A WebActivity is
            // skipped only when its website_url extra is in the excluded list; a missing URL
            // counts as not excluded.
            if (!hasSplashScreen && PromptConfig.enabled && this !is CompatActivity) {
                var excluded = false
                if (this is WebActivity) {
                    val url = intent.getStringExtra("website_url")
                    if (url != null) {
                        excluded = PromptConfig.excludedUrls.contains(url)
                    }
                }
                if (!excluded) {
                    lifecycleScope.launch(block = StartupCheck(this, null, 8))
                }
            }
            return
        }
        error("Application runtime is not initialized yet.")
    }

    /**
     * Counts every key-down and records when DPAD_CENTER or ENTER is released; the current shell
     * gets the event first, and the window sees it only if the shell does not consume it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            InputStats.keyDownCount++
        }
        if (event.action == KeyEvent.ACTION_UP &&
            (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER)
        ) {
            InputStats.lastConfirmTime = SystemClock.uptimeMillis()
        }
        if (currentScreen?.dispatchKeyEvent(event) == true) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * The tracker sees every touch before normal dispatch, including events that child views go on
     * to consume.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        touchTracker.track(
            decorView = window.decorView, event = event
        )
        return super.dispatchTouchEvent(event)
    }

    /**
     * Keeps the shell's own menu in step with the activity's options menu.
     */
    final override fun invalidateOptionsMenu() {
        super.invalidateOptionsMenu()
        currentScreen?.invalidateMenu()
    }

    /**
     * Creates a frame tracer posted to the Choreographer when frame tracing is on, or a stub
     * otherwise; either way onStop closes it.
     */
    override fun onStart() {
        super.onStart()
        val handle: Closeable
        if (!PerformanceConfig.current().isFrameTracingEnabled()) {
            handle = FrameStub()
        } else {
            val tracer = FrameTracer(javaClass.simpleName)
            handle = tracer
            Choreographer.getInstance().postFrameCallback(tracer)
        }
        frameCallbackHandle = handle

        // The screen start tasks bracket the rest of onStart: task 0 is launched first and task 1
        // last.
        lifecycleScope.launch(block = ScreenStartTask(this, null, 0))
        if (!onStartChecked && FeatureFlags.read(LiquidFlags.updates)) {
            onStartChecked = true
            lifecycleScope.launch(block = StartupCheck(this, null, 6))
        }

        if (needsPostCreateWallpaper && !startupChecked &&
            FeatureFlags.read(LiquidFlags.launcherPrompt)) {
            startupChecked = true
            lifecycleScope.launch(block = StartupCheck(this, null, 7))
        }

        // At most one prompt every 30 minutes across all screens.
        if (!hasSplashScreen && this@BaseActivity !is OnboardActivity &&
            this@BaseActivity !is com.torlelio.superapp.shared.onboarding.v2.screen.OnboardActivity &&
            this@BaseActivity !is WebActivity &&
            FeatureFlags.read(LiquidFlags.periodicPrompt)) {
            // The window is 30 minutes of elapsedRealtime. Example: last prompt at 1,000,000 ms
            // and now 2,700,000 gives 1,700,000 ms, under 1,800,000, so nothing happens; at
            // 2,800,000 it posts. compareAndSet stops two screens starting together from both
            // posting.
            val now = SystemClock.elapsedRealtime()
            val lastVisit = lastVisitTime.get()
            if (lastVisit == 0L || now - lastVisit >= 1_800_000L) {
                if (lastVisitTime.compareAndSet(lastVisit, now)) {
                    window.decorView.post(DeferredAction(this, 2))
                }
            }
        }

        lifecycleScope.launch(block = ScreenStartTask(this, null, 1))
    }

    /**
     * Enables the custom back callback only on API 34+ in a glass mode for screens that are not
     * the task root. It then adjusts frame rate or display mode on non-television devices,
     * requests update info for screens with a startup sequence, and fires the launcher permission
     * request once.
     */
    override fun onResume() {
        val backCallback = lifecycleOwner
        val sdk = Build.VERSION.SDK_INT
        backCallback.isEnabled = sdk >= 34 && designMode != DesignMode.V1_NEUTRAL && !isTaskRoot
        super.onResume()
        LifecycleTracker.notifyResumed()

        SearchBarFocus.refreshTheme(this, SearchBarFocus.currentState)
        if (!DeviceUtils.isTelevision(this)) {
            if (sdk >= 35) {
                // On API 35+ the frame-rate helper is applied unless the decor view already
                // requests exactly -4.0f.
                val p = window.peekDecorView()
                if (p != null && p.requestedFrameRate != -4.0f) {
                    AccessibilityHelper.applyFrameRate(p)
                }
            } else if (sdk >= 31) {
                val display = display
                if (display != null) {
                    val attributes = window.attributes
                    val powerManager = getSystemService(PowerManager::class.java)
                    val isPowerSaveMode = powerManager != null && powerManager.isPowerSaveMode
                    val mode = display.mode
                    var selectedInfo = DisplayModeInfo(
                        modeId = mode.modeId,
                        width = mode.physicalWidth,
                        height = mode.physicalHeight,
                        framesPerSecond = mode.refreshRate,
                        alternativeRefreshRates = mode.alternativeRefreshRates.toList()
                    )
                    val preferredDisplayModeId: Int
                    // In power save mode the preferred mode id becomes 0, which clears any display
                    // mode preference.
                    if (isPowerSaveMode) {
                        preferredDisplayModeId = 0
                    } else {
                        val current = selectedInfo
                        val supported = display.supportedModes.map { supportedMode ->
                            DisplayModeInfo(
                                modeId = supportedMode.modeId,
                                width = supportedMode.physicalWidth,
                                height = supportedMode.physicalHeight,
                                framesPerSecond = supportedMode.refreshRate,
                                alternativeRefreshRates = supportedMode.alternativeRefreshRates.toList()
                            )
                        }
                        val candidates = supported.asSequence()
                            .filter(ModeFilter(current, 0))
                            .filter(ModeFilter(current, 1))
                        // Pick the highest refresh rate that is noticeably above the current one.
                        for (candidate in candidates) {
                            // Each accepted candidate raises the bar, so with a 60 Hz current
                            // mode, candidates 90 then 120 end at 120. A 60.3 Hz mode never wins,
                            // and with no candidate the current mode's id is used.
                            if (candidate.framesPerSecond > selectedInfo.framesPerSecond + 0.5f) {
                                selectedInfo = candidate
                            }
                        }
                        preferredDisplayModeId = selectedInfo.modeId
                    }

                    // The window attributes are written only when the id changes, so an unchanged
                    // preference causes no window update.
                    if (attributes.preferredDisplayModeId != preferredDisplayModeId) {
                        attributes.preferredDisplayModeId = preferredDisplayModeId
                        window.attributes = attributes
                    }
                }
            }
        }

        // The update info success handler runs on the main thread; the failure handler gets no
        // executor argument.
        if (hasStartupSequence) {
            liquidGlassController?.let { controller ->
                val manager = controller.updateManager
                if (manager != null && controller.canCheck(false)) {
                    val task = UpdateTasks.requestInfo(manager)
                    task.addOnSuccessListener(
                        TaskExecutors.MAIN_THREAD,
                        CallbackAdapter(UpdateInfoHandler(controller, 1), 6)
                    )
                    task.addOnFailureListener(UpdateFailureHandler(controller, 3))
                }
            }
        }
        // Guarded per instance, so the permission request is made on the first resume only.
        if (needsLauncherResult && !launcherHandled) {
            launcherHandled = true
            PermissionLauncher.request(this, resultLauncher)
            return
        }
    }

    /**
     * Writes navigation state (null until the holder is rendered) before super. A pending replayed
     * bundle then replaces the whole bundle and is consumed. A copy goes into the task record, and
     * SaveTask is posted 1200 ms later unless one is already scheduled.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        if (hasNavigationHost) {
            val navState = navigatorLazy.value as StackHolder
            bundle.putBundle(
                "activity_screen_navigation",
                if (navState.isRendered) navState.controller.saveState() else null
            )
        }
        super.onSaveInstanceState(bundle)

        val restored = restoredBundle
        if (restored != null) {
            bundle.clear()
            bundle.putAll(restored)
            restoredBundle = null
        }

        ShortcutPending.find(this)?.savedState = Bundle(bundle)
        if (ShortcutPending.saveScheduled) {
            return
        }
        ShortcutPending.saveScheduled = true
        ShortcutPending.handler.postDelayed(SaveTask(15), 1_200L)
    }

    /**
     * Closes the handle opened in onStart before super.onStop.
     */
    override fun onStop() {
        frameCallbackHandle?.close()
        frameCallbackHandle = null
        super.onStop()
    }

    /**
     * Applies only when the record is unfinished, the activity is not changing configuration, and
     * no startActivity happened in the last 1000 ms. It then relaunches the screen directly below
     * in the same task if that screen is destroyed and every screen above this one is too.
     */
    override fun finish() {
        val task = ShortcutPending.find(this)
        if (task != null && !task.finished && !isChangingConfigurations &&
            SystemClock.uptimeMillis() - ShortcutPending.lastStartTime >= 1000L
        ) {
            val filtered = ShortcutPending.records.filter { it.taskId == task.taskId }
            val index = filtered.indexOf(task)
            if (index > 0) {
                val later = filtered.drop(index + 1)
                // Bring back the destroyed screen below this one when nothing alive is above it.
                if (later.all { it.destroyed }) {
                    val parentActivity = filtered[index - 1]
                    if (parentActivity.destroyed) {
                        parentActivity.relaunchIntent?.let { parentIntent ->
                            parentActivity.restoring = true
                            parentActivity.destroyed = false

                            // Goes through this class's startActivity, so it updates lastStartTime
                            // and follows the same same-app routing as any other launch.
                            startActivity(Intent(parentIntent).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
                        }
                    }
                }
            }
        }
        super.finish()
    }

    /**
     * On API 34+, for a glass screen that is not finishing and is at least 2 by 2 pixels, it
     * publishes a snapshot record and requests a half-size PixelCopy into it. Example: a 1080 by
     * 2400 window gives a 540 by 1200 bitmap, while the record keeps 1080 by 2400.
     */
    override fun onPause() {
        if (Build.VERSION.SDK_INT >= 34 && !isFinishing && designMode != DesignMode.V1_NEUTRAL) {
            val window = window
            val decorView = window.decorView
            if (decorView.isAttachedToWindow && decorView.width >= 2 && decorView.height >= 2) {
                val snapshotWidth = decorView.width
                val snapshotHeight = decorView.height
                val capturedAt = SystemClock.uptimeMillis()
                val snapshot = Snapshot().apply {
                    width = snapshotWidth
                    height = snapshotHeight
                    this.capturedAt = capturedAt
                }
                val bitmap = Bitmap.createBitmap(
                    decorView.width / 2, decorView.height / 2, Bitmap.Config.ARGB_8888
                )
                // Published before the copy finishes, so the next screen can pick it up; if the
                // request throws IllegalArgumentException it is withdrawn.
                SnapshotHolder.pending = snapshot

                try {
                    PixelCopy.request(
                        window,
                        bitmap,
                        SnapshotCopy(snapshot, bitmap),
                        Handler(Looper.getMainLooper())
                    )
                } catch (_: IllegalArgumentException) {
                    SnapshotHolder.pending = null
                }
            }
        }
        super.onPause()
    }

    /**
     * Tears down in dependency order before super.onDestroy. Each dialog dismissal is wrapped in
     * runCatching, so a failure in one does not skip the rest of the cleanup.
     */
    override fun onDestroy() {
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(navigationListener)
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(backStackListener)
        windowInput?.close()
        windowInput = null
        currentScreen?.release()
        currentScreen = null
        rendererHandle?.close()
        rendererHandle = null
        renderJob?.cancel(null)
        renderJob = null
        liquidGlassController?.let { controller ->
            controller.unregister()
            runCatching {
                controller.dialog?.dismiss()
            }
            runCatching {
                controller.secondaryDialog?.dismiss()
            }
            controller.dialog = null
            controller.secondaryDialog = null
            controller.pendingAction = null
        }
        liquidGlassController = null

        super.onDestroy()
    }

    /**
     * Subclasses return true to have onResume request update info.
     */
    open val hasStartupSequence: Boolean get() = false

    /**
     * Returns NONE and false when updates are disabled, there is no controller or manager, or the
     * continuation resumes with null. Otherwise the continuation is held in an AtomicReference
     * shared by the success handler, the failure listener and the cancellation handler, and the
     * handler holds the controller only weakly.
     */
    suspend fun awaitUpdateResult(): UpdateResult {
        if (!FeatureFlags.read(LiquidFlags.updates)) {
            return UpdateResult(UpdateMode.NONE, false)
        }
        val controller = liquidGlassController
        if (controller != null) {
            val result = suspendCancellableCoroutine<UpdateResult?> { continuation ->
                val manager = controller.updateManager
                if (manager == null) {
                    ContinuationUtils.resumeSafely(continuation, UpdateResult(UpdateMode.NONE, false))
                } else {
                    val reference = AtomicReference(continuation)
                    continuation.invokeOnCancellation(ReferenceCleaner(reference, 6))
                    val controllerRef = WeakReference(controller)
                    val isTelevision = DeviceUtils.isTelevision(controller.activity)
                    val task = UpdateTasks.requestInfo(manager)
                    val handler = UpdateResultHandler(controllerRef, isTelevision, reference)
                    task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, SuccessAdapter(handler, 8))
                    task.addOnFailureListener(ReferenceFailureListener(reference, 6))
                }
            }
            if (result != null) {
                return result
            }
        }
        return UpdateResult(UpdateMode.NONE, false)
    }

    /**
     * Ordinal 0 does nothing, 1 prompts, 2 requests update info (or prompts without a manager when
     * there is none), and 3 completes. Nothing happens when updates are disabled or no controller
     * exists.
     */
    fun performUpdateAction(mode: UpdateMode) {
        if (!FeatureFlags.read(LiquidFlags.updates)) return
        val controller = liquidGlassController ?: return
        when (mode.ordinal) {
            0 -> Unit
            1 -> controller.prompt()
            2 -> {
                val manager = controller.updateManager
                if (manager == null) {
                    controller.promptWithoutManager()
                    return
                }
                val task = UpdateTasks.requestInfo(manager)
                task.addOnSuccessListener(
                    TaskExecutors.MAIN_THREAD,
                    CallbackAdapter(UpdateInfoHandler(controller, 2), 7)
                )
                task.addOnFailureListener(UpdateFailureHandler(controller, 0))
            }
            3 -> controller.complete()
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Runs the configurator after super, once the base context is attached.
     */
    final override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        ContextConfigurator.configure(this)
    }

    /**
     * With the wrapper on, all three overloads hand a deferred content action to attachNavigation
     * instead of setting content now; only this View overload is not final.
     */
    final override fun setContentView(layoutResID: Int) {
        if (isWrapperEnabled) {
            attachNavigation(LayoutAction(this, layoutResID))
            return
        }
        setScreenLayout(layoutResID)
    }

    override fun setContentView(view: View?) {
        if (isWrapperEnabled) {
            attachNavigation(ScreenRequest(this, view, 6))
            return
        }
        setLiquidContent(view)
    }

    final override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        if (isWrapperEnabled) {
            attachNavigation(ContentAction(this, view, params, 1))
            return
        }
        setLiquidContentWithParams(view, params)
    }

    final override fun startActivity(intent: Intent) = startActivity(intent, null)

    /**
     * Records the launch time that finish checks. Same-app intents outside a nested call go
     * through the controller, or through the StackHolder while it is unrendered, with the depth
     * raised and the options stored for nested calls. A rendered holder without a controller
     * throws, and every other intent goes to super.
     */
    final override fun startActivity(intent: Intent, options: Bundle?) {
        ShortcutPending.lastStartTime = SystemClock.uptimeMillis()
        // An intent with no explicit component counts as another app, so it skips the routing and
        // the default transition options.
        val isSameApp = intent.component?.packageName == packageName
        var transitionOptions = options
        if (ActionMapHolder.depth <= 0 && isSameApp) {
            if (transitionOptions == null) {
                transitionOptions = makeTransitionOptions()
            }
            val controller = navControllerOrNull
            if (controller != null) {
                ActionMap.navigate(controller, intent, transitionOptions)
                return
            }
            val target = navigatorLazy.value as StackHolder
            if (!target.isRendered) {
                val request = ScreenRequest(target, intent, 0)
                val previousOptions = ActionMapHolder.pendingOptions
                ActionMapHolder.pendingOptions = transitionOptions
                ActionMapHolder.depth += 1

                try {
                    // A nested startActivity inside this call sees depth 1, skips the routing and
                    // falls through to super using the pending options set here; the finally
                    // restores both values even if the request throws.
                    request.run()
                } finally {
                    ActionMapHolder.depth -= 1
                    ActionMapHolder.pendingOptions = previousOptions
                }
                return
            }
            error("A rendered screen should navigate through its controller")
        }
        if (transitionOptions == null) {
            transitionOptions = ActionMapHolder.pendingOptions
        }
        val bundle = transitionOptions ?: if (isSameApp) makeTransitionOptions() else null
        super.startActivity(intent, bundle)
    }

    /**
     * Returns a scale-up animation from a recorded source view only in a glass mode with motion
     * and animators enabled on a non-television resource configuration. The source is cleared
     * whenever those checks pass, even if it is then rejected.
     */
    fun makeTransitionOptions(): Bundle? {
        if (designMode != DesignMode.V1_NEUTRAL && !ScreenModes.reducedMotion &&
            ScreenModes.scaleTransitions.read() && ValueAnimator.areAnimatorsEnabled() &&
            !resources.getBoolean(R.bool.nextui_television)
        ) {
            var source = TransitionHolder.sourceView?.get() as View?
            TransitionHolder.sourceView = null
            // The source must be recorded within 1200 ms, attached and non-empty. Example:
            // recorded at 5000 and read at 6300 gives 1300 ms, so it is dropped and null is
            // returned.
            if (source == null || SystemClock.uptimeMillis() - TransitionHolder.recordedAt > 1_200L ||
                !source.isAttachedToWindow || source.width <= 0 || source.height <= 0
            ) {
                source = null
            }
            if (source != null) {
                // Rejects a source from another window, because the animation starts from that
                // view's bounds in this window.
                if (source.rootView !== window.decorView) {
                    source = null
                }
                if (source != null) {
                    return ActivityOptions.makeScaleUpAnimation(
                        source, 0, 0, source.width, source.height
                    ).toBundle()
                }
            }
        }
        return null
    }

    /**
     * Catches any failure from reportFullyDrawn and logs it as a warning instead of letting it
     * propagate.
     */
    fun reportFullyDrawnSafely() {
        runCatching {
            reportFullyDrawn()
        }.exceptionOrNull()?.let {
            Log.w("BaseActivity", "reportFullyDrawnSafely: skipped", it)
        }
    }
}
