package unnamed

import android.graphics.Canvas
import android.view.View

/** Draws a blur over a view's already drawn content. */
interface BlurRenderer {
    fun draw(canvas: Canvas, view: View)
}
