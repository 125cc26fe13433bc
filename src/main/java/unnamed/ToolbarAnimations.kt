package unnamed

import android.view.View

/** Opens and closes the docked toolbar's extra buttons with a short fade. */
object ToolbarAnimations {
    @JvmStatic
    fun expand(view: View, onEnd: (Any?) -> Unit) {
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(150).withEndAction { onEnd(true) }.start()
    }

    @JvmStatic
    fun collapse(view: View, onEnd: (Any?) -> Unit) {
        view.animate().alpha(0f).setDuration(150).withEndAction {
            view.visibility = View.GONE
            onEnd(false)
        }.start()
    }
}
