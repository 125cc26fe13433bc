package unnamed

import android.view.View
import android.view.ViewGroup
import com.quanoro.tvsearch.R

/** The shown bottom bar of a screen, which snackbars sit above. */
object AnchorFinder {
    @JvmStatic
    fun find(container: ViewGroup): View? = container.findViewById<View>(R.id.local_search_bottom_bar)?.takeIf { it.isShown }
}
