package unnamed

import androidx.recyclerview.widget.GridLayoutManager

/** Spans of a grid whose first item is a full-width header and the rest single tiles. */
class GridSpanSizeLookup(private val layoutManager: GridLayoutManager, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int = if (position == 0) layoutManager.spanCount else 1
}
