package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.quanoro.tvsearch.R

/**
 * The tab's WebView client: page start and finish, load errors, the certificate warning dialog,
 * Web3 and app links, and a renderer that died. Error pages are not captured as tab previews.
 */
class BrowserWebViewClient(
    private val context: Context,
    private val state: WebViewClientState,
    private val callbacks: WebViewClientCallbacks,
) : WebViewClient() {
    private val suppressedCaptures = HashSet<String>()

    /** The key of a page's preview for this tab: "tab id|host". */
    private fun captureKey(host: String?) = "${state.viewModel.tabId.value ?: ""}|${host ?: ""}"

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        suppressedCaptures.remove(captureKey(Uri.parse(url).host))
        callbacks.onPageStarted(url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        callbacks.onPageFinished(url)
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        state.fragment.updateTabUrl(url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (!request.isForMainFrame) return
        val url = request.url.toString()
        suppressedCaptures.add(captureKey(request.url.host))
        callbacks.onError(url to error.description.toString())
    }

    /** A certificate problem: the user chooses to go on or to go back to safety. */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        AlertDialog.Builder(context)
            .setTitle(R.string.browser_ssl_title)
            .setMessage(context.getString(R.string.browser_ssl_message, error.url))
            .setNegativeButton(R.string.browser_ssl_back) { _, _ -> handler.cancel() }
            .setPositiveButton(R.string.browser_ssl_proceed) { _, _ -> handler.proceed() }
            .setOnCancelListener { handler.cancel() }
            .show()
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        return callbacks.openWeb3Consent(url) == true || ExternalLinks.open(state.fragment, url)
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        callbacks.recoverAfterRendererProcessGone(view.url)
        return true
    }

    companion object {
        /** Whether the page behind [key] ("tab id|host") failed, so no preview is taken of it. */
        @JvmStatic
        fun isCaptureSuppressed(client: BrowserWebViewClient, key: String) = key in client.suppressedCaptures
    }
}
