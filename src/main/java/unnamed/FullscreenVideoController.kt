/*
 * Shows a page's full-screen video by adding its view across the activity's decor view and takes
 * it down on exit. The page's hide callback and the engine are told only after the view is
 * removed.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout

/** A page's video in full screen: its view over the whole window until the user leaves it. */
class FullscreenVideoController(private val params: BrowserComponentsParams) {
    private var view: View? = null
    private var callback: WebChromeClient.CustomViewCallback? = null

    val isShowing: Boolean get() = view != null

    fun enter(video: View, onHidden: WebChromeClient.CustomViewCallback?) {
        // Anything already shown is taken down first, so a new video replaces the old one and the
        // old callback hears it was hidden.
        exit()
        val decor = params.activity.window.decorView as ViewGroup
        decor.addView(video, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view = video
        callback = onHidden
    }

    fun exit() {
        // Returns at once when nothing is shown, so a repeated exit calls neither the callback nor
        // the engine again.
        val shown = view ?: return
        (shown.parent as? ViewGroup)?.removeView(shown)
        view = null
        callback?.onCustomViewHidden()
        callback = null
        params.engine.exitFullscreen()
    }
}
