/*
 * Adapts a BrowserWebView to the EngineSurface contract, passing most calls straight to the
 * WebView. setEngineClient wraps the caller's EngineClient in a WebViewClient and a
 * WebChromeClient that forward page events. The chrome client also lays a page's fullscreen view
 * over the WebView in its parent. A pending file chooser answer and the fullscreen view wait in
 * fields until handleFilePickerResult or onHideCustomView uses them. The engine registers itself
 * with EngineRegistry as it is built.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.print.PrintDocumentAdapter
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quanoro.tvsearch.R

/** A tab's engine on the system WebView. */
class WebViewEngine @JvmOverloads constructor(context: Context, private val privateSession: Boolean = false) : EngineSurface {
    /**
     * Each engine owns this one WebView, and asView hands out this same instance.
     */
    val webView = BrowserWebView(context).apply { id = R.id.webView }
    /**
     * Kept beside the WebView's own client so exitFullscreen can call onHideCustomView on it.
     */
    private var chromeClient: WebChromeClient? = null
    /**
     * At most one pending chooser is held, and each is answered at most once: with null when a
     * newer one replaces it, or by handleFilePickerResult.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * This field and the next are set together in onShowCustomView and cleared together in
     * onHideCustomView.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var blockingPolicy = ContentBlockingPolicy.NONE

    init {
        // The engine registers in the constructor, so the registry knows it as soon as it exists.
        EngineRegistry.attach(this)
    }

    fun setWebChromeClient(client: WebChromeClient?) {
        chromeClient = client
        webView.webChromeClient = client
    }

    fun setWebViewClient(client: WebViewClient) {
        webView.webViewClient = client
    }

    /** A page's file chooser, answered by [handleFilePickerResult]. */
    fun setFilePathCallback(callback: ValueCallback<Array<Uri>>?) {
        // A chooser that is still waiting gets null before it is replaced, so the page's earlier
        // request is not left open.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
    }

    override fun asView(): View = webView

    override fun isEngineUsable() = true

    override fun isPrivateSession() = privateSession

    override fun getEngineType() = EngineType.WEB_VIEW

    override fun getCapabilities() = EngineCapabilities(false, true, true, true)

    override fun setEngineClient(client: EngineClient) {
        // This replaces any client set through setWebViewClient; whichever of the two calls runs
        // last wins.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) = client.onPageStarted(url)
            override fun onPageFinished(view: WebView, url: String) = client.onPageFinished(url)
            // Each history update is reported as a committed navigation with false, whether it is
            // a reload or not.
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) =
                client.onNavigationCommitted(url, false)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Errors for subresources are dropped, so only failures of the main frame reach
                // the client.
                if (request.isForMainFrame) client.onLoadError(request.url.toString(), error.description.toString())
            }
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
                client.shouldOverrideUrlLoading(request.url.toString())
            // Returning true tells WebView that the lost renderer was handled, so the app process
            // is not killed with it; the client hears of it first.
            override fun onRenderProcessGone(view: WebView, detail: android.webkit.RenderProcessGoneDetail): Boolean {
                client.onRenderProcessGone()
                return true
            }
        }
        // This goes through setWebChromeClient so chromeClient is kept too, which exitFullscreen
        // relies on.
        setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) = client.onProgressChanged(newProgress)
            // A null title is passed on as an empty string.
            override fun onReceivedTitle(view: WebView, title: String?) = client.onTitleChanged(title.orEmpty())
            override fun onReceivedIcon(view: WebView, icon: Bitmap) = client.onReceivedIcon(icon)
            // The fullscreen view fills the WebView's parent. If that parent is not a ViewGroup,
            // the view is not shown, but fullscreen true is still reported.
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                customView = view
                customViewCallback = callback
                (webView.parent as? android.view.ViewGroup)?.addView(
                    view,
                    android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    ),
                )
                client.onFullscreenChanged(true)
            }
            override fun onHideCustomView() {
                // The view is removed from its own parent, the one onShowCustomView added it to.
                customView?.let { (it.parent as? android.view.ViewGroup)?.removeView(it) }
                customView = null
                // The callback is told after the view is gone, then dropped, so a second hide does
                // not call it again.
                customViewCallback?.onCustomViewHidden()
                customViewCallback = null
                client.onFullscreenChanged(false)
            }
        })
        // The hit test runs at the moment of the press; returning false leaves the WebView's own
        // long-press handling in place.
        webView.setOnLongClickListener {
            client.onLongPress(hitTestNow())
            false
        }
    }

    override fun loadEngineUrl(url: String) = webView.loadUrl(url)

    override fun canGoBack() = webView.canGoBack()

    override fun canGoForward() = webView.canGoForward()

    override fun goBack() = webView.goBack()

    override fun goForward() = webView.goForward()

    override fun reload() = webView.reload()

    override fun stopLoading() = webView.stopLoading()

    override fun exitFullscreen() {
        // Without a chrome client, which setEngineClient or setWebChromeClient installs, this does
        // nothing.
        chromeClient?.onHideCustomView()
    }

    override fun getCurrentUrl(): String? = webView.url

    override fun getCurrentTitle(): String? = webView.title

    override fun getLoadProgress() = webView.progress

    /**
     * saveState fills the new Bundle, and that Bundle is returned whatever saveState reports.
     */
    override fun saveSessionState(): Bundle = Bundle().also { webView.saveState(it) }

    /**
     * restoreState returns null when it fails, which becomes false here.
     */
    override fun restoreSessionState(state: Bundle) = webView.restoreState(state) != null

    override fun prepareRuntimeSettings() {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportMultipleWindows(false)
        }
        // Third-party cookies are accepted only when block_thirdparty_cookies is false; its
        // default of true blocks them.
        CookieManager.getInstance().setAcceptThirdPartyCookies(
            webView, !AppPreferences.getBoolean("block_thirdparty_cookies", true),
        )
    }

    /**
     * Reapplies the same settings, so a changed cookie preference takes effect on this WebView.
     */
    override fun refreshRuntimeSettings() = prepareRuntimeSettings()

    override fun setDownloadHandler(handler: DownloadHandler) {
        webView.setDownloadListener { url, userAgent, disposition, mimeType, length ->
            handler(DownloadRequest(url, userAgent, disposition, mimeType, length))
        }
    }

    /** The system WebView has no content filter; the policy is kept for the engine's settings. */
    override fun applyContentBlockingPolicy(policy: ContentBlockingPolicy) {
        blockingPolicy = policy
    }

    override fun clearEngineCache(includeDiskFiles: Boolean) = webView.clearCache(includeDiskFiles)

    override fun clearFormState() = webView.clearFormData()

    override fun clearHistory() = webView.clearHistory()

    /**
     * Both calls clear storage and cookies of every site in the app, not just this tab's; cookie
     * removal runs without a completion callback.
     */
    override fun clearSiteData() {
        WebStorage.getInstance().deleteAllData()
        CookieManager.getInstance().removeAllCookies(null)
    }

    override fun createPrintAdapter(jobName: String): PrintDocumentAdapter = webView.createPrintDocumentAdapter(jobName)

    override fun evaluateScript(script: String, onResult: (String?) -> Unit) =
        webView.evaluateJavascript(script) { onResult(it) }

    override fun setBottomControls(heightPx: Int, onOffsetChanged: (Int) -> Unit) = false

    override fun zoomPage(increase: Boolean) = if (increase) webView.zoomIn() else webView.zoomOut()

    /**
     * File chooser results come through handleFilePickerResult instead.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false

    override fun handleFilePickerResult(resultCode: Int, data: Intent?): Boolean {
        val callback = filePathCallback ?: return false
        // The callback is cleared before it is called, so it is answered once even if the answer
        // opens a new chooser.
        filePathCallback = null
        // parseResult turns a canceled result into null for the page.
        callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        return true
    }

    override suspend fun handleDesktopModeToggle(desktopMode: Boolean) {
        // A null user agent puts back WebView's default agent.
        webView.settings.userAgentString = if (desktopMode) DESKTOP_USER_AGENT else null
        webView.settings.useWideViewPort = desktopMode
        webView.settings.loadWithOverviewMode = desktopMode
        // The reload makes the new agent and viewport apply to the current page.
        webView.reload()
    }

    override suspend fun captureContent(width: Int, height: Int): Bitmap {
        // Sizes below 1 are raised to 1, because createBitmap rejects zero or negative dimensions.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // A WebView that has no size yet yields the blank bitmap.
        if (webView.width > 0 && webView.height > 0) {
            val canvas = Canvas(bitmap)
            // For example, a 1080x1920 WebView drawn into 270x480 is scaled by 0.25 on both axes.
            canvas.scale(width / webView.width.toFloat(), height / webView.height.toFloat())
            webView.draw(canvas)
        }
        return bitmap
    }

    override suspend fun highlightText(query: String) {
        // The search is asynchronous, so this returns before matches are highlighted.
        webView.findAllAsync(query)
    }

    override suspend fun clearHighlight() {
        webView.clearMatches()
    }

    override suspend fun nextHighlight() {
        // true steps forward; prevHighlight passes false to step back.
        webView.findNext(true)
    }

    override suspend fun prevHighlight() {
        webView.findNext(false)
    }

    override suspend fun hitTest(): HitTestResult = hitTestNow()

    private fun hitTestNow(): HitTestResult {
        val result = webView.hitTestResult
        // Hit types not listed here, such as editable text or a geo address, become UNKNOWN.
        val type = when (result.type) {
            WebView.HitTestResult.SRC_ANCHOR_TYPE -> HitTestType.LINK
            WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> HitTestType.IMAGE_LINK
            WebView.HitTestResult.IMAGE_TYPE -> HitTestType.IMAGE
            WebView.HitTestResult.PHONE_TYPE -> HitTestType.PHONE
            WebView.HitTestResult.EMAIL_TYPE -> HitTestType.EMAIL
            else -> HitTestType.UNKNOWN
        }
        // extra holds the URL, image source, number or address for the type, and may be null.
        return HitTestResult(type, result.extra)
    }

    /** The system WebView has no reader mode. */
    override suspend fun toggleReaderMode() {}

    override fun onResume() = webView.onResume()

    override fun onPause() = webView.onPause()

    override fun onDestroy() {
        (webView.parent as? android.view.ViewGroup)?.removeView(webView)
        // After destroy the WebView must not be used, so the engine is finished too.
        webView.destroy()
    }

    companion object {
        /**
         * Sent as the user agent while desktop mode is on.
         */
        const val DESKTOP_USER_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Safari/537.36"
    }
}
