/*
 * Forwards each pinch step's scale factor and focus point to the image's zoomAt.
 */
package unnamed

import android.view.ScaleGestureDetector
import com.torlelio.superapp.shared.ui.v2.media.ZoomImageView

/** A pinch zooms the picture about the fingers (kind 1). */
class ScaleListener(private val view: ZoomImageView, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        view.zoomAt(detector.scaleFactor, detector.focusX, detector.focusY)
        // Consuming the step makes the next scale factor relative to this one.
        return true
    }
}
