/*
 * Draws an arc over a track and animates it. A looping linear animator moves fraction from 0 to 1
 * once per motion.cycleMillis. Each draw asks motion for the arc's two ends at that fraction and
 * paints them through drawing. start and stop only drive the animator. The drawable redraws on
 * every animator update and on every alpha change.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

/**
 * The spinning arc of an indeterminate circular indicator. With system animations off it shows
 * [alternateDrawable] instead, still.
 */
class IndeterminateProgressDrawable(
    context: Context,
    private val spec: CircularIndicatorSpec,
    private val drawing: CircularArcDelegate,
    private val motion: StandardIndeterminateDelegate,
) : Drawable(), Animatable {
    var alternateDrawable: Drawable? = null
    private var fraction = 0f
    private var alpha = 255
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = motion.cycleMillis
        // INFINITE repeats restart at 0, so fraction wraps from 1 back to 0 each cycle.
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            fraction = it.animatedValue as Float
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        val still = alternateDrawable
        // This is checked on every draw, so a change to the system animation setting applies at
        // the next frame. Without an alternate drawable the arc keeps drawing.
        if (!ValueAnimator.areAnimatorsEnabled() && still != null) {
            still.bounds = bounds
            // The still drawable is tinted with the indicator color to match the arc.
            still.setTint(spec.indicatorColor)
            still.draw(canvas)
            return
        }
        drawing.drawTrack(canvas, bounds, alpha)
        val segment = motion.segment(fraction)
        // The segment holds two values, used as the arc's start and end.
        drawing.drawArc(canvas, bounds, segment[0], segment[1], alpha)
    }

    override fun start() {
        // The isStarted guard keeps a repeated start from resetting the cycle to 0.
        if (!animator.isStarted) animator.start()
    }

    override fun stop() = animator.cancel()

    override fun isRunning(): Boolean = animator.isRunning

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        invalidateSelf()
    }

    /**
     * Color filters are ignored.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
