package unnamed

import android.view.View
import com.google.android.material.snackbar.Snackbar

object Snackbars {
    /** A long snackbar over [root], above the view [anchor] gives when there is one. */
    @JvmStatic
    fun show(root: View, text: CharSequence, anchor: () -> Any?, @Suppress("UNUSED_PARAMETER") action: Any?, @Suppress("UNUSED_PARAMETER") flags: Int) {
        val snackbar = Snackbar.make(root, text, Snackbar.LENGTH_LONG)
        (anchor() as View?)?.let { snackbar.setAnchorView(it) }
        snackbar.show()
    }
}
