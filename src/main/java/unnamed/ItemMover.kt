/*
 * Binds the screen's row list, selection, fixed ids, adapter reference and reorder listener once,
 * so a drag callback needs only two positions.
 */
package unnamed

import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.MenuCustomizationFragment
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/** Moves a browser menu row from one position to another (see MenuCustomizationFragment.moveBrowserMenuItem). */
class ItemMover(
    private val fragment: MenuCustomizationFragment,
    private val items: ArrayList<CustomizationItem<ItemId>>,
    private val selectedIds: MutableSet<ItemId>,
    private val nonRemovableIds: Set<ItemId>,
    private val adapterRef: Ref.ObjectRef<CustomizationAdapter>,
    private val reorderListener: ReorderListener,
) : (Int, Int) -> Boolean {
    /**
     * The Boolean comes straight from moveBrowserMenuItem, and ItemTouchHelper reads it as whether
     * the move happened.
     */
    override fun invoke(from: Int, to: Int): Boolean = MenuCustomizationFragment.moveBrowserMenuItem(
        fragment, items, selectedIds, nonRemovableIds, adapterRef, reorderListener, from, to
    )
}
