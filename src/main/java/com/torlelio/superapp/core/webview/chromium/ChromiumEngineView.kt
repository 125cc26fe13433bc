/*
 * Hosts a Chromium `WebContents` inside a `FrameLayout` and exposes it to the host as an
 * `EngineSurface`. Host calls such as loads, history, zoom, cookies, scripts and bottom controls
 * go to the `WebContents`, its navigation controller or the `NativeWebContents` natives.
 * Main-frame navigations come back through `ChromiumNavigationRouter` into
 * `shouldOverrideNavigation`, which consults `hostRequestedUrl`, the permitted hosts, the client
 * and the external-app router. Client events are posted to the main-thread `clientCallbacks`
 * handler and dropped once the shared `destroyed` flag is set, which gates most methods. Host
 * setting flows re-push runtime settings, and load failures swap in a data-URL error document
 * behind a temporary cover view until it is drawn.
 */
package com.torlelio.superapp.core.webview.chromium

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.print.PrintDocumentAdapter
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingChild
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.chromium.base.Callback
import org.chromium.components.embedder_support.view.ContentView
import org.chromium.components.embedder_support.view.ContentViewRenderView
import org.chromium.content.browser.GestureListenerManagerImpl
import org.chromium.content.browser.HostZoomMapImpl
import org.chromium.content.browser.RenderWidgetHostViewImpl
import org.chromium.content_public.browser.GestureStateListener
import org.chromium.content_public.browser.LoadUrlParams
import org.chromium.content_public.browser.NavigationController
import org.chromium.content_public.browser.WebContents
import org.chromium.content_public.browser.WebContentsObserver
import org.chromium.ui.base.WindowAndroid
import org.chromium.url.GURL
import org.jni_zero.GEN_JNI
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.math.ln
import unnamed.BrowserExperience
import unnamed.BrowserServices
import unnamed.ContentBlockingPolicy
import unnamed.CookieSnapshot
import unnamed.DownloadHandler
import unnamed.DownloadRequest
import unnamed.EngineCapabilities
import unnamed.EngineClient
import unnamed.EngineSurface
import unnamed.EngineType
import unnamed.ErrorPageEngine
import unnamed.ErrorPages
import unnamed.ExternalNavigationResult
import unnamed.ExternalNavigationRouter
import unnamed.FindInPage
import unnamed.HitTestResult
import unnamed.HitTestType
import unnamed.IntentResolver
import unnamed.NewTabRequest
import unnamed.ReaderMode
import unnamed.RepostFormWarningCallback
import unnamed.TabLauncher
import unnamed.TabOpenMode
import unnamed.UrlPatterns
import unnamed.UserAgentEngine
import unnamed.UserAgentOverride
import unnamed.UserAgents
import unnamed.ZoomLevels
import unnamed.tx5

/**
 * One in-app Chromium web surface: a `WebContents` composited by a
 * `ContentViewRenderView`, behind which the background color of the active
 * theme stays visible.
 *
 * The view owns everything wired between the host and the WebContents: the
 * delegate, the observer, the download bridge, the navigation routing and the
 * client events it raises.
 */
class ChromiumEngineView(
    context: Context,
    private val webContents: WebContents,
    private val renderView: ContentViewRenderView,
    private val contentView: ContentView,
    private val viewDelegate: ChromiumViewAndroidDelegate,
    private val window: WindowAndroid,
    private val isPrivateSession: Boolean = false,
) : FrameLayout(context), NestedScrollingChild, EngineSurface, ChromiumNavigationRouter.Surface {

    /**
     * Key of the last user-agent resolution pushed to the runtime (profile and agent joined by a
     * NUL character); `applyUserAgent` compares against it to skip repeats.
     */
    private var appliedUserAgent: String? = null
    /**
     * Null until the first `updateBrowserControls` call; after that it holds whether the runtime
     * accepted the native call, and once false no further attempt is made.
     */
    private var browserControlsAvailable: Boolean? = null
    /**
     * Set once by `onDestroy` and never cleared; most entry points return early or report null or
     * false while it is set.
     */
    internal var destroyed = false
    private var engineClient: EngineClient? = null
    /**
     * Created lazily by `holdSurfaceForErrorDocument` and reused for every later error document.
     */
    private var errorDocumentCover: View? = null
    /**
     * Reported by `getCurrentUrl` in place of the data URL while the error document is visible.
     */
    internal var errorDocumentForUrl: String? = null
    /**
     * True between `holdSurfaceForErrorDocument` and `releaseErrorDocumentSurface`; it makes both
     * calls idempotent.
     */
    private var errorDocumentHeld = false
    /**
     * Cleared by the first draw pass after it is set, which also cancels `firstFrameTimeout`.
     */
    internal var firstFramePending = false
    internal var hasNavigated = false

    // The URL the host itself asked for: shouldOverrideNavigation lets it through once.
    private var hostRequestedUrl: String? = null
    internal var inFullscreen = false
    /**
     * Touch coordinates in view pixels from the last long press; `resolveLongPressTarget` converts
     * them to CSS pixels inside the page.
     */
    private var lastLongPressX = 0f
    private var lastLongPressY = 0f

    // The last failure reported, so a repeated failure of the same load is reported once.
    internal var lastReportedFailure: Pair<String, Int>? = null
    /**
     * Reads 0 to 100; `reportLoadComplete` forces it to 100 and reports that value only once.
     */
    internal var loadProgress = 0
    /**
     * Last vertical offset passed on by `reportScrollOffset`, used as the `oldY` of the next
     * synthesised scroll event.
     */
    private var reportedScrollOffsetY = 0
    /**
     * At most one repost dialog exists at a time; its dismiss listener resets this to null.
     */
    private var repostDialog: Dialog? = null
    /**
     * Guards against registering `scrollReporter` twice and tells `releaseScrollReporter` whether
     * there is anything to remove.
     */
    private var scrollReporterAttached = false
    /**
     * Non-null once `observeHostSettings` has started collecting, so repeated
     * `prepareRuntimeSettings` calls start only one collector.
     */
    private var settingsJob: Job? = null

    // Client events are delivered on the main thread.
    internal val clientCallbacks = Handler(Looper.getMainLooper())

    /**
     * Timeout runnables of `evaluateScript` calls still waiting for a reply; `onDestroy` runs them
     * so every caller gets null. Each runnable removes itself when it runs or when the real reply
     * arrives first.
     */
    private val pendingScriptReplies = LinkedHashSet<Runnable>()

    /**
     * Reports a first-frame timeout only if a frame is still awaited and the view is attached and
     * shown, so a hidden or detached surface never raises it.
     */
    internal val firstFrameTimeout = Runnable {
        if (!destroyed && firstFramePending && isAttachedToWindow && isShown) {
            Log.e("ChromiumEngine", "Chromium pipeline: RENDERER_FIRST_FRAME_TIMEOUT")
            firstFramePending = false
            dispatchClientEvent { it.onFirstFrameTimeout() }
        }
    }

    /**
     * Registered on the view tree while attached; any draw pass of that tree counts as the first
     * frame.
     */
    private val firstFrameDrawListener = ViewTreeObserver.OnDrawListener {
        if (firstFramePending) {
            firstFramePending = false
            clientCallbacks.removeCallbacks(firstFrameTimeout)
        }
    }

    /**
     * Replaced after each long press and returned unchanged by `hitTest()`; it starts as the
     * default, empty result.
     */
    private var lastHitTest = HitTestResult()

    private val observer = EngineViewObserver(this, webContents)

    internal val delegate = ChromiumWebContentsDelegate()

    // Some Chromium runtimes lack these natives; the capability flags report what is there.
    private val delegateAttached: Boolean = try {
        // The probe installs the delegate itself, so a true value means the delegate is really in
        // place.
        NativeWebContents.nativeSetDelegate(webContents, delegate)
        true
    } catch (t: Throwable) {
        Log.w("ChromiumEngine", "delegate: this Chromium runtime has no delegate entry point", t)
        false
    }

    /**
     * Probing sets both cookie flags to true, which matches the initial `acceptCookies` and
     * `acceptThirdPartyCookies` declared further down.
     */
    private val cookiePolicySupported: Boolean = try {
        NativeWebContents.nativeSetCookiePolicy(webContents, true, true)
        true
    } catch (t: Throwable) {
        Log.w("ChromiumEngine", "cookies: this Chromium runtime has no cookie policy entry point", t)
        false
    }

    /**
     * Property initializers and init blocks run in declaration order, so the fields declared after
     * this block are still unset while it runs; none of the callbacks installed here may be
     * invoked before construction ends.
     */
    init {
        ChromiumNavigationRouter.attach(this)
        // The popup callback returns whether a tab was opened. It returns false when the view is
        // destroyed, when the URL fails `isPermittedUrl`, when no tab opener is registered, or
        // when opening throws.
        delegate.onOpenNewWindow = { url: String, userGesture: Boolean ->
            if (!destroyed && isPermittedUrl(url)) {
                runCatching {
                    if (BrowserServices.tabOpener != null) {
                        TabLauncher.open(NewTabRequest(getCurrentUrl(), url, userGesture, TabOpenMode.NEW_TAB))
                    } else {
                        false
                    }
                }.getOrDefault(false)
            } else {
                false
            }
        }
        // Each favicon the bridge reports is cast to `Bitmap` and posted to the client as
        // `onReceivedIcon`.
        ChromiumFaviconBridge.observe(webContents) { bitmap ->
            dispatchClientEvent { it.onReceivedIcon(bitmap as Bitmap) }
        }
        // The warning can arrive off the main thread, so the dialog is created from a posted task;
        // the `repostDialog` check keeps a second warning from stacking another dialog.
        delegate.onRepostFormWarning = RepostFormWarningCallback {
            clientCallbacks.post {
                if (!destroyed && repostDialog == null) showRepostDialog()
            }
        }
        // The render view fills this layout; a later error cover is added above it and brought to
        // front.
        addView(renderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Without a resolvable theme color, the surface view keeps its default background.
        themeBackgroundColor()?.let { renderView.setSurfaceViewBackgroundColor(it) }
        // Watches the touch stream for long presses without consuming any event.
        val longPressDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean = true

                override fun onLongPress(e: MotionEvent) {
                    lastLongPressX = e.x
                    lastLongPressY = e.y
                    resolveLongPressTarget()
                }
            },
        )
        // Returning false leaves every touch to `ContentView`; the detector only observes the
        // stream to catch long presses.
        contentView.setOnTouchListener { _, event ->
            longPressDetector.onTouchEvent(event)
            false
        }
    }

    private val requestHeaders = LinkedHashMap<String, String>()

    private var acceptCookies = true
    private var acceptThirdPartyCookies = true

    /**
     * Posted with a delay by `holdSurfaceForErrorDocument`, so a cover is removed even if the
     * release after the next frame never happens.
     */
    private val releaseErrorDocumentHold = Runnable { releaseErrorDocumentSurface() }

    /**
     * Every scroll phase forwards the same offset; `reportScrollOffset` drops repeats, so all four
     * callbacks can report freely.
     */
    private val scrollReporter = object : GestureStateListener {
        override fun onFlingEndGesture(scrollOffsetY: Int, scrollExtentY: Int) {
            reportScrollOffset(scrollOffsetY)
        }

        override fun onScrollEnded(scrollOffsetY: Int, scrollExtentY: Int) {
            reportScrollOffset(scrollOffsetY)
        }

        override fun onScrollOffsetOrExtentChanged(scrollOffsetY: Int, scrollExtentY: Int) {
            reportScrollOffset(scrollOffsetY)
        }

        override fun onScrollStarted(scrollOffsetY: Int, scrollExtentY: Int, isDirectionUp: Boolean) {
            reportScrollOffset(scrollOffsetY)
        }
    }

    /**
     * The helper is enabled at construction through `g(true)`, which is the same call
     * `setNestedScrollingEnabled` makes.
     */
    private val nestedScrollingHelper = tx5(this).apply { g(true) }

    /**
     * Reacts only while bottom controls are active and only when the view height changed, for
     * example when the keyboard shrinks it; width-only changes are ignored.
     */
    private val contentSizeListener = View.OnLayoutChangeListener {
        _, _, top, _, bottom, _, oldTop, _, oldBottom,
        ->
        if (delegate.bottomControlsHeightPx > 0 && bottom - top != oldBottom - oldTop) {
            applyContentSize()
        }
    }

    /**
     * Settings collection and cosmetic-filter injection run here on the main thread. SupervisorJob
     * keeps one failed child from cancelling the rest, and `onDestroy` cancels the whole scope.
     */
    private val settingsScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * The probe is itself a cookie request made on first access, so on the first
     * `requestCookieSnapshot` the runtime is asked twice. A throwing runtime is marked unsupported
     * for the life of the view.
     */
    private val cookieQuerySupported: Boolean by lazy {
        try {
            NativeWebContents.nativeRequestCookies(webContents)
            true
        } catch (t: Throwable) {
            false
        }
    }

    private var lastQuery = ""

    /**
     * Empty means no restriction; insertion order is kept only for `getPermittedHostnames`.
     */
    private val permittedHosts = LinkedHashSet<String>()

    /**
     * Built on first external navigation; the activity lambda yields null when the context is not
     * an `Activity`.
     */
    private val externalNavigationRouter by lazy {
        ExternalNavigationRouter(context, IntentResolver(context, null), { context as? Activity })
    }

    /**
     * The fixed defaults that `getCapabilities` copies with the values probed for this instance.
     */
    private val staticCapabilities = EngineCapabilities(true, false, false, false)

    private val engineType = EngineType.CHROMIUM

    // ------------------------------------------------------------------
    // Surface
    // ------------------------------------------------------------------

    override fun asView(): View = this

    /**
     * Usable means only that `onDestroy` has not run; it says nothing about whether a page is
     * loaded.
     */
    override fun isEngineUsable(): Boolean = !destroyed

    override fun isPrivateSession(): Boolean = isPrivateSession

    /**
     * `hostRequestedUrl` is set before the navigation starts, so `shouldOverrideNavigation`
     * recognises this URL and lets it through once.
     */
    override fun loadEngineUrl(url: String) {
        if (destroyed) return
        hostRequestedUrl = url
        navigationController.a(loadParamsFor(url))
    }

    override fun canGoBack(): Boolean = !destroyed && navigationController.canGoBack()

    override fun canGoForward(): Boolean = !destroyed && navigationController.canGoForward()

    override fun goBack() {
        if (!destroyed) navigationController.goBack()
    }

    override fun goForward() {
        if (!destroyed) navigationController.goForward()
    }

    override fun reload() {
        if (!destroyed) navigationController.reload()
    }

    override fun stopLoading() {
        if (!destroyed) webContents.stop()
    }

    override fun exitFullscreen() {
        if (!destroyed) webContents.exitFullscreen()
    }

    /**
     * Returns the failed URL rather than the data URL while the error document is shown.
     */
    override fun getCurrentUrl(): String? {
        if (destroyed) return null
        return visibleUrlOrErrorTarget()
    }

    override fun getCurrentTitle(): String? {
        if (destroyed) return null
        val title = webContents.title
        return title?.takeIf { it.isNotBlank() }
    }

    // While the error document is shown, the failed URL stands for the page.
    private fun visibleUrlOrErrorTarget(): String? {
        // A blank visible URL is treated as absent and yields null.
        val url = webContents.visibleUrl?.b()?.takeIf { it.isNotBlank() }
        // Both the data-URL prefix and the error-page marker must be present, so other HTML data
        // URLs are reported as they are.
        return if (url?.startsWith("data:text/html;charset=utf-8,") == true && url.contains("torlelio-error-page")) {
            errorDocumentForUrl
        } else {
            url
        }
    }

    override fun getLoadProgress(): Int = loadProgress

    /**
     * Clearing the client also releases this view's content-filter registration; setting a new one
     * leaves it in place.
     */
    override fun setEngineClient(client: EngineClient?) {
        engineClient = client
        if (client == null) ChromiumContentFilterInstaller.release(this)
    }

    override fun getEngineType(): EngineType = engineType

    /**
     * The first flag is the delegate probe, the second is a constant true, and the last two come
     * from native navigation-policy support and the cookie-policy probe made at construction.
     */
    override fun getCapabilities(): EngineCapabilities = staticCapabilities.copy(
        delegateAttached,
        true,
        NativeNavigationPolicy.isSupported,
        cookiePolicySupported,
    )

    /**
     * Returns null after destroy or when the runtime gives no state blob; otherwise the blob is
     * stored under `STATE_ENTRIES`.
     */
    override fun saveSessionState(): Bundle? {
        if (destroyed) return null
        val blob = NativeWebContents.nativeSaveSessionState(webContents) ?: return null
        return Bundle().apply { putByteArray(STATE_ENTRIES, blob) }
    }

    /**
     * False when destroyed or when the bundle has no blob under `STATE_ENTRIES`; otherwise the
     * runtime's own result.
     */
    override fun restoreSessionState(state: Bundle): Boolean {
        if (destroyed) return false
        val blob = state.getByteArray(STATE_ENTRIES) ?: return false
        return NativeWebContents.nativeRestoreSessionState(webContents, blob)
    }

    /**
     * A missing Safe Browsing service is only logged; settings are still applied and the
     * host-settings collector is started.
     */
    override fun prepareRuntimeSettings() {
        if (BrowserServices.security.safeBrowsingUnavailable()) {
            Log.w(
                "ChromiumEngine",
                "prepareRuntimeSettings: this runtime has no Safe Browsing service, so dangerous-site protection is served by the host's own blocking only",
            )
        }
        refreshRuntimeSettings()
        observeHostSettings()
    }

    override fun refreshRuntimeSettings() {
        refreshRuntimeSettingsFor(getCurrentUrl())
    }

    /**
     * Order matters: every value is stored first and `nativeApplyContentSettings` runs last, so
     * the stored content settings take effect together.
     */
    private fun refreshRuntimeSettingsFor(documentUrl: String?) {
        if (destroyed) return
        // Example: site zoom 100 with default 125 yields 125, which `applyZoomPercent` turns into
        // about 1.22 zoom levels.
        applyZoomPercent(hostZoomPercent(BrowserServices.experience))
        storeContentSettingsFor(documentUrl)
        applyUserAgent()
        setThirdPartyCookiesEnabled(BrowserServices.settings.thirdPartyCookiesEnabled())
        ChromiumContentFilterInstaller.refresh()
        requestCookieSnapshot()
        NativeWebContents.nativeApplyContentSettings(webContents)
    }

    // Any host setting that shapes the page re-applies the runtime settings.
    private fun observeHostSettings() {
        // Guard so a second `prepareRuntimeSettings` does not start a second collector.
        if (settingsJob != null) return
        settingsJob = settingsScope.launch {
            val settings = BrowserServices.settings
            val security = BrowserServices.security
            val experience = BrowserServices.experience
            // `combine` emits only after every listed flow has emitted once, and each emission is
            // the full list of latest values; `distinctUntilChanged` then drops lists equal to the
            // last one, so only a real change triggers a refresh.
            combine(
                listOf(
                    settings.userAgentChanges(),
                    settings.desktopSiteChanges(),
                    settings.userAgentSuffixChanges(),
                    settings.cookieChanges(),
                    settings.javaScriptChanges(),
                    settings.autoplayChanges(),
                    settings.externalAppChanges(),
                    settings.externalSchemeChanges(),
                    settings.trackingProtectionChanges(),
                    settings.popupChanges(),
                    settings.contentBlockingChanges(),
                    settings.imageChanges(),
                    settings.siteSettingChanges(),
                    security.lockdownChanges(),
                    security.safeBrowsingChanges(),
                    experience.zoomChanges(),
                    experience.desktopModeChanges(),
                    experience.appearanceChanges(),
                ),
            ) { values -> values.toList() }
                .distinctUntilChanged()
                .collect { refreshRuntimeSettings() }
        }
    }

    /**
     * A site value of exactly 100 counts as unset, so such a site follows the default zoom.
     */
    private fun hostZoomPercent(experience: BrowserExperience): Int {
        val percent = experience.siteZoomPercent()
        if (percent != 100) return percent
        return experience.defaultZoomPercent()
    }

    /**
     * Page-dependent values are resolved for `documentUrl`, so a navigation can store settings for
     * the incoming page before it is visible.
     */
    internal fun storeContentSettingsFor(documentUrl: String?) {
        if (destroyed) return
        val permissions = BrowserServices.sitePermissions
        val security = BrowserServices.security
        // Strict tracking protection is passed only when lockdown is off; under lockdown it is
        // sent as false and lockdown is sent on its own.
        NativeWebContents.nativeSetContentSettings(
            webContents,
            !permissions.blocksJavaScript(documentUrl),
            !permissions.blocksImages(documentUrl),
            BrowserServices.settings.allowsPopups(),
            BrowserServices.experience.forceDarkPages(),
            !security.lockdownEnabled() && BrowserServices.settings.strictTrackingProtection(),
            security.lockdownEnabled(),
            permissions.allowsAutoplay(documentUrl),
            isNightMode(),
        )
    }

    /**
     * Pushes the user-agent override resolved for this engine; the same
     * resolution is applied only once.
     */
    private fun applyUserAgent() {
        if (destroyed) return
        val settings = BrowserServices.settings
        val resolved = runCatching {
            // Any throw while reading or resolving the agent makes `getOrNull` return null, and
            // nothing is applied.
            val runtimeUserAgent = NativeWebContents.nativeUserAgent()
            // The version is the text between `Chrome/` and the next space, or to the end of the
            // string; without `Chrome/` the empty result becomes null.
            val chromeVersion = runtimeUserAgent
                ?.substringAfter("Chrome/", "")
                ?.let { it.substringBefore(' ', it) }
                ?.takeIf { it.isNotBlank() }
            UserAgents.resolve(
                context.applicationContext,
                settings.userAgent,
                settings.requestDesktopSite(),
                settings.userAgentSuffix(),
                UserAgentEngine.CHROMIUM,
                chromeVersion,
                runtimeUserAgent,
            )
        }.getOrNull() ?: return
        // A resolution without an agent string leaves the current override untouched.
        val userAgent = resolved.userAgent ?: return
        // Keying on profile as well as agent means a profile switch with an identical agent string
        // is still pushed.
        val applied = resolved.profile + "\u0000" + userAgent
        if (applied == appliedUserAgent) return
        // Recorded before the native call, so a refused override is not retried until the
        // resolution changes.
        appliedUserAgent = applied
        try {
            applySurfaceUserAgent(webContents, userAgent, resolved)
        } catch (t: Throwable) {
            Log.w("ChromiumEngine", "userAgent: the runtime refused the override", t)
        }
    }

    /**
     * Converts a percentage into Chromium's zoom level, which counts steps on a
     * 1.2x scale: the level is the logarithm of the factor to base 1.2.
     */
    private fun applyZoomPercent(percent: Int) {
        // Zero or negative percentages are ignored, since their logarithm is undefined.
        if (percent <= 0) return
        // The divisor is ln(1.2). Example: 120% gives ln(1.2)/ln(1.2) = 1 level, 150% gives about
        // 2.22 levels, and 100% gives 0.
        val level = ln(percent / 100.0) / 0.18232159653038368
        val levels = ZoomLevels.levels
        // Clamped to the first and fourteenth entries of `ZoomLevels.levels`.
        val clamped = level.coerceIn(levels[0], levels[13])
        // Skips the native write when the page already sits at the clamped level.
        if (clamped == HostZoomMapImpl.a(GEN_JNI.org_chromium_content_browser_HostZoomMapImpl_getZoomLevel(webContents))) return
        GEN_JNI.org_chromium_content_browser_HostZoomMapImpl_setZoomLevel(webContents, clamped, HostZoomMapImpl.a(clamped))
    }

    /**
     * Does nothing when the runtime has no gesture listener manager for this `WebContents`; the
     * flag is set only when registration succeeds.
     */
    private fun attachScrollReporter() {
        if (destroyed || scrollReporterAttached) return
        val manager = GestureListenerManagerImpl.c(webContents) ?: return
        try {
            manager.a(scrollReporter, 2)
            scrollReporterAttached = true
        } catch (t: Throwable) {
            Log.w("ChromiumEngine", "scroll: the runtime refused the scroll listener", t)
        }
    }

    // Chromium scrolls in the renderer, so the view's own scroll events are
    // synthesised from the reported offsets and passed on to a nested parent.
    private fun reportScrollOffset(offsetY: Int) {
        // Repeated offsets are dropped, so several gesture callbacks for the same position produce
        // one event.
        if (destroyed || offsetY == reportedScrollOffsetY) return
        val oldY = reportedScrollOffsetY
        reportedScrollOffsetY = offsetY
        // Example: the offset moves from 120 to 200, giving `onScrollChanged(0, 200, 0, 120)` and
        // a nested delta of 80.
        onScrollChanged(0, offsetY, 0, oldY)
        // The same check that `hasNestedScrollingParent` returns; the delta goes out as consumed
        // dy through the call `dispatchNestedScroll` uses.
        if (nestedScrollingHelper.f(0)) {
            nestedScrollingHelper.d(0, offsetY - oldY, 0, 0, null, 0, null)
        }
    }

    /**
     * Unchanged values skip the native call; otherwise the full policy is pushed with the current
     * first-party flag.
     */
    fun setThirdPartyCookiesEnabled(enabled: Boolean) {
        if (acceptThirdPartyCookies == enabled) return
        acceptThirdPartyCookies = enabled
        applyCookiePolicy()
    }

    fun setCookiesEnabled(enabled: Boolean) {
        if (acceptCookies == enabled) return
        acceptCookies = enabled
        applyCookiePolicy()
    }

    /**
     * Sends both flags together, because the native call takes the whole policy at once.
     */
    private fun applyCookiePolicy() {
        if (destroyed || !cookiePolicySupported) return
        try {
            NativeWebContents.nativeSetCookiePolicy(webContents, acceptCookies, acceptThirdPartyCookies)
        } catch (t: Throwable) {
            Log.w("ChromiumEngine", "cookies: the runtime refused the cookie policy", t)
        }
    }

    /**
     * Throws from the runtime are logged and swallowed, so a failed request leaves the cookie
     * state unchanged.
     */
    internal fun requestCookieSnapshot() {
        if (destroyed || !cookieQuerySupported) return
        try {
            NativeWebContents.nativeRequestCookies(webContents)
        } catch (t: Throwable) {
            Log.w("ChromiumEngine", "cookies: the runtime refused the query", t)
        }
    }

    // ------------------------------------------------------------------
    // Headers and permitted hosts
    // ------------------------------------------------------------------

    fun addHttpHeader(name: String, value: String) {
        // The user agent is owned by the override, not by request headers.
        if (name.equals(USER_AGENT_HEADER, ignoreCase = true)) return
        // Keys are stored case-sensitively, so names differing only in case become separate
        // headers; a repeated name replaces its value.
        requestHeaders[name] = value
    }

    fun removeHttpHeader(name: String) {
        requestHeaders.remove(name)
    }

    fun addPermittedHostname(hostname: String) {
        permittedHosts.add(hostname)
    }

    fun addPermittedHostnames(hostnames: Collection<String>) {
        permittedHosts.addAll(hostnames)
    }

    fun removePermittedHostname(hostname: String) {
        permittedHosts.remove(hostname)
    }

    fun clearPermittedHostnames() {
        permittedHosts.clear()
    }

    fun getPermittedHostnames(): List<String> = permittedHosts.toList()

    // With no permitted hosts every URL is allowed; otherwise the host must be
    // one of them or a subdomain of one.
    fun isPermittedUrl(url: String?): Boolean {
        // With no permitted hosts the method never parses the URL, so even null is allowed.
        if (permittedHosts.isEmpty()) return true
        // With hosts configured, a null URL, a URL without a host, or one whose host or user info
        // fails the `UrlPatterns` checks is refused.
        val uri = url?.let { Uri.parse(it) }
        val host = uri?.host
        val userInfo = uri?.userInfo
        if (host != null &&
            UrlPatterns.hostPattern.e(host) &&
            (userInfo == null || UrlPatterns.userInfoPattern.e(userInfo)) &&
            permittedHosts.isNotEmpty()
        ) {
            for (permitted in permittedHosts) {
                // Matching is by label boundary: with `example.com` permitted, `a.example.com`
                // passes but `badexample.com` does not.
                if (host == permitted || host.endsWith(".$permitted")) return true
            }
        }
        return false
    }

    // ------------------------------------------------------------------
    // Page operations
    // ------------------------------------------------------------------

    override fun setDownloadHandler(handler: DownloadHandler?) {
        // Without the delegate there is no download entry point, so the handler is ignored.
        if (!delegateAttached) return
        // The wrapper posts each request to the main thread and drops it once the view is
        // destroyed; a null handler yields a null callback, which clears it.
        val callback: ((DownloadRequest) -> Unit)? = handler?.let { h ->
            { request: DownloadRequest ->
                clientCallbacks.post {
                    if (!destroyed) h.onDownload(request)
                }
            }
        }
        delegate.downloadHandler = callback
        val bridge = ChromiumDownloadBridge
        // The bridge also receives the engine user agent, which is null when the runtime cannot
        // report one.
        if (bridge.isSupported) bridge.setHandler(callback, engineUserAgent())
    }

    /**
     * Failures become null instead of propagating.
     */
    private fun engineUserAgent(): String? =
        try { NativeWebContents.nativeUserAgent() } catch (_: Throwable) { null }

    override fun clearEngineCache(includeDiskFiles: Boolean) {
        // Only a disk-inclusive clear does anything, and it reaches only the current document's
        // origin: its Cache Storage and sessionStorage.
        if (destroyed || !includeDiskFiles) return
        evaluateScript(
            "(function() {\n  try {\n    if (window.caches && caches.keys) {\n      caches.keys().then(function(keys) { keys.forEach(function(k) { caches.delete(k); }); });\n    }\n    if (window.sessionStorage) sessionStorage.clear();\n  } catch (ignored) { }\n})();",
        ) { }
    }

    override fun createPrintAdapter(jobName: String): PrintDocumentAdapter? {
        if (destroyed) return null
        // The lambda lets the adapter see later whether this view has been destroyed.
        return ChromiumPrintDocumentAdapter(jobName, webContents) { !destroyed }
    }

    override fun evaluateScript(script: String, onResult: (String?) -> Unit) {
        if (destroyed) {
            onResult(null)
            return
        }
        // Exactly one outcome: the renderer's reply or, after the timeout or at
        // teardown, null.
        val delivered = AtomicBoolean(false)
        // `lateinit` lets the runnable refer to itself so it can remove itself from
        // `pendingScriptReplies`.
        lateinit var deliverNull: Runnable
        // Runs either after `SCRIPT_REPLY_TIMEOUT_MS` (5000 ms) or from `onDestroy`;
        // `compareAndSet` makes sure only one of the timeout path and the reply path calls
        // `onResult`.
        deliverNull = Runnable {
            pendingScriptReplies.remove(deliverNull)
            if (delivered.compareAndSet(false, true)) {
                Log.w("ChromiumEngine", "evaluateScript: no answer from the renderer (timeout or teardown)")
                onResult(null)
            }
        }
        // Tracked so that `onDestroy` can answer this caller immediately instead of waiting for
        // the timeout.
        pendingScriptReplies.add(deliverNull)
        clientCallbacks.postDelayed(deliverNull, SCRIPT_REPLY_TIMEOUT_MS)
        // When the reply wins, the timeout is cancelled and the JSON text is passed through
        // unchanged; a reply after the timeout is dropped.
        NativeWebContents.nativeEvaluateJavaScript(webContents, script) { resultJson ->
            if (delivered.compareAndSet(false, true)) {
                pendingScriptReplies.remove(deliverNull)
                clientCallbacks.removeCallbacks(deliverNull)
                onResult(resultJson)
            }
        }
    }

    override fun setBottomControls(
        heightPx: Int,
        onOffsetChanged: ((Int) -> Unit)?,
    ): Boolean {
        if (destroyed) return false
        // A missing offset callback or a negative height turns the controls off. Example:
        // `heightPx` 150 with a callback gives 150, while -1 gives 0.
        val height = if (onOffsetChanged == null || heightPx < 0) 0 else heightPx
        // The controls are enabled only after the runtime accepts the state update; on refusal
        // nothing below changes and false is returned.
        if (height > 0 && !updateBrowserControls(
                BROWSER_CONTROLS_BOTH,
                BROWSER_CONTROLS_SHOWN,
                false,
            )
        ) {
            return false
        }
        // Offsets from the view delegate go through `setBottomControlsOffsetAction` before
        // reaching the host callback.
        viewDelegate.onBottomControlsOffset =
            onOffsetChanged?.let { delivery -> { offset: Int -> setBottomControlsOffsetAction(delivery, offset) } }
        // Removing before adding keeps the layout listener registered at most once.
        renderView.removeOnLayoutChangeListener(contentSizeListener)
        if (height > 0) renderView.addOnLayoutChangeListener(contentSizeListener)
        // A changed height resets the controls to fully shown, resizes the page and tells Chromium
        // the controls height changed.
        if (delegate.bottomControlsHeightPx != height) {
            delegate.bottomControlsHeightPx = height
            delegate.bottomControlsFullyShown = true
            applyContentSize()
            webContents.notifyBrowserControlsHeightChanged()
        }
        return height > 0
    }

    internal fun updateBrowserControls(
        constraints: Int,
        current: Int,
        animate: Boolean,
    ): Boolean {
        // Once the runtime has refused, later calls return false without touching the natives.
        if (browserControlsAvailable == false) return false

        return try {
            NativeWebContents.nativeUpdateBrowserControlsState(webContents, constraints, current, animate)
            browserControlsAvailable = true
            true
        } catch (t: Throwable) {
            Log.w("ChromiumEngine", "browser controls: this Chromium runtime cannot move the toolbar", t)
            browserControlsAvailable = false
            false
        }
    }

    // The controls count as fully shown while the offset is zero.
    private fun setBottomControlsOffsetAction(
        onOffsetChanged: (Int) -> Unit,
        offsetPx: Int,
    ) {
        // Example: offset 0 counts as shown, and 40 means partly hidden; the page is resized only
        // when that state flips, not on every pixel.
        val visible = offsetPx <= 0
        if (delegate.bottomControlsFullyShown != visible) {
            delegate.bottomControlsFullyShown = visible
            applyContentSize()
            webContents.notifyBrowserControlsHeightChanged()
        }
        onOffsetChanged(offsetPx)
    }

    override fun clearFormState() {
    }

    override fun clearHistory() {
        if (!destroyed) navigationController.clearHistory()
    }

    override fun clearSiteData() {
        if (destroyed) return
        try {
            NativeWebContents.nativeDeleteAllCookies(webContents)
        } catch (t: Throwable) {
            Log.w("ChromiumEngine", "clearSiteData: cookie deletion failed", t)
        }
        // The shared cookie snapshot is reset so it no longer reports deleted cookies, even if
        // native deletion failed.
        CookieSnapshot.cookies = emptyMap()
        CookieSnapshot.loaded = false
        // The script reaches only the storage of the current document's origin; its result is
        // ignored.
        evaluateScript(
            "(function() {\n  try { if (window.localStorage) localStorage.clear(); } catch (ignored) { }\n  try { if (window.sessionStorage) sessionStorage.clear(); } catch (ignored) { }\n  try {\n    if (window.caches && caches.keys) {\n      caches.keys().then(function(keys) { keys.forEach(function(k) { caches.delete(k); }); });\n    }\n  } catch (ignored) { }\n  try {\n    if (window.indexedDB && indexedDB.databases) {\n      indexedDB.databases().then(function(dbs) {\n        dbs.forEach(function(db) { if (db.name) indexedDB.deleteDatabase(db.name); });\n      });\n    }\n  } catch (ignored) { }\n})();",
        ) { }
    }

    override fun applyContentBlockingPolicy(policy: ContentBlockingPolicy) {
        if (destroyed) return
        ChromiumContentFilterInstaller.apply(context, this, policy)
    }

    internal fun injectCosmeticFilter(url: String) {
        // Only pages whose URL starts with `http`, which this view requested filtering for, and
        // whose site has blocking enabled get cosmetic filters.
        if (url.startsWith("http") &&
            ChromiumContentFilterInstaller.isRequestedBy(this) &&
            ChromiumContentFilterInstaller.isBlockingEnabledForSite(url)
        ) {
            // Runs in `settingsScope`, so pending injections are cancelled by `onDestroy`.
            settingsScope.launch {
                buildAndInjectCosmeticFilter(url)
            }
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (destroyed) return false
        // Results go to the window's intent request tracker; without one the result is not handled
        // here.
        val tracker = window.intentRequestTracker ?: return false
        return tracker.onActivityResult(requestCode, resultCode, data)
    }

    override fun handleFilePickerResult(resultCode: Int, data: Intent?): Boolean = false

    override suspend fun handleDesktopModeToggle(desktopMode: Boolean) {
        if (destroyed) return
        // Both stores are written before the agent is re-resolved, so `applyUserAgent` already
        // sees the new desktop flag.
        BrowserServices.settings.setDesktopSite(desktopMode)
        BrowserServices.experience.setDesktopMode(desktopMode)
        // Applied directly instead of waiting for the settings flow, so the reload that follows
        // uses the new agent.
        applyUserAgent()
        navigationController.b()
        reload()
    }

    override suspend fun captureContent(width: Int, height: Int): Bitmap? {
        if (destroyed) return null
        // No render widget host view means nothing can be captured, and null is returned.
        val hostView = webContents.renderWidgetHostView ?: return null
        // The snapshot directory under the cache dir is created off the main thread before the
        // native write.
        val directory = withContext(Dispatchers.IO) {
            File(context.cacheDir, SNAPSHOT_DIRECTORY).also { it.mkdirs() }
        }
        // The native callback resumes the coroutine with the written file path, and the bitmap is
        // then decoded from that file on the IO dispatcher.
        val path = suspendCancellableCoroutine<String?> { continuation ->
            val callback = Callback<String> { result -> continuation.resume(result) }
            val impl = hostView as RenderWidgetHostViewImpl
            if (impl.a == 0L) {
                callback.onResult("RWHVA already destroyed!")
            } else {
                GEN_JNI.org_chromium_content_browser_RenderWidgetHostViewImpl_writeContentBitmapToDiskAsync(
                    impl.a,
                    width,
                    height,
                    directory.absolutePath,
                    callback,
                )
            }
        } ?: return null
        return withContext(Dispatchers.IO) { BitmapFactory.decodeFile(path) }
    }

    override suspend fun highlightText(query: String) {
        // The query is stored even after destroy, and `nextHighlight` and `prevHighlight` act only
        // while it is non-empty.
        lastQuery = query
        if (destroyed) return
        // An empty query clears highlights instead of running a search.
        if (query.isEmpty()) {
            clearHighlight()
        } else {
            FindInPage.highlightScript(context, query)?.let { evaluateScript(it) { } }
        }
    }

    override suspend fun clearHighlight() {
        lastQuery = ""
        if (destroyed) return
        // The helper script and the find helper's clear call run as one evaluation; a null script
        // means nothing is run.
        FindInPage.script(context)?.plus(";window.demoappFind.clear();")?.let { evaluateScript(it) { } }
    }

    override suspend fun nextHighlight() {
        // Stepping needs a previous non-empty query from `highlightText`.
        if (destroyed || lastQuery.isEmpty()) return
        FindInPage.script(context)?.plus(";window.demoappFind.next();")?.let { evaluateScript(it) { } }
    }

    override suspend fun prevHighlight() {
        if (destroyed || lastQuery.isEmpty()) return
        FindInPage.script(context)?.plus(";window.demoappFind.previous();")?.let { evaluateScript(it) { } }
    }

    override suspend fun hitTest(): HitTestResult = lastHitTest

    // Runs the reader script on the current page and loads its HTML result in
    // place, as long as the page has not changed meanwhile.
    override suspend fun toggleReaderMode() {
        if (destroyed) return
        // The URL is captured before any async work, so a reply for a page that has since changed
        // is discarded.
        val sourceUrl = getCurrentUrl()
        val script = ReaderMode.script(context)
        // The check and the evaluation start on the main thread.
        withContext(Dispatchers.Main.immediate) {
            if (!destroyed && getCurrentUrl() == sourceUrl) {
                evaluateScript(script) { result ->
                    if (result != null && result != "null") {
                        // The reply is JSON text, so it is wrapped in brackets and read back as a
                        // string. Example: the reply `"<p>a</p>"`, with its quotes, becomes the
                        // HTML `<p>a</p>`.
                        val html = JSONArray("[$result]").getString(0)
                        val encoded = Base64.encodeToString(html.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                        clientCallbacks.post {
                            // Checked again after the reply, since the page may have navigated
                            // while the script ran.
                            if (!destroyed && getCurrentUrl() == sourceUrl) {
                                // The HTML is loaded as base64 data without `hostRequestedUrl`, so
                                // this navigation goes through the full checks in
                                // `shouldOverrideNavigation`.
                                val params = LoadUrlParams.createLoadDataParamsWithBaseUrl(
                                    encoded,
                                    "text/html",
                                    true,
                                    null,
                                    null,
                                    "UTF-8",
                                )
                                params.setOverrideUserAgent(2)
                                navigationController.a(params)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun zoomPage(increase: Boolean): Boolean {
        if (destroyed) return false
        val current = HostZoomMapImpl.a(GEN_JNI.org_chromium_content_browser_HostZoomMapImpl_getZoomLevel(webContents))
        // One step changes the zoom factor by 10%.
        val levels = ZoomLevels.levels
        // 0.5227585849295786 is ln(1.1)/ln(1.2), one 10% factor step in levels. Example: level 0
        // (100%) becomes 0.5228, which is 110%.
        val target = (current + if (increase) 0.5227585849295786 else -0.5227585849295786)
            .coerceIn(levels[0], levels[13])
        // Returns false at either clamp limit, when the step would not change the level.
        if (target == current) return false
        GEN_JNI.org_chromium_content_browser_HostZoomMapImpl_setZoomLevel(webContents, target, HostZoomMapImpl.a(target))
        return true
    }

    fun setPrivateSession(enabled: Boolean) {
        // The profile is fixed when the surface is built; a mismatch is only logged and changes
        // nothing.
        if (enabled != isPrivateSession()) {
            Log.w(
                "ChromiumEngine",
                "setPrivateSession($enabled) does not match the profile this surface was built on (private=" +
                    isPrivateSession() + "); rebuild the surface to change it",
            )
        }
    }

    override fun shouldOverrideNavigation(
        url: String,
        isMainFrame: Boolean,
        isRedirect: Boolean,
        hasUserGesture: Boolean,
    ): Boolean {
        val client = engineClient
        // Subframes and destroyed views are never blocked here.
        if (!isMainFrame || destroyed) return false
        // A URL outside the permitted hosts is blocked unless it is the host's own request with an
        // internal scheme, such as the data-URL error document loaded by `showErrorDocument`.
        if (!isPermittedUrl(url) && !(url == hostRequestedUrl && isEngineInternalUrl(url))) return true
        // A host-requested URL passes once; clearing it means a later navigation to the same URL
        // is checked again.
        if (url == hostRequestedUrl) {
            hostRequestedUrl = null
            return false
        }
        // A client that throws counts as not overriding.
        if (client != null && runCatching { client.shouldOverrideUrlLoading(url) }.getOrDefault(false)) {
            return true
        }
        // Internal schemes are left to Chromium and never reach the external-app router.
        if (isEngineInternalUrl(url)) return false
        return routeExternalNavigation(url)
    }

    override fun ownsWebContents(webContents: Any): Boolean = !destroyed && webContents == this.webContents

    // ------------------------------------------------------------------
    // View lifecycle
    // ------------------------------------------------------------------

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A destroyed view never re-registers the draw listener.
        if (!destroyed) viewTreeObserver.addOnDrawListener(firstFrameDrawListener)
    }

    override fun onDetachedFromWindow() {
        // Skipped when the view tree observer is no longer alive, since calling it then would
        // throw.
        if (viewTreeObserver.isAlive) viewTreeObserver.removeOnDrawListener(firstFrameDrawListener)
        super.onDetachedFromWindow()
    }

    override fun onResume() {
        if (!destroyed) webContents.updateWebContentsVisibility(2)
    }

    override fun onPause() {
        if (!destroyed) webContents.updateWebContentsVisibility(0)
    }

    override fun onDestroy() {
        // The scope is cancelled even on a repeated call, before the `destroyed` guard.
        settingsJob = null
        try {
            settingsScope.cancel()
        } catch (_: Throwable) {
        }
        if (destroyed) return
        destroyed = true
        // Every waiting script caller receives null before the WebContents goes.
        pendingScriptReplies.toList().forEach { it.run() }
        pendingScriptReplies.clear()
        // Clears the timeouts just answered and any posted client events, error-cover releases or
        // routed loads.
        clientCallbacks.removeCallbacksAndMessages(null)
        errorDocumentHeld = false
        firstFramePending = false
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnDrawListener(firstFrameDrawListener)
        }
        engineClient = null
        // Hooks are detached and listeners released before the native objects are destroyed, so no
        // callback reaches a destroyed `WebContents`.
        ChromiumNavigationRouter.detach(this)
        ChromiumContentFilterInstaller.release(this)
        ChromiumDownloadBridge.clearHandler(delegate.downloadHandler)
        delegate.downloadHandler = null
        delegate.onRepostFormWarning = null
        delegate.onOpenNewWindow = null
        viewDelegate.release()
        renderView.removeOnLayoutChangeListener(contentSizeListener)
        repostDialog?.dismiss()
        repostDialog = null
        ChromiumPermissionBridge.detachWindow(window)
        ChromiumDialogBridge.detachWindow(window)
        ChromiumFaviconBridge.release(webContents)
        releaseScrollReporter()
        // Passing null to the observer is the last step before teardown of the native objects.
        observer.observe(null)
        removeAllViews()
        // Render view, then `WebContents`, then window: each is destroyed after everything that
        // referred to it.
        renderView.destroy()
        webContents.destroy()
        window.destroy()
    }

    // ------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------

    private val navigationController: NavigationController
        get() = webContents.navigationController

    private fun loadParamsFor(url: String): LoadUrlParams {
        val params = LoadUrlParams(url)
        // 2: always apply the surface's user-agent override.
        params.setOverrideUserAgent(2)
        // `toMap` copies the headers, so later header changes do not affect a load already issued;
        // an empty header map is not set at all.
        if (requestHeaders.isNotEmpty()) params.setExtraHeaders(requestHeaders.toMap())
        return params
    }

    // Resolves the long-pressed element in the document into a hit-test result.
    private fun resolveLongPressTarget() {
        if (destroyed) return
        // The press point is divided by device pixel ratio times visual-viewport scale. Example: x
        // 540 on a ratio-3 screen at scale 1 is CSS x 180. Phone and mail links are checked before
        // images, so a `tel:` link wrapping an image is reported as PHONE.
        evaluateScript(
            """
            (function() {
              const viewportScale = (window.visualViewport && window.visualViewport.scale) || 1;
              const scale = (window.devicePixelRatio || 1) * viewportScale;
              const element = document.elementFromPoint(${lastLongPressX / 1.0f} / scale, ${lastLongPressY / 1.0f} / scale);
              if (!element) return { type: "UNKNOWN", extra: null };
              const anchor = element.closest ? element.closest("a[href]") : null;
              const image = element.closest ? element.closest("img[src]") : null;
              const href = anchor ? anchor.href : "";
              if (href.startsWith("tel:")) return { type: "PHONE", extra: href.slice(4) };
              if (href.startsWith("mailto:")) return { type: "EMAIL", extra: href.slice(7) };
              if (image) return { type: anchor ? "IMAGE_LINK" : "IMAGE", extra: image.currentSrc || image.src };
              if (href) return { type: "LINK", extra: href };
              return { type: "UNKNOWN", extra: null };
            })()
            """.trimIndent(),
        ) { json ->
            val result = json?.let { parseHitTestResult(it) } ?: HitTestResult()
            // A timed-out or null reply still updates `lastHitTest` with the empty default and
            // raises `onLongPress`.
            lastHitTest = result
            dispatchClientEvent { it.onLongPress(result) }
        }
    }

    private fun parseHitTestResult(json: String): HitTestResult {
        return try {
            val value = JSONObject(json)
            // A JSON null or blank `extra` becomes null in the result.
            val extra = if (value.isNull("extra")) "" else value.optString("extra")
            // An unknown type name makes `valueOf` throw, which yields the empty default result.
            HitTestResult(
                HitTestType.valueOf(value.optString("type", "UNKNOWN")),
                if (extra.isBlank()) null else extra,
            )
        } catch (_: Throwable) {
            HitTestResult()
        }
    }

    internal fun releaseErrorDocumentSurface() {
        // Idempotent: a second call, or the delayed timeout after a frame release, does nothing.
        if (!errorDocumentHeld) return
        errorDocumentHeld = false
        clientCallbacks.removeCallbacks(releaseErrorDocumentHold)
        errorDocumentCover?.visibility = View.GONE
    }

    // Waits two animation frames so the new document has been drawn under the cover.
    internal fun releaseErrorDocumentSurfaceAfterNextFrame() {
        if (!errorDocumentHeld) return
        // Two nested `postOnAnimation` calls delay the release by two animation frames.
        postOnAnimation {
            postOnAnimation { releaseErrorDocumentSurface() }
        }
    }

    /**
     * Compares the lowercase text before the first colon. Example: `JavaScript:void(0)` yields
     * `javascript`, which is internal; a string with no colon yields an empty scheme, which is
     * not.
     */
    private fun isEngineInternalUrl(url: String): Boolean =
        url.substringBefore(':', "").lowercase(Locale.ROOT) in ENGINE_INTERNAL_SCHEMES

    private fun showRepostDialog() {
        // The first action and the second map to `navigationController.d()` and `c()`; cancelling
        // the dialog takes the same path as the second action.
        val dialog = BrowserServices.dialogs.createRepostDialog(
            context,
            { if (!destroyed) navigationController.d() },
            { if (!destroyed) navigationController.c() },
        )
        dialog.setOnCancelListener {
            if (!destroyed) navigationController.c()
        }
        // Clearing the reference on dismiss allows a later warning to show a new dialog.
        dialog.setOnDismissListener { repostDialog = null }
        repostDialog = dialog
        dialog.show()
    }

    internal fun applyContentSize() {
        if (destroyed) return
        val width = renderView.width
        val height = renderView.height
        // Before layout, or at zero size, the page size is left alone.
        if (width <= 0 || height <= 0) return
        // Bottom controls that resize the view take their height from the page.
        val bottomSpace =
            if (!inFullscreen && delegate.controlsResizeView()) delegate.bottomControlsHeightPx else 0
        // Example: a 1080x2000 render view with 150 px resizing controls gives 1080x1850;
        // fullscreen gives the full 2000, and the height never drops below 1.
        webContents.setSize(width, (height - bottomSpace).coerceAtLeast(1))
    }

    private fun errorDocumentBackground(): Int {
        // The theme's background string is parsed; a missing theme or an unparsable color falls
        // back to the fixed dark or light color for the night mode.
        val theme = runCatching { BrowserServices.themes.currentTheme(context) }.getOrNull()
        if (theme != null) {
            runCatching { Color.parseColor(theme.backgroundColor) }.getOrNull()?.let { return it }
        }
        return if (isNightMode()) ERROR_COVER_DARK else ERROR_COVER_LIGHT
    }

    private fun isNightMode(): Boolean =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES

    private fun themeBackgroundColor(): Int? {
        val typedValue = TypedValue()
        // Only a resolvable attribute of a color type is used; other attribute types also return
        // null.
        if (!context.theme.resolveAttribute(
                android.R.attr.colorBackground,
                typedValue,
                true,
            )
        ) {
            return null
        }
        return typedValue.data.takeIf {
            typedValue.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT
        }
    }

    internal fun dispatchClientEvent(event: (EngineClient) -> Unit) {
        // No client means the event is dropped instead of queued.
        val client = engineClient ?: return
        // The client is captured now, and the event runs later only if the view is alive and the
        // same client instance is still set, so a replaced client never gets a stale event.
        clientCallbacks.post { if (!destroyed && engineClient === client) event(client) }
    }

    // Covers the surface until the error document has been drawn.
    private fun holdSurfaceForErrorDocument() {
        if (errorDocumentHeld) return
        errorDocumentHeld = true
        // The cover is added once, full size, without clicks or accessibility focus, and reused
        // afterwards.
        val cover = errorDocumentCover ?: View(context).also {
            it.isClickable = false
            it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            errorDocumentCover = it
        }
        cover.setBackgroundColor(errorDocumentBackground())
        // Brought above the render view so the swap to the error document is not seen.
        cover.bringToFront()
        cover.visibility = View.VISIBLE
        clientCallbacks.removeCallbacks(releaseErrorDocumentHold)
        // Any previous timeout is replaced, so the cover is released at the latest 1500 ms after
        // the most recent hold.
        clientCallbacks.postDelayed(releaseErrorDocumentHold, ERROR_DOCUMENT_HOLD_TIMEOUT_MS)
    }

    // Returns true when the link was handled here, so Chromium does not open it as well.
    private fun routeExternalNavigation(url: String): Boolean {
        // Lambda targets given by the router are loaded later from the main-thread queue through
        // `loadEngineUrl`.
        val decision = runCatching {
            externalNavigationRouter.route(
                url,
                BrowserServices.settings.openLinksInApps(),
                BrowserServices.experience.confirmExternalApps(),
                BrowserServices.settings.confirmExternalSchemes(),
            ) { target: String ->
                clientCallbacks.post { loadEngineUrl(target) }
            }
        }.getOrElse { error ->
            Log.w("ChromiumEngine", "routeExternalNavigation: link policy could not be applied", error)
            ExternalNavigationResult.NotHandled
        }
        // LoadInApp blocks the current navigation and posts a host load of the new URL, which then
        // passes as a host request; Handled blocks it; NotHandled, including a router failure,
        // lets Chromium continue.
        return when (decision) {
            is ExternalNavigationResult.LoadInApp -> {
                clientCallbacks.post { loadEngineUrl(decision.url) }
                true
            }
            ExternalNavigationResult.Handled -> true
            ExternalNavigationResult.NotHandled -> false
        }
    }

    internal fun handleNavigationFailure(failedUrl: String, errorCode: Int) {
        if (destroyed) return
        // -3: the load was aborted.
        if (errorCode == -3) return
        // Failures are keyed by URL and code together, so the same URL with a new code is reported
        // again.
        val failure = failedUrl to errorCode
        if (lastReportedFailure == failure) return
        lastReportedFailure = failure
        // Progress is forced to 100 first, so the client sees the load as finished before the
        // error arrives.
        reportLoadComplete()
        // Only codes listed in `CERTIFICATE_ERRORS` raise the dialog.
        if (CERTIFICATE_ERRORS.containsKey(errorCode)) reportCertificateError(errorCode)
        dispatchClientEvent { it.onLoadError(failedUrl, "Chromium error $errorCode") }
        showErrorDocument(failedUrl, errorCode)
    }

    private fun reportCertificateError(errorCode: Int) {
        val kind = CERTIFICATE_ERRORS[errorCode] ?: return
        val activity = context as? Activity
        // The dialog is shown only with an `Activity` context that is neither finishing nor
        // destroyed.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            clientCallbacks.post {
                try {
                    BrowserServices.dialogs.showCertificateError(activity, kind)
                } catch (t: Throwable) {
                    Log.w("ChromiumEngine", "reportCertificateError: dialog refused", t)
                }
            }
        }
    }

    internal fun reportLoadComplete() {
        // Already at 100 means completion was reported, so it is not sent twice.
        if (getLoadProgress() == 100) return
        loadProgress = 100
        dispatchClientEvent { it.onProgressChanged(100) }
    }

    private fun showErrorDocument(failedUrl: String, errorCode: Int) {
        if (destroyed) return
        if (errorCode == -3) return
        // An error document already on screen is not replaced by another one.
        val currentUrl = webContents.visibleUrl?.b()
        // The error document is already on screen.
        if (currentUrl != null &&
            currentUrl.startsWith("data:text/html;charset=utf-8,") &&
            currentUrl.contains("torlelio-error-page")
        ) {
            return
        }
        // A null build result aborts after a log line, with no cover and no load.
        val html = ErrorPages.build(context, failedUrl, errorCode, ErrorPageEngine.CHROMIUM)
        // `Uri.encode` escapes the HTML so it can sit in the data URL after the charset prefix.
        val target = html?.let { "data:text/html;charset=utf-8," + Uri.encode(it) }
        if (target == null) {
            Log.w("ChromiumEngine", "showErrorDocument: the error document could not be built")
            return
        }
        // Set before the load, so `getCurrentUrl` reports the failed URL as soon as the data URL
        // is visible.
        errorDocumentForUrl = failedUrl
        holdSurfaceForErrorDocument()
        // Posted at the front of the main queue so the error load runs before other pending work.
        clientCallbacks.postAtFrontOfQueue {
            if (!destroyed) {
                // Marks the data URL as host-requested, so `shouldOverrideNavigation` lets it
                // through even with permitted hosts configured.
                hostRequestedUrl = target
                navigationController.a(loadParamsFor(target))
            }
        }
    }

    // ------------------------------------------------------------------
    // Nested scrolling
    // ------------------------------------------------------------------

    override fun hasNestedScrollingParent(): Boolean = nestedScrollingHelper.f(0)

    override fun isNestedScrollingEnabled(): Boolean = nestedScrollingHelper.d

    fun setNestedScrolling(enabled: Boolean) {
        setNestedScrollingEnabled(enabled)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollingHelper.g(enabled)
    }

    /**
     * False after destroy; otherwise the answer comes from `ContentView`.
     */
    override fun canScrollVertically(direction: Int): Boolean =
        !destroyed && contentView.canScrollVertically(direction)

    /**
     * Each NestedScrollingChild method forwards to `nestedScrollingHelper`, passing 0 where the
     * helper takes an extra argument.
     */
    override fun startNestedScroll(axes: Int): Boolean =
        nestedScrollingHelper.h(axes, 0)

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
    ): Boolean = nestedScrollingHelper.c(dx, dy, 0, consumed, offsetInWindow)

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
    ): Boolean = nestedScrollingHelper.d(
        dxConsumed,
        dyConsumed,
        dxUnconsumed,
        dyUnconsumed,
        offsetInWindow,
        0,
        null,
    )

    override fun stopNestedScroll() {
        nestedScrollingHelper.i(0)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        nestedScrollingHelper.b(velocityX, velocityY)

    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean,
    ): Boolean = nestedScrollingHelper.a(velocityX, velocityY, consumed)

    /**
     * Chromium scrolls its own compositor surface, so scroll changes are
     * reported from the renderer only while a listener is set.
     */
    override fun setOnScrollChangeListener(listener: View.OnScrollChangeListener?) {
        // Offsets are reported only while a listener is set, so nested scroll dispatch from
        // `reportScrollOffset` also happens only then.
        super.setOnScrollChangeListener(listener)
        if (listener == null) {
            releaseScrollReporter()
        } else {
            attachScrollReporter()
        }
    }

    private fun releaseScrollReporter() {
        if (!scrollReporterAttached) return
        // Cleared first, so a failure below cannot leave the view marked as attached.
        scrollReporterAttached = false
        try {
            val manager = GestureListenerManagerImpl.c(webContents) ?: return
            // Removal happens only when the manager's checks pass; any throw is ignored.
            if (manager.z.b(scrollReporter) && manager.H != 0L) {
                manager.B.remove(scrollReporter)
                manager.g()
            }
        } catch (_: Throwable) {
        }
    }

    private companion object {
        /**
         * The two controls constants are the constraint and current-state values that
         * `setBottomControls` passes to `updateBrowserControls`.
         */
        const val BROWSER_CONTROLS_BOTH = 3
        const val BROWSER_CONTROLS_SHOWN = 1
        const val ERROR_COVER_DARK = -15658216
        const val ERROR_COVER_LIGHT = -263170
        const val ERROR_DOCUMENT_HOLD_TIMEOUT_MS = 1500L
        const val FIRST_FRAME_TIMEOUT_MS = 5000L
        const val SCRIPT_REPLY_TIMEOUT_MS = 5000L
        const val SNAPSHOT_DIRECTORY = "engine-snapshots"
        const val STATE_ENTRIES = "demoapp.chromium.session.entries"
        const val USER_AGENT_HEADER = "User-Agent"

        // Schemes Chromium handles itself; they are never routed externally.
        val ENGINE_INTERNAL_SCHEMES = setOf(
            "about", "data", "blob", "javascript", "file", "content", "chrome",
            "chrome-error", "chrome-native", "chrome-untrusted", "quicksearch",
        )

        // Chromium certificate net errors mapped to the kind passed to the certificate-error dialog.
        val CERTIFICATE_ERRORS: Map<Int, Int> = mapOf(
            -200 to 2,
            -201 to 4,
            -202 to 3,
            -203 to 5,
            -204 to 5,
            -205 to 5,
            -206 to 3,
            -207 to 5,
            -208 to 5,
            -210 to 3,
            -211 to 5,
            -212 to 5,
            -213 to 5,
            -214 to 5,
            -215 to 5,
            -216 to 5,
        )
    }
}

/**
 * Applies `userAgent` to `webContents`, through the resolved profile's override when that profile uses client hints.
 */
internal fun applySurfaceUserAgent(
    webContents: WebContents,
    userAgent: String,
    resolved: UserAgentOverride,
) {
    val profile = resolved.profile
    // The profile override is used only when the resolution asks for client hints and its profile
    // is one of `CLIENT_HINT_PROFILES`; every other case gets the plain override.
    if (resolved.useClientHints && profile in CLIENT_HINT_PROFILES) {
        NativeWebContents.nativeSetUserAgentProfileOverride(webContents, userAgent, profile)
    } else {
        NativeWebContents.nativeSetUserAgentOverride(webContents, userAgent)
    }
}

/** User-agent profiles that get the profile override, with their client hints. */
private val CLIENT_HINT_PROFILES = setOf("android_quick_search", "android_chrome", "android_opera")

private const val TAG = "ChromiumEngine"

private const val PERCENT_SCALE = 100.0

private const val PROGRESS_MAX = 100

// Zoom changes by this factor per step.
private const val ZOOM_STEP_FACTOR = 1.1
