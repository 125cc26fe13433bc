package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * What a settings screen keeps of a helper it started on its list: the list, the helper's
 * adapter or controller, and how to let it go.
 */
class CallbackHolder(
    val recyclerView: RecyclerView?,
    val adapter: Any?,
    val listView: View?,
    val controller: Any?,
    private val onRelease: () -> Unit,
) {
    private var released = false

    /** Ends the helper; later calls do nothing. */
    fun release() {
        if (released) return
        released = true
        onRelease()
    }
}
