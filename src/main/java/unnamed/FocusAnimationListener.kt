package unnamed

import android.view.View

/**
 * Focus reactions: kind 3 hands focus from the view that got it to [target]; the others lift the
 * focused view on a D-pad screen and settle the one that lost focus.
 */
class FocusAnimationListener(private val target: View, private val kind: Int = 0) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (kind == 3) {
            if (hasFocus) target.requestFocus()
            return
        }
        if (v === target) return
        val scale = if (hasFocus) 1.04f else 1f
        v.animate().scaleX(scale).scaleY(scale).setDuration(120).start()
    }
}
