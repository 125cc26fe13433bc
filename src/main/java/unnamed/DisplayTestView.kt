package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View

/** The display test: the screen fills with one solid colour after another; a tap moves on, and the last one finishes. */
@SuppressLint("ViewConstructor")
class DisplayTestView(context: Context, private val onFinished: () -> Unit) : View(context) {
    var step = 0
        private set

    init {
        setBackgroundColor(COLORS[0])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            if (++step < COLORS.size) setBackgroundColor(COLORS[step]) else onFinished()
        }
        return true
    }

    companion object {
        val COLORS = intArrayOf(Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, Color.GRAY)
    }
}
