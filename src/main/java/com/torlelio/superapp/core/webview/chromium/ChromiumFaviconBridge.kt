package com.torlelio.superapp.core.webview.chromium

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import org.chromium.content_public.browser.ImageDownloadCallback
import org.chromium.content_public.browser.WebContents
import org.chromium.url.GURL
import unnamed.BottomControlsOffsetListener

/** Surfaces the Chromium surface's page icon by listening to the engine's own icon observer. */
internal object ChromiumFaviconBridge {

    private val main = Handler(Looper.getMainLooper())

    /** The favicon sink registered for each observed `WebContents`. */
    private val sinks = ConcurrentHashMap<WebContents, BottomControlsOffsetListener>()

    fun observe(webContents: WebContents, onFavicon: BottomControlsOffsetListener): Boolean {
        // The sink goes in before native observation starts, so URLs reported straight away
        // already find it. It is removed again if the native call throws, and observe then returns
        // false.
        sinks[webContents] = onFavicon
        val nativeInstalled = runCatching { nativeObserveFavicons(webContents) }.isSuccess
        if (!nativeInstalled) sinks.remove(webContents)
        return nativeInstalled
    }

    fun release(webContents: WebContents) {
        sinks.remove(webContents)
    }

    /** Requests the image at `iconUrl` and delivers the icon to the surface registered for `webContents`. */
    private fun download(webContents: WebContents, iconUrl: String) {
        runCatching {
            webContents.downloadImage(
                GURL(iconUrl), true, MAX_BITMAP_SIZE, false,
                object : ImageDownloadCallback {
                    override fun onFinishDownloadImage(
                        id: Int, httpStatusCode: Int, imageUrl: GURL,
                        bitmaps: List<Bitmap>, originalImageSizes: List<Rect>,
                    ) {
                        // The bitmap with the most pixels wins. The product is taken in Long, so
                        // large sizes cannot overflow Int. An empty list gives null, and nothing
                        // is delivered.
                        val largest = bitmaps.maxByOrNull { it.width.toLong() * it.height }
                        if (largest != null) sinks[webContents]?.invoke(largest)
                    }
                },
            )
        }.onFailure { Log.w(TAG, "download: the icon could not be requested", it) }
    }

    /** Starts native favicon observation for `webContents`. */
    @JvmStatic
    private external fun nativeObserveFavicons(webContents: WebContents)

    /**
     * Called from native code with the page's icon URLs.
     * Downloads the first non-blank one on the main thread if a sink is still registered for `webContents`.
     */
    @JvmStatic
    fun onFaviconUrls(webContents: Any?, iconUrls: Array<out String>?) {
        // Native code passes untyped arguments. A non-WebContents value, a null array or only
        // blank URLs are dropped without a download.
        val wc = webContents as? WebContents ?: return
        val iconUrl = iconUrls?.firstOrNull { !it.isBlank() } ?: return
        // The download runs on the main thread. The sink check happens there because release may
        // run between the native callback and the posted task.
        main.post {
            if (!sinks.containsKey(wc)) return@post
            download(wc, iconUrl)
        }
    }

    /**
     * Passed to downloadImage as the maximum bitmap size, in pixels.
     */
    private const val MAX_BITMAP_SIZE = 128
}

private const val TAG = "ChromiumFavicon"
