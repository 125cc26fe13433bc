package unnamed

import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import com.torlelio.superapp.product.quicksearch.v2.browser.cursor.CursorView

/**
 * Moves the cursor each frame while a direction key is held: from the initial speed up to the
 * maximum (horizontally up to the horizontal limit) over one second of holding. At an edge the
 * page under the cursor scrolls instead; with the centre key held the move drags the page.
 */
class CursorFrameCallback(private val view: CursorView, @Suppress("UNUSED_PARAMETER") flags: Byte) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        if (!view.moving) return
        val now = frameTimeNanos / 1_000_000
        val last = view.lastFrameTime
        view.lastFrameTime = now
        if (last != 0L) {
            val seconds = ((now - last).coerceIn(0, 100)) / 1000f
            val ramp = ((SystemClock.uptimeMillis() - view.holdStartTime) / 1000f).coerceIn(0f, 1f)
            val speedX = view.initialSpeed + (minOf(view.horizontalLimit, view.maxSpeed) - view.initialSpeed) * ramp
            val speedY = view.initialSpeed + (view.maxSpeed - view.initialSpeed) * ramp
            view.pendingDelta.x += view.direction.x * speedX * seconds
            view.pendingDelta.y += view.direction.y * speedY * seconds
            val dx = if (view.pendingDelta.x == 0f) 0 else CursorView.toDirectionStep(view.pendingDelta.x)
            val dy = if (view.pendingDelta.y == 0f) 0 else CursorView.toDirectionStep(view.pendingDelta.y)
            if (dx != 0 || dy != 0) {
                view.pendingDelta.x -= dx
                view.pendingDelta.y -= dy
                move(dx, dy)
            }
            view.frameCount++
        }
        Choreographer.getInstance().postFrameCallback(this)
    }

    private fun move(dx: Int, dy: Int) {
        val x = view.center.x + dx
        val y = view.center.y + dy
        val maxX = (view.width - 1).toFloat()
        val maxY = (view.height - 1).toFloat()
        view.center.set(x.coerceIn(0f, maxX.coerceAtLeast(0f)), y.coerceIn(0f, maxY.coerceAtLeast(0f)))
        val overX = if (x < 0f || x > maxX) dx else 0
        val overY = if (y < 0f || y > maxY) dy else 0
        if (overX != 0 || overY != 0) CursorView.findScrollableChild(view)?.scrollBy(overX * 4, overY * 4)
        if (view.centerPressed) {
            view.scrollRequested = true
            view.injectTouchEvent(MotionEvent.ACTION_MOVE, view.center.x, view.center.y)
        }
        view.invalidate()
    }
}
