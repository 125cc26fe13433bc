package com.torlelio.superapp.core.webview.chromium

import android.os.Handler
import android.os.Looper
import android.util.Log
import unnamed.DownloadHandler
import unnamed.DownloadRequest

private const val TAG = "ChromiumDownload"

/**
 * Receives download requests from the native engine and hands them to the registered
 * [DownloadHandler] on the main thread.
 */
internal object ChromiumDownloadBridge {

    /**
     * Native code may call onDownloadRequested from any thread, so the handler is always invoked
     * on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * Whether the native library reports download metadata; `false` when the native call fails.
     */
    val isSupported: Boolean by lazy { runCatching { nativeHasDownloadMetadata() }.getOrDefault(false) }

    @Volatile
    private var handler: ((DownloadRequest) -> Unit)? = null

    @Volatile
    private var userAgent: String? = null

    @JvmStatic
    private external fun nativeHasDownloadMetadata(): Boolean

    /**
     * Called from native code. Ignores the request when no handler is registered or the URL is blank,
     * otherwise posts it to the main thread.
     */
    @Suppress("UNUSED") // Invoked from native code.
    @JvmStatic
    fun onDownloadRequested(
        url: String?,
        mimeType: String?,
        contentDisposition: String?,
        suggestedFilename: String?,
        totalBytes: Long,
    ) {
        // The handler is captured now, so a request already posted still reaches it after
        // clearHandler. userAgent is read only when the posted block runs, so it can be null by
        // then.
        val handler = this.handler ?: return
        if (url.isNullOrBlank()) return
        main.post {
            runCatching {
                // A blank disposition falls back to the suggested name. For example, "a.pdf"
                // becomes attachment; filename="a.pdf". A negative totalBytes such as -1 becomes
                // 0.
                DownloadRequest(
                    url = url,
                    userAgent = userAgent,
                    contentDisposition = contentDisposition?.takeIf { it.isNotBlank() }
                        ?: suggestedFilename?.takeIf { it.isNotBlank() }?.let { "attachment; filename=\"$it\"" },
                    mimeType = mimeType?.takeIf { it.isNotBlank() },
                    contentLength = totalBytes.coerceAtLeast(0L),
                )
            }.onSuccess { request ->
                runCatching { handler(request) }
                    .onFailure { Log.w(TAG, "onDownloadRequested: the host refused it", it) }
            }.onFailure { Log.w(TAG, "onDownloadRequested: the request could not be built", it) }
        }
    }

    fun setHandler(handler: ((DownloadRequest) -> Unit)?, userAgent: String?) {
        this.handler = handler
        this.userAgent = userAgent
    }

    /** Clears the handler and user agent only if [handler] is still the registered one. */
    fun clearHandler(handler: ((DownloadRequest) -> Unit)?) {
        // The identity check stops a handler that was already replaced from clearing the newer
        // registration.
        if (this.handler === handler) {
            this.handler = null
            this.userAgent = null
        }
    }
}
