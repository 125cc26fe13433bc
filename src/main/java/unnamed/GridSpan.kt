package unnamed

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

/** Every hub tile takes one column. */
class GridSpan(private val fragment: Fragment, private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = 1
}
