package unnamed

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * The scanner's camera picture under the whole screen. The preview view of the current page lies in
 * it at the bounds of that page's [anchorView].
 */
class CameraLayer(context: Context) : FrameLayout(context) {
    var previewView: View? = null
    var anchorView: View? = null
    private var owner: Any? = null

    val anchorLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateBounds() }

    /** Ties the layer to the camera session [session]; null releases it. */
    fun bind(session: Any?) {
        owner = session
        if (session == null) detach(null)
    }

    /** Places the preview over the anchor's area in this layer. */
    fun updateBounds() {
        val preview = previewView ?: return
        val anchor = anchorView ?: return
        val anchorPos = IntArray(2).also(anchor::getLocationInWindow)
        val ownPos = IntArray(2).also(::getLocationInWindow)
        val lp = preview.layoutParams as? LayoutParams ?: return
        val left = anchorPos[0] - ownPos[0]
        val top = anchorPos[1] - ownPos[1]
        if (lp.width != anchor.width || lp.height != anchor.height || lp.leftMargin != left || lp.topMargin != top) {
            lp.width = anchor.width
            lp.height = anchor.height
            lp.leftMargin = left
            lp.topMargin = top
            preview.layoutParams = lp
        }
    }

    /** Takes [view] (or, with null, the current preview) out of the layer and stops following its anchor. */
    fun detach(view: View?) {
        val preview = view ?: previewView ?: return
        anchorView?.removeOnLayoutChangeListener(anchorLayoutListener)
        removeView(preview)
        if (preview === previewView) {
            previewView = null
            anchorView = null
        }
    }
}
