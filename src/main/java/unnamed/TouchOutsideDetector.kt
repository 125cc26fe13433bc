/*
 * Meant to be called with each touch event of a window, and only down events are checked. When the
 * focused view is an EditText and the touch falls outside its visible bounds, the field loses
 * focus and the soft keyboard is hidden through the field's window token.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** A touch that lands outside the focused text field clears its focus and hides the keyboard. */
class TouchOutsideDetector {
    /**
     * One Rect is reused for every check, so touches allocate nothing.
     */
    private val bounds = Rect()

    fun track(decorView: View, event: MotionEvent) = handleTouch(decorView, event)

    fun handleTouch(decorView: View, event: MotionEvent) {
        if (event.actionMasked != MotionEvent.ACTION_DOWN) return
        val focused = decorView.findFocus() as? EditText ?: return
        focused.getGlobalVisibleRect(bounds)
        if (bounds.contains(event.rawX.toInt(), event.rawY.toInt())) return
        focused.clearFocus()
        val imm = decorView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(focused.windowToken, 0)
    }
}
