package unnamed

import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Brings the searched setting of a page built from views into sight: the view tagged with [key]
 * under [content] is scrolled into view and focused, while [fragment] still shows [root].
 */
class PreferenceSearchRunnable(
    private val root: View,
    private val fragment: Fragment,
    private val content: View,
    private val key: String,
    id: Int,
) : Runnable {
    override fun run() {
        if (fragment.view !== root) return
        val target = content.findViewWithTag<View>(key) ?: return
        target.requestRectangleOnScreen(Rect(0, 0, target.width, target.height), false)
        if (target.isFocusable) target.requestFocus()
    }
}
