package unnamed

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.CookieManager
import android.webkit.URLUtil
import com.google.android.material.snackbar.Snackbar
import com.quanoro.tvsearch.R

/**
 * Downloads a file a page asks for: hands it to the system download manager (with the page's
 * cookies and user agent) into the public Downloads folder, and tells the user in a snackbar.
 */
open class DownloadHandler(
    private val context: Context,
    private val root: View,
    private val snackbarArea: View,
    private val anchor: () -> View?,
    @Suppress("UNUSED_PARAMETER") engine: Any?,
) : (DownloadRequest) -> Unit {

    override fun invoke(request: DownloadRequest) {
        val fileName = URLUtil.guessFileName(request.url, request.contentDisposition, request.mimeType)
        val started = runCatching {
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val r = DownloadManager.Request(Uri.parse(request.url))
                .setTitle(fileName)
                .setMimeType(request.mimeType)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            request.userAgent?.let { r.addRequestHeader("User-Agent", it) }
            runCatching { CookieManager.getInstance().getCookie(request.url) }.getOrNull()
                ?.let { r.addRequestHeader("Cookie", it) }
            dm.enqueue(r)
        }.isSuccess
        val text = if (started) context.getString(R.string.download_started, fileName) else context.getString(R.string.download_failed)
        val snackbar = Snackbar.make(if (snackbarArea.isAttachedToWindow) snackbarArea else root, text, Snackbar.LENGTH_LONG)
        anchor()?.let { snackbar.setAnchorView(it) }
        snackbar.show()
    }

    fun onDownload(request: DownloadRequest) = invoke(request)

    fun onDownloadRequest(request: DownloadRequest) = invoke(request)

    fun handle(request: DownloadRequest) = invoke(request)
}
