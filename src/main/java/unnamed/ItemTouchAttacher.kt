package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Drag and swipe handling of a list, attached to it once. */
class ItemTouchAttacher(callback: ItemTouchHelper.Callback) {
    private val helper = ItemTouchHelper(callback)

    fun attach(list: RecyclerView) = helper.attachToRecyclerView(list)

    fun startDrag(holder: RecyclerView.ViewHolder) = helper.startDrag(holder)
}
