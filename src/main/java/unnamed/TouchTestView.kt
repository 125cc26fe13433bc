/*
 * The touched cells of a 6 by 10 grid are stored row by row. Each is drawn green if touched and
 * dark grey if not, with a black outline. Each touch event marks the cells under its points,
 * redraws, and calls onFinished the first time all cells are set.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View

/** The touch test: a grid of cells turns green where a finger passes; once every cell is touched the test finishes. */
@SuppressLint("ViewConstructor")
class TouchTestView(context: Context, private val onFinished: () -> Unit) : View(context) {
    /**
     * The index is row * COLUMNS + column, so 60 cells, from 0 to 59.
     */
    val touched = BooleanArray(COLUMNS * ROWS)
    private val paint = Paint()
    private var finished = false

    override fun onDraw(canvas: Canvas) {
        val cellWidth = width / COLUMNS.toFloat()
        val cellHeight = height / ROWS.toFloat()
        for (i in touched.indices) {
            val left = (i % COLUMNS) * cellWidth
            val top = (i / COLUMNS) * cellHeight
            paint.style = Paint.Style.FILL
            paint.color = if (touched[i]) Color.GREEN else Color.DKGRAY
            canvas.drawRect(left, top, left + cellWidth, top + cellHeight, paint)
            paint.style = Paint.Style.STROKE
            paint.color = Color.BLACK
            canvas.drawRect(left, top, left + cellWidth, top + cellHeight, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no size yet, there is no grid to map points onto, but the event is still consumed.
        if (width == 0 || height == 0) return true
        // The range 0..historySize is inclusive. Indices below historySize read batched historical
        // points, and the last pass reads the current point, so a fast swipe still marks every
        // cell it crossed.
        for (h in 0..event.historySize) {
            val x = if (h < event.historySize) event.getHistoricalX(h) else event.x
            val y = if (h < event.historySize) event.getHistoricalY(h) else event.y
            // For example, x = 250 on a 600 px wide view gives 250 / 600 * 6 = 2.5, so column 2.
            // coerceIn keeps a point at x = width in column 5.
            val column = (x / width * COLUMNS).toInt().coerceIn(0, COLUMNS - 1)
            val row = (y / height * ROWS).toInt().coerceIn(0, ROWS - 1)
            touched[row * COLUMNS + column] = true
        }
        invalidate()
        // The finished flag keeps onFinished from running again on later touches.
        if (!finished && touched.all { it }) {
            finished = true
            onFinished()
        }
        return true
    }

    companion object {
        const val COLUMNS = 6
        const val ROWS = 10
    }
}
