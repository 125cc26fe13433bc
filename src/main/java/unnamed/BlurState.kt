package unnamed

import android.os.Build
import android.view.View
import android.view.Window
import kotlin.math.roundToInt

/**
 * The blur of one dialog window. While the window morphs in, [progress] rises from 0 to 1 and the
 * blur radius and panel opacity rise with it.
 */
class BlurState {
    var decorView: View? = null
    var backdrop: BlurBackgroundDrawable? = null
    var window: Window? = null
    var progress = 1f
    private var appliedRadius = -1

    fun refresh() {
        val backdrop = backdrop ?: return
        val radius = (backdrop.blurRadius * progress).roundToInt()
        if (radius != appliedRadius && Build.VERSION.SDK_INT >= 31) {
            window?.setBackgroundBlurRadius(radius)
            appliedRadius = radius
        }
        val alpha = (backdrop.targetAlpha * progress).roundToInt()
        if (backdrop.alpha != alpha) backdrop.alpha = alpha
    }

    /** A blur look: panel opacity and blur radius in pixels. */
    data class Style(val alpha: Int, val blurRadius: Int)
}
