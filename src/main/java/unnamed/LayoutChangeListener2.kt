/*
 * Waits for the pager's first layout, so its size and screen position are known, then sets the
 * scale pivot and animates the pager to full scale over 280 ms. AnimationEndAction takes over when
 * the animation ends.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment

/**
 * Runs the viewer's entry zoom once the pager is laid out (kind 0): from the touch point
 * ("originX"/"originY" of [arguments]) to full size.
 */
class LayoutChangeListener2(
    private val arguments: Bundle,
    private val fragment: PhotoViewerFragment,
    private val pager: View,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        // The listener is removed first, so later layouts do not restart the zoom.
        pager.removeOnLayoutChangeListener(this)
        val location = IntArray(2)
        pager.getLocationOnScreen(location)
        // The pivot is the touch point relative to the pager, clamped inside it; a missing origin
        // falls back to the centre. For example, with the pager at x=100, width 800 and
        // originX=50, the pivot is 50-100=-50, which is clamped to 0.
        pager.pivotX = (arguments.getFloat("originX", location[0] + pager.width / 2f) - location[0]).coerceIn(0f, pager.width.toFloat())
        pager.pivotY = (arguments.getFloat("originY", location[1] + pager.height / 2f) - location[1]).coerceIn(0f, pager.height.toFloat())
        pager.animate().scaleX(1f).scaleY(1f).setDuration(280L).setInterpolator(DecelerateInterpolator())
            .withEndAction(AnimationEndAction(fragment, pager, 13)).start()
    }
}
