package unnamed

import android.view.View

/** Shows or hides a view (gone when hidden). */
object ViewVisibility {
    @JvmStatic
    fun setShown(view: View, shown: Boolean) {
        view.visibility = if (shown) View.VISIBLE else View.GONE
    }
}
