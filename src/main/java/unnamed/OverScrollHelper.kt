package unnamed

import android.view.View

/** Turns a view's over-scroll glow on or off. */
object OverScrollHelper {
    @JvmStatic
    fun setEnabled(view: View, enabled: Boolean) {
        view.overScrollMode = if (enabled) View.OVER_SCROLL_IF_CONTENT_SCROLLS else View.OVER_SCROLL_NEVER
    }
}
