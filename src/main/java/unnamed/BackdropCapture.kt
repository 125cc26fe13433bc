package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/** Draws what lies behind a layout's glass into a small bitmap for the shader renderer. */
class BackdropCapture(private val layout: View) {
    private var bitmap: Bitmap? = null

    /** The layout's backdrop (its background) at 1/[scale] size, or null before it has a size. */
    fun capture(scale: Int): Bitmap? {
        val width = layout.width / scale
        val height = layout.height / scale
        if (width <= 0 || height <= 0) return null
        val target = bitmap?.takeIf { it.width == width && it.height == height }
            ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap = it }
        val canvas = Canvas(target)
        canvas.scale(1f / scale, 1f / scale)
        layout.background?.draw(canvas)
        return target
    }

    fun release() {
        bitmap?.recycle()
        bitmap = null
    }
}
