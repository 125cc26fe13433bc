package unnamed

import android.view.KeyEvent
import android.view.View

/** D-pad keys on the welcome stage move focus on to the page's button below it. */
class StageFocusHandler(private val kind: Int) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return false
        return v.focusSearch(View.FOCUS_DOWN)?.requestFocus() == true
    }
}
