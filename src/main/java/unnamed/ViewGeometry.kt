package unnamed

import android.graphics.Rect
import android.view.View

object ViewGeometry {
    /** The view's bounds in the coordinates of the reference view, both measured in the window. */
    @JvmStatic
    fun relativeRect(view: View, reference: View): Rect {
        val viewLocation = IntArray(2)
        val referenceLocation = IntArray(2)
        view.getLocationInWindow(viewLocation)
        reference.getLocationInWindow(referenceLocation)
        val left = viewLocation[0] - referenceLocation[0]
        val top = viewLocation[1] - referenceLocation[1]
        return Rect(left, top, left + view.width, top + view.height)
    }
}
