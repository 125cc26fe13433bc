/*
 * prepare sets up a square oval centred in the bounds and a stroke paint that both draw calls
 * share. drawTrack strokes the full ring and drawArc a partial sweep, so each call must run
 * prepare before drawing.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

/** Draws the ring and arcs of a circular indicator, centred in the given bounds. */
class CircularArcDelegate(private val spec: CircularIndicatorSpec) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()

    private fun prepare(bounds: Rect, color: Int, alpha: Int) {
        // Subtracting the stroke width keeps the stroke inside the smallest of width, height and
        // indicatorSize. For example, 48x40 bounds with size 40 and thickness 4 give (40 - 4) / 2
        // = 18.
        val radius = (minOf(bounds.width(), bounds.height(), spec.indicatorSize) - spec.trackThickness) / 2f
        oval.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius, bounds.exactCenterX() + radius, bounds.exactCenterY() + radius)
        paint.strokeWidth = spec.trackThickness.toFloat()
        paint.strokeCap = if (spec.trackCornerRadius > 0) Paint.Cap.ROUND else Paint.Cap.BUTT
        paint.color = color
        // Setting color resets the paint's alpha to the colour's own, and this scales it by the
        // requested alpha: an opaque colour at alpha 128 draws at 128.
        paint.alpha = paint.alpha * alpha / 255
    }

    fun drawTrack(canvas: Canvas, bounds: Rect, alpha: Int) {
        // A zero track colour means no ring is drawn.
        if (spec.trackColor == 0) return
        prepare(bounds, spec.trackColor, alpha)
        canvas.drawOval(oval, paint)
    }

    /** An arc from startDegrees (0 at the top) over sweepDegrees, in the spec's direction. */
    fun drawArc(canvas: Canvas, bounds: Rect, startDegrees: Float, sweepDegrees: Float, alpha: Int) {
        if (sweepDegrees <= 0f) return
        prepare(bounds, spec.indicatorColor, alpha)
        val sign = if (spec.clockwise) 1f else -1f
        // The -90 moves angle 0 from three o'clock to the top. The negative sign mirrors both
        // start and sweep for counter-clockwise.
        canvas.drawArc(oval, -90f + sign * startDegrees, sign * sweepDegrees, false, paint)
    }
}
