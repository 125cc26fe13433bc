package unnamed

import android.view.View
import android.view.ViewGroup

/** Child lookup for hand-made view bindings: the first descendant of [root] with the id, or null. */
object BindingViews {
    @JvmStatic
    fun <T : View> findChild(root: View, id: Int): T? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            val found = root.getChildAt(i).findViewById<T>(id)
            if (found != null) return found
        }
        return null
    }
}
