package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The highlighted rows of a settings list, as [ContrastController.highlight] returns them:
 * [scrollToHighlight] brings the first of them into view.
 *
 * The option-list form used by the appearance selector (`RecyclerAdapter { option -> }` with
 * `submitItems`) is not here yet: it needs settings' AppearanceItem.
 */
class RecyclerAdapter(
    private val list: RecyclerView,
    positions: List<Int>,
) {
    /** Adapter positions of the highlighted rows, in list order. */
    val highlighted: List<Int> = positions.filter { it >= 0 }.distinct().sorted()

    /** Scrolls [list] so that the first highlighted row is shown; does nothing if it already is. */
    fun scrollToHighlight() {
        val first = highlighted.firstOrNull() ?: return
        val manager = list.layoutManager as? LinearLayoutManager
        if (manager != null &&
            first >= manager.findFirstCompletelyVisibleItemPosition() &&
            first <= manager.findLastCompletelyVisibleItemPosition()
        ) return
        list.smoothScrollToPosition(first)
    }
}
