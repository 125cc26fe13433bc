package unnamed

import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Fits the column count of a grid to its width whenever the grid is laid out: as many columns as
 * tiles of the minimum width fit, never fewer than the grid started with.
 */
class GridLayoutChangeListener private constructor(
    private val layoutManager: GridLayoutManager,
    private val adapter: RecyclerView.Adapter<*>?,
    kind: Byte,
    private val minColumns: Int,
) : View.OnLayoutChangeListener {

    /** Media grids: 0 albums, 1 media center folders, 2 video folders. */
    constructor(layoutManager: GridLayoutManager, adapter: RecyclerView.Adapter<*>, kind: Byte) :
        this(layoutManager, adapter, kind, layoutManager.spanCount)

    /** The menu customisation grid. */
    @Suppress("UNUSED_PARAMETER")
    constructor(recyclerView: RecyclerView, resources: Resources, layoutManager: GridLayoutManager, kind: Byte) :
        this(layoutManager, null, MENU, layoutManager.spanCount)

    private val minTileDp = when (kind) {
        MENU -> 88
        1.toByte() -> 180
        else -> 160
    }

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        val width = v.width - v.paddingLeft - v.paddingRight
        if (width <= 0 || right - left == oldRight - oldLeft) return
        val tile = minTileDp * v.resources.displayMetrics.density
        val columns = maxOf(minColumns, (width / tile).toInt())
        if (columns != layoutManager.spanCount) {
            v.post {
                layoutManager.spanCount = columns
                adapter?.let { it.notifyItemRangeChanged(0, it.itemCount) }
            }
        }
    }

    private companion object {
        const val MENU: Byte = 100
    }
}
