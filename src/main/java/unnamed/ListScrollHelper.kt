/*
 * Turns a list's over-scroll glow on, only when its content can scroll, or turns it off.
 */
package unnamed

import android.view.View

/** Over-scroll glow of a list. */
object ListScrollHelper {
    @JvmStatic
    fun setEdgeEffectEnabled(list: View, enabled: Boolean) {
        list.overScrollMode = if (enabled) View.OVER_SCROLL_IF_CONTENT_SCROLLS else View.OVER_SCROLL_NEVER
    }
}
