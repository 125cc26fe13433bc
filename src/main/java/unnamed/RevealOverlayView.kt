/*
 * Covers the view with a snapshot that a growing circular hole reveals. Setting progress redraws
 * the view.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.view.View
import kotlin.math.hypot

/** Draws [snapshot] outside a circle that grows from the centre as [progress] goes from 0 to 1. */
class RevealOverlayView(context: Context, private val snapshot: Bitmap) : View(context) {
    private val hole = Path()

    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // The radius grows to half the diagonal, so at 1 the circle reaches the corners. For 1920
        // by 1080 that is about 1101 px, and about 551 px at 0.5.
        val radius = hypot(width / 2f, height / 2f) * progress
        hole.rewind()
        hole.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipOutPath(hole)
        canvas.drawBitmap(snapshot, null, android.graphics.Rect(0, 0, width, height), null)
        canvas.restore()
    }
}
