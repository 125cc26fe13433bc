package unnamed

import android.graphics.Bitmap

/** Receives a browser engine surface's page events, on the main thread. */
interface EngineClient {
    fun onPageStarted(url: String) {}

    fun onNavigationCommitted(url: String, sameDocument: Boolean) {}

    fun onProgressChanged(progress: Int) {}

    fun onTitleChanged(title: String) {}

    fun onReceivedIcon(icon: Bitmap) {}

    fun onPageFinished(url: String) {}

    fun onLoadError(url: String, description: String) {}

    fun onFirstFrameTimeout() {}

    fun onRenderProcessGone() {}

    fun onFullscreenChanged(fullscreen: Boolean) {}

    fun onLongPress(result: HitTestResult) {}

    /** True keeps the engine from loading [url]. */
    fun shouldOverrideUrlLoading(url: String): Boolean = false
}
