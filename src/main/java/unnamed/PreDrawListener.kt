/*
 * Pre-draw listener that recomputes the storage list's content padding before each frame. The
 * fragment's updateContentPadding gets the minimum top, the overlay views and the recycler.
 * Several constructor arguments are not kept.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.filemanager.v2.storage.StorageFragment

/** Before each frame: the storage list's content stays below the overlays at its top. */
class PreDrawListener(
    private val fragment: StorageFragment,
    @Suppress("UNUSED_PARAMETER") containerPos: IntArray,
    @Suppress("UNUSED_PARAMETER") chromeParent: ViewGroup,
    @Suppress("UNUSED_PARAMETER") locationOnScreen: IntArray,
    @Suppress("UNUSED_PARAMETER") breadcrumbBar: View,
    private val recycler: RecyclerView,
    private val overlays: List<View>,
    @Suppress("UNUSED_PARAMETER") card: View,
    private val minTop: Int,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Runs only while the fragment's binding is non-null.
        if (fragment.binding != null) StorageFragment.updateContentPadding(minTop, overlays, fragment, recycler)
        // Returning true never cancels the frame being drawn.
        return true
    }
}
