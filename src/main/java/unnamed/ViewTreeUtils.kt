package unnamed

import android.view.View
import com.quanoro.tvsearch.R

object ViewTreeUtils {
    /** The setup buttons, above which messages of the setup screen are shown. */
    @JvmStatic
    fun findAnchor(view: View): View? = view.rootView.findViewById<View>(R.id.setup_nav_row)?.takeIf { it.isShown }
}
