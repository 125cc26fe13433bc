/*
 * Keeps tab fullscreen state and bottom controls sizing for the engine, and forwards new-tab
 * requests, repost-form warnings and downloads to callbacks set by the app.
 */
package com.torlelio.superapp.core.webview.chromium

import java.util.Objects
import org.chromium.components.embedder_support.delegate.WebContentsDelegateAndroid
import org.chromium.content_public.browser.RenderFrameHost
import org.chromium.content_public.common.ResourceRequestBody
import org.chromium.url.GURL
import unnamed.DownloadHandler
import unnamed.DownloadRequest
import unnamed.RepostFormWarningCallback

class ChromiumWebContentsDelegate : WebContentsDelegateAndroid() {

    /**
     * Called with the URL string and a noOpener flag; openNewTab ignores the Boolean it returns.
     */
    var onOpenNewWindow: ((String, Boolean) -> Boolean)? = null
    var onRepostFormWarning: RepostFormWarningCallback? = null

    /**
     * Marked volatile so that a handler set on one thread is seen by canDownload on another.
     */
    @Volatile var downloadHandler: ((DownloadRequest) -> Unit)? = null

    var bottomControlsHeightPx = 0
    var bottomControlsFullyShown = true

    private var fullscreen = false

    override fun enterFullscreenModeForTab(
        renderFrameHost: RenderFrameHost, prefersNavigationBar: Boolean,
        prefersStatusBar: Boolean, displayId: Long
    ) {
        fullscreen = true
    }

    override fun exitFullscreenModeForTab() { fullscreen = false }

    override fun isFullscreenForTabOrPending() = fullscreen

    override fun getBottomControlsHeight() = bottomControlsHeightPx

    /**
     * The view is resized only when the controls have a positive height and are fully shown.
     */
    override fun controlsResizeView() = bottomControlsHeightPx > 0 && bottomControlsFullyShown

    override fun showRepostFormWarningDialog() = onRepostFormWarning?.show() ?: Unit

    override fun openNewTab(
        url: GURL, extraHeaders: String?, postData: ResourceRequestBody?,
        disposition: Int, isRendererInitiated: Boolean,
    ) {
        // A tab opened by the browser rather than by the page is opened without an opener.
        val noOpener = !isRendererInitiated
        onOpenNewWindow?.invoke(url.b(), noOpener)
    }

    // Lets the engine download when ChromiumDownloadBridge is supported or no handler is set;
    // otherwise hands the URL to the download handler and refuses the engine download.
    override fun canDownload(url: GURL, requestMethod: String): Boolean {
        if (ChromiumDownloadBridge.isSupported) {
            return true
        }
        // The handler is read once into a local, so a concurrent change cannot make it null
        // between the check and the call.
        val downloadHandler = downloadHandler ?: return true
        downloadHandler(DownloadRequest(Objects.requireNonNull(url.b()), null, null, null, 0L))
        return false
    }
}
