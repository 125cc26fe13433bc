/*
 * A drawable that passes all drawing to drawCursor and sits in one host view's overlay at a time.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View

/** Draws the cursor over a view's children, through the view's overlay. */
class CursorOverlay(@Suppress("UNUSED_PARAMETER") context: Context, private val drawCursor: (Canvas) -> Unit) : Drawable() {
    private var host: View? = null

    /**
     * Moving to another view first removes the drawable from the old overlay, so the cursor is
     * never drawn twice. Attaching to the same view again does nothing.
     */
    fun attach(view: View) {
        if (host === view) return
        host?.overlay?.remove(this)
        host = view
        view.overlay.add(this)
    }

    override fun invalidateSelf() {
        // The bounds follow the host's current size on every invalidation, so after a resize the
        // cursor can still be drawn anywhere in the view.
        host?.let { setBounds(0, 0, it.width, it.height) }
        super.invalidateSelf()
        host?.invalidate()
    }

    fun invalidate() = invalidateSelf()

    override fun draw(canvas: Canvas) = drawCursor(canvas)

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
