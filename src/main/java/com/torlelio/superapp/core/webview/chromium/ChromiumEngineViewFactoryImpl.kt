/*
 * Builds Chromium-backed browser views and starts the Chromium browser process they depend on.
 * createView loads the native runtime library on an IO thread, then on the main thread finds the
 * Activity behind the context and calls buildView. buildView starts the browser process through
 * initializeBrowserProcess, creates a WebContents, applies the user agent profile, wires
 * delegates, autofill and the render view, and wraps the result in a ChromiumEngineView.
 * profileData runs the same process startup without a window, so profile data can be reached
 * without opening a tab. Startup settings are handed to Chromium as command-line switches that are
 * appended before the browser process starts.
 */
package com.torlelio.superapp.core.webview.chromium

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import org.chromium.base.CommandLine
import org.chromium.base.library_loader.LibraryLoader
import org.chromium.components.autofill.AutofillProvider
import org.chromium.components.embedder_support.view.ContentViewRenderView
import org.chromium.content.browser.selection.SelectionPopupControllerImpl
import org.chromium.content_public.browser.BrowserStartupController
import org.chromium.content_public.browser.WebContents
import org.chromium.ui.base.ActivityWindowAndroid
import org.chromium.ui.base.IntentRequestTracker
import org.chromium.ui.base.WindowAndroid
import unnamed.EngineDefaults
import unnamed.EngineKind
import unnamed.EngineViewFactory
import unnamed.LiquidGlassAttributes
import unnamed.UserAgentProfiles
import unnamed.WebTabController

class ChromiumEngineViewFactoryImpl : EngineViewFactory {
    override suspend fun createView(context: Context, privateSession: Boolean): View? {
        // A failed load is recorded as a flag instead of being thrown. initializeBrowserProcess
        // then retries the load on the main thread, where any error is caught by the runCatching
        // below.
        val libraryAvailable = withContext(Dispatchers.IO) {
            runCatching { System.loadLibrary(RUNTIME_LIBRARY) }.isSuccess
        }
        // Keeps the view built inside the main-thread block, so the catch below can destroy it if
        // cancellation arrives after creation but before the return.
        var createdView: View? = null
        try {
        val startup = withContext(Dispatchers.Main) {
            val activity = context.asActivity()
            if (activity == null) {
                Log.w(TAG, "createView: Chromium needs an Activity context")
                null
            } else {
                // Any exception from buildView is logged and turned into a null result, so callers
                // get null rather than a thrown startup error.
                runCatching { buildView(activity, privateSession, libraryAvailable) }
                    .onFailure { error -> Log.e(TAG, "createView: Chromium startup failed", error) }
                    .getOrNull()
                    .also { createdView = it }
            }
        }
        return startup
        } catch (cancellation: CancellationException) {
            // A view built before the cancellation must still be torn down.
            createdView?.let { view ->
                withContext(NonCancellable + Dispatchers.Main) {
                    (view as? WebTabController)?.onDestroy()
                }
            }
            // Rethrown after cleanup so the coroutine's cancellation still propagates.
            throw cancellation
        }
    }

    override suspend fun profileData(context: Context): ChromiumProfileDataBridge? {
        // Returns null when the application context is not an Application.
        val application = context.applicationContext as? Application ?: return null
        // Unlike createView, a load failure here is thrown to the caller.
        withContext(Dispatchers.IO) { System.loadLibrary(RUNTIME_LIBRARY) }
        return withContext(Dispatchers.Main) {
            // No window is passed, so the permission and dialog bridges are not attached on this
            // path.
            initializeBrowserProcess(
                application = application,
                libraryLoaded = true,
                window = null,
            )
            ChromiumProfileDataBridge
        }
    }

    private fun buildView(
        activity: Activity,
        privateSession: Boolean,
        libraryLoaded: Boolean,
    ): View? {
        val window = windowFor(activity)
        initializeBrowserProcess(activity.application, libraryLoaded, window)
        val renderView = ContentViewRenderView(activity)
        renderView.onNativeLibraryLoaded(window)
        // The exceptions thrown here and below are caught by the runCatching in createView and
        // become a null view.
        val webContents = NativeWebContents.nativeCreate(privateSession)
        if (webContents == null) {
            throw IllegalArgumentException("Chromium returned no WebContents; the browser process is not ready")
        }
        val processUserAgent = NativeWebContents.nativeUserAgent()
        if (processUserAgent == null) {
            throw IllegalArgumentException("Chromium returned no process user agent")
        }
        val userAgentSettings = EngineDefaults.userAgentSource
        // The version argument is the text between "Chrome/" and the next space. For "Chrome/X.Y
        // Mobile" that is "X.Y"; with no "Chrome/" the empty default becomes null.
        val userAgent = UserAgentProfiles.create(
            activity.applicationContext,
            userAgentSettings.userAgent,
            userAgentSettings.customUserAgentEnabled,
            userAgentSettings.userAgentPreset,
            EngineKind.CHROMIUM,
            // Version token between "Chrome/" and the next space, if any.
            processUserAgent.substringAfter("Chrome/", "").substringBefore(' ').ifBlank { null },
            processUserAgent,
        )
        // The native override and applySurfaceUserAgent share one runCatching. If either throws,
        // the WebContents is destroyed and startup fails, so no view is returned without the
        // profile-aware user agent.
        val profileOverrideApplied = runCatching {
            NativeWebContents.nativeSetUserAgentProfileOverride(
                webContents = webContents,
                userAgent = userAgent.readableUserAgent ?: processUserAgent,
                profile = userAgent.androidClientHintsJson,
            )
            applySurfaceUserAgent(
                webContents,
                userAgent.readableUserAgent ?: processUserAgent,
                userAgent,
            )
        }.isSuccess
        if (!profileOverrideApplied) {
            webContents.destroy()
            error("Chromium Engine Pack is missing the profile-aware user agent metadata entry point")
        }

        val columnView = ChromiumContentView(activity, webContents, privateSession)
        val viewDelegate = ChromiumViewAndroidDelegate(columnView)
        webContents.setDelegates(
            AUTOFILL_PROVIDER_NAME,
            viewDelegate,
            columnView,
            window,
            WebContents.createDefaultInternalsHolder(),
        )
        // The result is not kept; the call is made for the controller it attaches to webContents.
        SelectionPopupControllerImpl.fromWebContents(webContents)
        // The provider holds the activity only weakly and is also handed to viewDelegate.
        AutofillProvider(WeakReference(activity), columnView, webContents, PRODUCT_VERSION).also { autofill ->
            autofill.initialize()
            viewDelegate.autofillProvider = autofill
        }
        NativeWebContents.nativeInitializeAutofill(webContents)
        renderView.setCurrentWebContents(webContents)
        renderView.addView(
            columnView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            ),
        )
        // Focus moves to the content view so keyboard input reaches the page.
        columnView.requestFocus()

        return ChromiumEngineView(
            context = activity,
            webContents = webContents,
            renderView = renderView,
            contentView = columnView,
            viewDelegate = viewDelegate,
            window = window,
            isPrivateSession = privateSession,
        )
    }

    private fun initializeBrowserProcess(
        application: Application,
        libraryLoaded: Boolean,
        window: WindowAndroid?,
    ) {
        ChromiumProcessBootstrap.install(application)
        // The library is loaded here only when the IO-thread load in createView failed;
        // profileData loads it itself and passes true.
        if (!libraryLoaded) System.loadLibrary(RUNTIME_LIBRARY)
        LibraryLoader.getInstance().loadNow()
        LibraryLoader.getInstance().ensureInitialized()

        val quickSearchVersion = LiquidGlassAttributes.quickSearchVersion
        // Startup fails with IllegalStateException when the version is blank, so it must be set
        // before the first view or profile request.
        check(!quickSearchVersion.isBlank()) {
            "QuickSearch shared application version must be set before Chromium starts"
        }
        CommandLine.getInstance().appendSwitchWithValue(
            QUICK_SEARCH_VERSION_SWITCH,
            quickSearchVersion,
        )
        CommandLine.getInstance().appendSwitchWithValue(
            PRODUCT_NAME_SWITCH,
            LiquidGlassAttributes.productName,
        )
        // Both switches are appended before this call and before the browser process starts below.
        LibraryLoader.getInstance().switchCommandLineForWebView()
        if (window != null) {
            ChromiumPermissionBridge.attachWindow(window)
            ChromiumDialogBridge.attachWindow(window)
        }
        // Starts the browser processes synchronously, so the main thread blocks until startup
        // returns.
        BrowserStartupController.getInstance().startBrowserProcessesSync(
            1,
            false,
            false,
        )
        // Throws IllegalStateException if the started engine does not report the expected user
        // agent, which stops startup before DNS, memory pressure and Web Share setup.
        check(NativeWebContents.nativeHasExpectedUserAgent()) {
            "Chromium started with a Content Shell or mismatched Engine Pack user agent"
        }
        ChromiumEncryptedDns.apply()
        ChromiumMemoryPressure.install()
        ChromiumWebShare.onBrowserStarted()
    }

    /**
     * A ComponentActivity gets ChromiumActivityWindowAndroid; any other activity uses the stock
     * ActivityWindowAndroid.
     */
    private fun windowFor(activity: Activity): WindowAndroid =
        if (activity is ComponentActivity) {
            ChromiumActivityWindowAndroid(activity)
        } else {
            ActivityWindowAndroid(
                activity,
                true,
                IntentRequestTracker.createFromActivity(activity),
                null,
                false,
            )
        }

    /**
     * Walks the ContextWrapper chain through baseContext until it finds an Activity. It returns
     * null for any context that is neither an Activity nor a wrapper around one.
     */
    private fun Context.asActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.asActivity()
        else -> null
    }

    private companion object {
        const val RUNTIME_LIBRARY = "torlelio_chromium_runtime"
        const val AUTOFILL_PROVIDER_NAME = "Example Web"
        /**
         * The autofill provider name is reused as the product version passed to AutofillProvider.
         */
        val PRODUCT_VERSION = AUTOFILL_PROVIDER_NAME
    }
}

/**
 * Log tag used by createView's warning and error messages.
 */
private const val TAG = "ChromiumEngine"
/**
 * Name of the switch that carries the QuickSearch version into Chromium's command line.
 */
private const val QUICK_SEARCH_VERSION_SWITCH = "torlelio-quicksearch-version"
/**
 * Name of the switch that carries the product name into Chromium's command line.
 */
private const val PRODUCT_NAME_SWITCH = "torlelio-product-name"
