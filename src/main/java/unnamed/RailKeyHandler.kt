package unnamed

import android.view.KeyEvent
import android.view.View

/** D-pad left from the content's leftmost control moves focus to the navigation rail. */
object RailKeyHandler {
    @JvmStatic
    fun handle(rail: View?, focused: View?, keyCode: Int): Boolean {
        if (rail == null || focused == null || keyCode != KeyEvent.KEYCODE_DPAD_LEFT) return false
        val inRail = generateSequence(focused) { it.parent as? View }.any { it === rail }
        if (inRail || focused.focusSearch(View.FOCUS_LEFT).let { it != null && it !== rail && !isInside(it, rail) }) return false
        return rail.requestFocus()
    }

    private fun isInside(view: View, parent: View) = generateSequence(view) { it.parent as? View }.any { it === parent }
}
