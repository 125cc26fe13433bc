package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Hands the player's touches to its gesture controller (kind 3). */
class GestureTouchListener(private val controller: GestureController, @Suppress("UNUSED_PARAMETER") kind: Byte) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = controller.onTouch(event)
}
