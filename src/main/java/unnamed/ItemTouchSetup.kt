/*
 * Wraps an ItemMover around the screen's list state and lets ItemTouchHelper drive it by
 * binding-adapter positions. Only up and down drags exist; the swipe flags are 0, so onSwiped is
 * never reached.
 */
package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.MenuCustomizationFragment
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/** Drag of the browser menu rows (started from a row's icon); the header above them stays put. */
class ItemTouchSetup(
    fragment: MenuCustomizationFragment,
    items: ArrayList<CustomizationItem<ItemId>>,
    selectedIds: MutableSet<ItemId>,
    nonRemovableIds: Set<ItemId>,
    adapterRef: Ref.ObjectRef<CustomizationAdapter>,
    reorderListener: ReorderListener,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : ItemTouchHelper.Callback() {
    private val mover = ItemMover(fragment, items, selectedIds, nonRemovableIds, adapterRef, reorderListener)

    /**
     * A holder from any other adapter gets 0 flags, which is how the header stays fixed.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder.bindingAdapter is CustomizationAdapter) makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) else 0

    /**
     * A target outside CustomizationAdapter returns false before the mover runs, so no row moves
     * onto the header.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        target.bindingAdapter is CustomizationAdapter && mover(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)

    /**
     * Drags start only through explicit startDrag calls.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
}
