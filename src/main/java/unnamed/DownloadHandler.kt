/*
 * Turns a page's download request into a download-service job and reports the outcome in a long
 * snackbar. URLUtil.guessFileName picks the file name from the URL, the Content-Disposition and
 * the MIME type. If starting the job throws, the failure text is shown instead. onDownload,
 * onDownloadRequest and handle all forward to invoke.
 */
package unnamed

import android.content.Context
import android.view.View
import android.webkit.URLUtil
import com.google.android.material.snackbar.Snackbar
import com.quanoro.tvsearch.R

/** Downloads a file a page asks for through the app's download service (its downloads list), and tells the user in a snackbar. */
open class DownloadHandler(
    private val context: Context,
    private val root: View,
    private val snackbarArea: View,
    private val anchor: () -> View?,
    @Suppress("UNUSED_PARAMETER") engine: Any?,
) : (DownloadRequest) -> Unit {

    override fun invoke(request: DownloadRequest) {
        val fileName = URLUtil.guessFileName(request.url, request.contentDisposition, request.mimeType)
        val started = runCatching { DownloadService.get(context).start(request.url, fileName, request.mimeType) }.isSuccess
        val text = if (started) context.getString(R.string.download_started, fileName) else context.getString(R.string.download_failed)
        // Falls back to the root view when the snackbar area is not attached to a window, and
        // anchors above the anchor view if one is returned.
        val snackbar = Snackbar.make(if (snackbarArea.isAttachedToWindow) snackbarArea else root, text, Snackbar.LENGTH_LONG)
        anchor()?.let { snackbar.setAnchorView(it) }
        snackbar.show()
    }

    fun onDownload(request: DownloadRequest) = invoke(request)

    fun onDownloadRequest(request: DownloadRequest) = invoke(request)

    fun handle(request: DownloadRequest) = invoke(request)
}
