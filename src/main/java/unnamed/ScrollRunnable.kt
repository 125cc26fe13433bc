package unnamed

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A posted scroll of a settings list: brings the first highlighted row into view, or centres the
 * entry at [position] of a horizontal option list and then tells its [Owner].
 */
class ScrollRunnable private constructor(
    private val highlight: RecyclerAdapter?,
    private val list: RecyclerView?,
    private val position: Int,
    private val owner: Any?,
    private val kind: Byte,
) : Runnable {

    constructor(highlight: RecyclerAdapter, kind: Byte) : this(highlight, null, 0, null, kind)

    constructor(list: RecyclerView, @Suppress("UNUSED_PARAMETER") anchor: View, position: Int, owner: Any, kind: Byte) :
        this(null, list, position, owner, kind)

    fun interface Owner {
        /** The option list has been scrolled to the entry it asked for. */
        fun onScrolled(kind: Int)
    }

    override fun run() {
        highlight?.scrollToHighlight()
        val rv = list ?: return
        val manager = rv.layoutManager as? LinearLayoutManager
        val item = manager?.findViewByPosition(position)
        if (manager != null && item != null) {
            val offset = (rv.width - rv.paddingLeft - rv.paddingRight - item.width) / 2
            manager.scrollToPositionWithOffset(position, offset.coerceAtLeast(0))
        } else {
            rv.scrollToPosition(position)
        }
        (owner as? Owner)?.onScrolled(kind.toInt())
    }
}
