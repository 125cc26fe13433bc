package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A window background for blurred dialogs: a rounded panel in the surface colour, translucent so
 * the blur behind shows through. [blurRadius] and [targetAlpha] are what the current blur style
 * asks for.
 */
class BlurBackgroundDrawable(context: Context, color: Int, private val radius: Float, outlined: Boolean) : Drawable() {
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val outline = if (outlined) {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = context.resources.displayMetrics.density
            this.color = 0x33FFFFFF
        }
    } else {
        null
    }
    private val rect = RectF()
    var blurRadius = 0
    var targetAlpha = 255

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        canvas.drawRoundRect(rect, radius, radius, fill)
        outline?.let { canvas.drawRoundRect(rect, radius, radius, it) }
    }

    override fun setAlpha(alpha: Int) {
        fill.alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int = fill.alpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fill.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
