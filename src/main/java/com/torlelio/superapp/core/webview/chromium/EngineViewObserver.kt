/*
 * Relays the engine's primary-main-frame events to the owning view, updating the view's shared
 * state before each client callback. A navigation start stores and applies content settings and
 * announces the page. A commit arms the first-frame timeout, routes error pages to failure
 * handling and otherwise clears the recorded failure state. When loading stops, the view reports
 * completion and, for a normal page, takes a cookie snapshot, announces the finish and then
 * injects the cosmetic filter. The engine's own error document, recognized by its data URL prefix
 * and marker, is kept out of start and commit announcements.
 */
package com.torlelio.superapp.core.webview.chromium

import android.util.Log
import org.chromium.content_public.browser.NavigationHandle
import org.chromium.content_public.browser.WebContents
import org.chromium.content_public.browser.WebContentsObserver
import org.chromium.url.GURL

/**
 * Forwards the engine's [WebContents] events to [ChromiumEngineView] and its client callbacks.
 */
class EngineViewObserver(
    private val view: ChromiumEngineView,
    webContents: WebContents,
) : WebContentsObserver(webContents) {

    override fun didFailLoad(
        isInPrimaryMainFrame: Boolean,
        errorCode: Int,
        failingUrl: GURL,
        rfhLifecycleState: Int,
    ) {
        // Only a failure of the primary main frame ends the top-level load.
        if (!isInPrimaryMainFrame) return
        // The load is reported complete before failure handling, so a failed page still ends its
        // loading state.
        view.reportLoadComplete()
        val failedUrl = failingUrl.b()
        val resolvedErrorCode = errorCode
        view.handleNavigationFailure(failedUrl, resolvedErrorCode)
    }

    override fun didFinishNavigationInPrimaryMainFrame(navigationHandle: NavigationHandle) {
        // A navigation that did not commit leaves the view's state untouched.
        if (!navigationHandle.hasCommitted()) return
        val url = navigationHandle.url.b()
        if (url.isEmpty()) return

        val committedSameDocument = navigationHandle.isSameDocument
        // Arm the first-frame timeout for the committed navigation.
        view.firstFramePending = true
        // Removing the pending timeout before posting keeps only one armed, so it fires 5000 ms
        // after the latest commit rather than once per commit.
        view.clientCallbacks.removeCallbacks(view.firstFrameTimeout)
        view.clientCallbacks.postDelayed(view.firstFrameTimeout, 5000)
        // A cross-document navigation updates the browser controls, but only while the bottom
        // controls have a height.
        if (!committedSameDocument && view.delegate.bottomControlsHeightPx > 0) {
            view.updateBrowserControls(
                3,
                1,
                true,
            )
        }

        // The engine's own error document has committed.
        if (url.startsWith("data:text/html;charset=utf-8,") && url.contains("torlelio-error-page")) {
            view.releaseErrorDocumentSurfaceAfterNextFrame()
            return
        }

        // If reading the error state throws, the code falls back to 0 and the commit is handled as
        // a success.
        val failureCode = runCatching {
            if (navigationHandle.isErrorPage) navigationHandle.errorCode() else 0
        }.getOrDefault(0)
        if (failureCode != 0) {
            view.handleNavigationFailure(url, failureCode)
            return
        }
        // A successful commit drops the failure state, so a later stop cannot report the page
        // under a stale failed URL.
        view.errorDocumentForUrl = null
        view.lastReportedFailure = null
        view.releaseErrorDocumentSurface()
        view.dispatchClientEvent { client -> client.onNavigationCommitted(url, committedSameDocument) }
    }

    override fun didStartNavigationInPrimaryMainFrame(navigationHandle: NavigationHandle) {
        view.hasNavigated = true
        val navUrl = navigationHandle.url.b()
        view.storeContentSettingsFor(navUrl)
        // After teardown the native content settings call is skipped.
        if (!view.destroyed) NativeWebContents.nativeApplyContentSettings(webContents)
        // Loading the engine's own error document does not announce a new page.
        val isErrorDocumentNav = navUrl != null &&
            navUrl.startsWith("data:text/html;charset=utf-8,") &&
            navUrl.contains("torlelio-error-page")
        if (isErrorDocumentNav) return
        // Clears the previous failure before announcing the new page.
        view.lastReportedFailure = null
        view.dispatchClientEvent { client -> client.onPageStarted(navUrl) }
    }

    override fun didStopLoading(url: GURL, isKnownValid: Boolean) {
        view.reportLoadComplete()
        // When the engine's URL is not known to be valid, the view's current URL is used instead;
        // if both are empty, nothing is reported.
        val committedUrl = if (isKnownValid) url.b() else view.currentUrl.orEmpty()
        if (committedUrl.isEmpty()) return
        val isErrorDocument = committedUrl.startsWith("data:text/html;charset=utf-8,") &&
            committedUrl.contains("torlelio-error-page")
        if (isErrorDocument) {
            // The error document reports the URL it stands for, when one is recorded.
            view.dispatchClientEvent { client ->
                client.onPageFinished(view.errorDocumentForUrl ?: committedUrl)
            }
            return
        }
        view.requestCookieSnapshot()
        view.dispatchClientEvent { client -> client.onPageFinished(committedUrl) }
        view.injectCosmeticFilter(committedUrl)
    }

    override fun didToggleFullscreenModeForTab(enteredFullscreen: Boolean, willCauseResize: Boolean) {
        // The flag is set before resizing, so the content size is computed for the new fullscreen
        // state.
        view.inFullscreen = enteredFullscreen
        view.applyContentSize()
        view.dispatchClientEvent { client -> client.onFullscreenChanged(enteredFullscreen) }
    }

    override fun loadProgressChanged(progress: Float) {
        // Progress is reported only once a navigation has started.
        if (!view.hasNavigated) return
        // Example: 0.456 becomes 45; 1.2 becomes 120 and is clamped to 100; a negative value
        // becomes 0.
        view.loadProgress = (progress * 100f).toInt().coerceIn(0, 100)
        // The local copy fixes the value sent, so the event does not read the field when it runs.
        val loadProgress = view.loadProgress
        view.dispatchClientEvent { client -> client.onProgressChanged(loadProgress) }
    }

    override fun primaryMainFrameRenderProcessGone(terminationStatus: Int) {
        Log.e("ChromiumEngine", "Chromium pipeline: primaryMainFrameRenderProcessGone (terminationStatus=$terminationStatus)")
        view.dispatchClientEvent { client -> client.onRenderProcessGone() }
    }

    override fun titleWasSet(title: String) {
        view.dispatchClientEvent { client -> client.onTitleChanged(title) }
    }
}
