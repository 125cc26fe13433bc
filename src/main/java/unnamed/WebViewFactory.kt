package unnamed

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout

/** Puts a WebView engine into a custom tab's container; null when the device has no usable WebView. */
object WebViewFactory {
    @JvmStatic
    suspend fun create(activity: Activity, container: ViewGroup, incognito: Boolean): EngineSurface? {
        val engine = runCatching { WebViewEngine(activity, incognito) }.getOrNull() ?: return null
        container.addView(engine.asView(), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        engine.prepareRuntimeSettings()
        return engine
    }
}
