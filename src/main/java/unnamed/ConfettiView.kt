/*
 * Generates 80 pieces with a random generator seeded from the view's size, then animates a
 * progress value from 0 to 1 over 2.2 seconds, which onDraw turns into each piece's fall and spin.
 * stopAnimation cancels the animator and clears the pieces unless keepSettled is set. Detaching
 * cancels the animator but keeps the pieces.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import kotlin.random.Random

/** A burst of confetti falling over the screen; settled pieces stay drawn when asked. */
class ConfettiView(context: Context) : View(context) {
    private class Piece(val x: Float, val speed: Float, val size: Float, val color: Int, val spin: Float)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var pieces = emptyList<Piece>()
    private var colors = intArrayOf(Color.WHITE)
    private var keepSettled = false
    private var animator: ValueAnimator? = null
    private var progress = 0f

    init {
        isClickable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    fun setKeepSettledPieces(keep: Boolean) {
        keepSettled = keep
    }

    fun setColors(colors: IntArray) {
        // An empty array is ignored, because pieces pick their colour by index modulo the array
        // size, which would divide by zero.
        if (colors.isNotEmpty()) this.colors = colors
    }

    /** Throws a new burst from the top edge. */
    fun startAnimation() {
        // Seeding with width + height gives the same scatter of pieces each time a view of the
        // same size starts a burst.
        val random = Random(width + height)
        pieces = List(PIECES) {
            Piece(random.nextFloat() * width, 1f + random.nextFloat() * 0.8f, 6f + random.nextFloat() * 10f,
                colors[it % colors.size], random.nextFloat() * 720f)
        }
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(2200).apply {
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
        if (!keepSettled) pieces = emptyList()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // For example, a piece with speed 1.5 on a 1000px-tall view reaches 1000 - size at a
        // progress of about 0.66 and stays there while progress runs to 1.
        for (piece in pieces) {
            // Each piece falls at its own speed and rests on the bottom edge.
            val y = minOf(height - piece.size, piece.speed * progress * height)
            paint.color = piece.color
            canvas.save()
            // The rotation grows with progress up to the piece's own spin, which is below 720
            // degrees, and pivots on the piece's top-left corner.
            canvas.rotate(piece.spin * progress, piece.x, y)
            canvas.drawRect(piece.x, y, piece.x + piece.size, y + piece.size / 2, paint)
            canvas.restore()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val PIECES = 80
    }
}
