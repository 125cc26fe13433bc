package unnamed

import android.view.View
import com.quanoro.tvsearch.R

/** The view a media screen's messages sit above: its bottom bar, while it shows. */
object SnackbarAnchor {
    @JvmStatic
    fun find(root: View): View? = root.rootView.findViewById<View>(R.id.bottom_bar)?.takeIf { it.isShown }
}
