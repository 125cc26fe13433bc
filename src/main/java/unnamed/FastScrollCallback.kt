package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A grid shows its scroll bar while it scrolls (kinds 10 albums, 11 video folders). */
class FastScrollCallback(private val view: View) : (Boolean) -> Unit {
    constructor(adapter: RecyclerView.Adapter<*>, @Suppress("UNUSED_PARAMETER") order: Any?, view: View, @Suppress("UNUSED_PARAMETER") kind: Int) : this(view)

    constructor(adapter: RecyclerView.Adapter<*>, view: View, @Suppress("UNUSED_PARAMETER") kind: Int) : this(view)

    override fun invoke(scrolling: Boolean) {
        view.findViewById<RecyclerView>(com.quanoro.tvsearch.R.id.media_grid_list)?.isVerticalScrollBarEnabled = scrolling
    }
}
