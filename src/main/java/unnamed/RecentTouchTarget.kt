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
    fun scrollPositionOf(list: androidx.recyclerview.widget.RecyclerView): Int? =
        (list.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)?.findFirstVisibleItemPosition()
            ?.takeIf { it != androidx.recyclerview.widget.RecyclerView.NO_POSITION }

}
