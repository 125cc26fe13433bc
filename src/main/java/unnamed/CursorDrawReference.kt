package unnamed

import android.graphics.Canvas
import com.torlelio.superapp.product.quicksearch.v2.browser.cursor.CursorView

/** CursorView's drawCursor: the cursor image at the cursor's point, or nothing in system pointer mode. */
class CursorDrawReference(
    @Suppress("UNUSED_PARAMETER") arity: Int,
    private val view: CursorView,
    @Suppress("UNUSED_PARAMETER") owner: Class<*>,
    @Suppress("UNUSED_PARAMETER") name: String,
    @Suppress("UNUSED_PARAMETER") signature: String,
    @Suppress("UNUSED_PARAMETER") flags: Int,
    @Suppress("UNUSED_PARAMETER") id: Byte,
) : (Canvas) -> Unit {
    override fun invoke(canvas: Canvas) {
        val bitmap = view.cursorBitmap ?: return
        if (view.settings.systemPointer) return
        // The round cursor is centred on its point; the arrows have their tip there.
        val round = view.settings.style == "round"
        val x = if (round) view.center.x - bitmap.width / 2f else view.center.x
        val y = if (round) view.center.y - bitmap.height / 2f else view.center.y
        canvas.drawBitmap(bitmap, x, y, view.paint)
    }
}
