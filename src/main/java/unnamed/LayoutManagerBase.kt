package unnamed

import android.view.View

/** Shows a view, or takes it out of the layout. */
object LayoutManagerBase {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
