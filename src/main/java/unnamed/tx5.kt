package unnamed

import android.view.View
import androidx.core.view.NestedScrollingChildHelper

/**
 * The nested scrolling child helper under the short names its callers use: a dispatchNestedFling,
 * b dispatchNestedPreFling, c dispatchNestedPreScroll, d dispatchNestedScroll (d alone: enabled),
 * f hasNestedScrollingParent, g setNestedScrollingEnabled, h startNestedScroll, i stopNestedScroll.
 */
class tx5(view: View) : NestedScrollingChildHelper(view) {
    val d: Boolean get() = isNestedScrollingEnabled

    fun a(velocityX: Float, velocityY: Float, consumed: Boolean) = dispatchNestedFling(velocityX, velocityY, consumed)

    fun b(velocityX: Float, velocityY: Float) = dispatchNestedPreFling(velocityX, velocityY)

    fun c(dx: Int, dy: Int, type: Int, consumed: IntArray?, offsetInWindow: IntArray?) =
        dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)

    /** With [consumed] the parent adds what it took to it; the result tells whether a parent took part. */
    fun d(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?, type: Int, consumed: IntArray?,
    ): Boolean {
        if (!hasNestedScrollingParent(type)) return false
        if (consumed == null) return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed)
        return true
    }

    fun f(type: Int) = hasNestedScrollingParent(type)

    fun g(enabled: Boolean) {
        isNestedScrollingEnabled = enabled
    }

    fun h(axes: Int, type: Int) = startNestedScroll(axes, type)

    fun i(type: Int) = stopNestedScroll(type)
}
