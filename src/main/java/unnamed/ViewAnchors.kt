package unnamed

import android.view.View
import com.quanoro.tvsearch.R

object ViewAnchors {
    /** The bottom bar of the screen [view] is in, which snackbars sit above; null when it has none. */
    @JvmStatic
    fun findSnackbarAnchor(view: View): View? = view.rootView.findViewById<View>(R.id.lens_bottom_bar)?.takeIf { it.isShown }
}
