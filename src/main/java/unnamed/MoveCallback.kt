package unnamed

import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.MenuCustomizationFragment
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * A long press on a browser menu row hides it (it goes first among the hidden rows at the end of the list)
 * or shows it again (last among the shown rows). At least 8 actions stay shown.
 */
class MoveCallback(
    private val fragment: MenuCustomizationFragment,
    private val adapterRef: Ref.ObjectRef<CustomizationAdapter>,
    private val items: ArrayList<CustomizationItem<ItemId>>,
    private val selectedIds: MutableSet<ItemId>,
    private val reorderListener: ReorderListener,
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        if (!fragment.ensurePremium() || position !in items.indices) return
        val item = items[position]
        val hide = item.id !in selectedIds
        if (hide && items.size - selectedIds.size <= 8) {
            fragment.showSnackbar(R.string.menu_customization_browser_minimum)
            return
        }
        items.removeAt(position)
        if (hide) selectedIds.add(item.id) else selectedIds.remove(item.id)
        val target = items.count { it.id !in selectedIds }
        items.add(target, item)
        val adapter = adapterRef.element ?: return
        adapter.notifyItemMoved(position, target)
        adapter.notifyItemRangeChanged(minOf(position, target), Math.abs(target - position) + 1, "grouped_settings_row")
        reorderListener(items.map { it.id }, selectedIds.toSet())
    }
}
