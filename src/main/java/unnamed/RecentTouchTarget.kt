package unnamed

import android.view.View
import java.lang.ref.Reference

/** The view the user last touched and when, so a dialog opened by that touch can grow out of it. */
object RecentTouchTarget {
    @JvmField
    var target: Reference<View>? = null

    @JvmField
    var touchTimeMillis = 0L

    /** The first item a list shows, to restore its scroll later; null without a linear layout or items. */
    @JvmStatic
    fun scrollPositionOf(list: androidx.recyclerview.widget.RecyclerView): ScrollPosition? {
        val manager = list.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager ?: return null
        val position = manager.findFirstVisibleItemPosition().takeIf { it != androidx.recyclerview.widget.RecyclerView.NO_POSITION } ?: return null
        val first = manager.findViewByPosition(position) ?: return ScrollPosition(position, 0)
        val horizontal = manager.orientation == androidx.recyclerview.widget.RecyclerView.HORIZONTAL
        return ScrollPosition(position, if (horizontal) first.left - list.paddingLeft else first.top - list.paddingTop)
    }

    /** A list's first shown item and how far its edge is from the list's start. */
    data class ScrollPosition(val position: Int, val offset: Int)

}
