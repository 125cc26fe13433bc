package com.torlelio.superapp.core.webview.chromium

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.util.Log
import java.io.FileOutputStream
import org.chromium.content_public.browser.WebContents

private const val TAG = "ChromiumPrint"

/**
 * Turns the page Chromium has just been asked to print into an Android print
 * document.
 *
 * Android calls the two halves separately: `onLayout` when the user's paper or
 * orientation choice is known, then `onWrite` to carry the bytes to the sink the
 * picker chose.
 */
internal class ChromiumPrintDocumentAdapter(
    private val jobName: String,
    private val webContents: WebContents,
    private val isUsable: BrowserIsUsable,
) : PrintDocumentAdapter() {
    /**
     * Orientation from the last layout pass, handed to the engine when the
     * document is written.
     */
    private var landscape = false

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?,
    ) {
        // A cancelled pass leaves `landscape` as the previous layout set it.
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        // A missing media size counts as portrait; only a size that says it is not portrait turns
        // landscape on.
        landscape = newAttributes.mediaSize?.isPortrait == false
        val document =
            PrintDocumentInfo
                .Builder(jobName)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build()
        // Reporting the layout as changed makes the framework ask for a fresh write after every
        // pass.
        callback.onLayoutFinished(document, true)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback,
    ) {
        // Fails at once when the surface is gone, instead of handing the engine a request it
        // cannot serve.
        if (!isUsable()) {
            callback.onWriteFailed("The browsing surface is gone")
            return
        }
        NativeWebContents.nativePrintToPdf(webContents, landscape) { document ->
            // Carries the finished document to the file the picker chose.
            when {
                // Checked once the document arrives, so a cancel during rendering discards even a
                // finished document.
                cancellationSignal?.isCanceled == true -> callback.onWriteCancelled()
                document == null -> {
                    Log.w(TAG, "onWrite: the engine produced no document")
                    callback.onWriteFailed(null)
                }
                else ->
                    runCatching {
                        // Any write error is reported as a failed write rather than thrown out of
                        // the engine callback.
                        FileOutputStream(destination.fileDescriptor).use { it.write(document) }
                    }.fold(
                        onSuccess = { callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES)) },
                        onFailure = { cause ->
                            Log.w(TAG, "onWrite: the document could not be written", cause)
                            callback.onWriteFailed(null)
                        },
                    )
            }
        }
    }
}
