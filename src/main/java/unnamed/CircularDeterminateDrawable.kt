/*
 * Draws the track, then an arc of 360 * level / 10000 degrees from the top, and redraws whenever
 * the level or the alpha changes.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** The ring of a determinate circular indicator, filled as far as its level (0..10000). */
class CircularDeterminateDrawable(context: Context, private val spec: CircularIndicatorSpec, private val drawing: CircularArcDelegate) : Drawable() {
    private var alpha = 255

    override fun draw(canvas: Canvas) {
        drawing.drawTrack(canvas, bounds, alpha)
        // Level 2500 gives a 90-degree arc. Level 0 gives a zero sweep, which drawArc skips.
        drawing.drawArc(canvas, bounds, 0f, 360f * level / 10000f, alpha)
    }

    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        invalidateSelf()
    }

    /**
     * Colour filters are ignored; colours come only from the spec.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
