/*
 * Run once the dialog's content has a size: takes its screen position, derives a start scale and
 * offset from the origin rectangle, then animates to full size in place over 320 ms, passing
 * progress to blurRefresh.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import android.view.Window
import android.view.animation.DecelerateInterpolator

/**
 * Grows a dialog out of the view that opened it: the window content starts at that view's size and
 * centre and settles into place while the blur comes in.
 */
class MorphWindowAnimation(
    private val decorView: View,
    private val blurRefresh: (Float) -> Unit,
    private val originX: Float,
    private val originY: Float,
    private val originWidth: Float,
    private val originHeight: Float,
    private val window: Window,
) : Runnable {
    override fun run() {
        val content = (decorView as? android.view.ViewGroup)?.getChildAt(0) ?: decorView
        // Unsized content cannot be scaled, so the blur is set to full and nothing animates.
        if (content.width <= 0 || content.height <= 0) {
            blurRefresh(1f)
            return
        }
        val location = IntArray(2)
        content.getLocationOnScreen(location)
        // Origin 100 wide over content 400 starts at 0.25; origin 50 gives 0.125, raised to 0.2.
        val startScaleX = (originWidth / content.width).coerceIn(0.2f, 1f)
        val startScaleY = (originHeight / content.height).coerceIn(0.2f, 1f)
        // Offset from the content centre to the origin centre, decaying to zero as t reaches 1.
        val startX = originX - (location[0] + content.width / 2f)
        val startY = originY - (location[1] + content.height / 2f)
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 320L
            interpolator = DecelerateInterpolator(2f)
            addUpdateListener {
                val t = it.animatedValue as Float
                content.scaleX = startScaleX + (1f - startScaleX) * t
                content.scaleY = startScaleY + (1f - startScaleY) * t
                content.translationX = startX * (1f - t)
                content.translationY = startY * (1f - t)
                content.alpha = t.coerceAtMost(1f)
                blurRefresh(t)
            }
            start()
        }
    }
}
