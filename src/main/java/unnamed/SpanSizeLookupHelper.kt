package unnamed

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager

/** Spans of a grid with a full-width header first and a full-width notice last, tiles between. */
class SpanSizeLookupHelper(
    private val adapter: ConcatAdapter,
    private val layoutManager: GridLayoutManager,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (position == 0 || position == adapter.itemCount - 1) layoutManager.spanCount else 1
}
