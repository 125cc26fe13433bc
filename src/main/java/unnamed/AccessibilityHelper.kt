package unnamed

import android.view.View

object AccessibilityHelper {
    /** Asks for the high frame-rate category (Android 15) for smooth glass motion. */
    @JvmStatic
    fun applyFrameRate(view: View) {
        view.requestedFrameRate = View.REQUESTED_FRAME_RATE_CATEGORY_HIGH
    }
}
