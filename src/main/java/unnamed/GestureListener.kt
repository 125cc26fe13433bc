package unnamed

import android.view.GestureDetector
import android.view.MotionEvent
import com.torlelio.superapp.shared.ui.v2.media.ZoomImageView

/**
 * Taps and drags on the picture (kind 2): a tap goes to the single-tap listener, a double tap
 * zooms in 2.5 times there or back to fit, a drag pans a zoomed picture.
 */
class GestureListener(private val view: ZoomImageView, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        view.singleTapListener?.onComplete()
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (!view.zoomEnabled) return false
        if (view.zoomed) view.fitToView() else view.zoomAt(DOUBLE_TAP_ZOOM, e.x, e.y)
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (!view.zoomed) return false
        view.matrix.postTranslate(-distanceX, -distanceY)
        view.centerImage()
        view.imageMatrix = view.matrix
        return true
    }

    private companion object {
        const val DOUBLE_TAP_ZOOM = 2.5f
    }
}
