package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.MenuCustomizationFragment
import kotlin.jvm.internal.Ref

/** Starts dragging a browser menu row through the page's touch helper (set once it is attached). */
class DragStarter(
    @Suppress("UNUSED_PARAMETER") fragment: MenuCustomizationFragment,
    private val touchHelperRef: Ref.ObjectRef<ItemTouchHelper>,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : (RecyclerView.ViewHolder) -> Unit {
    override fun invoke(holder: RecyclerView.ViewHolder) {
        touchHelperRef.element?.startDrag(holder)
    }
}
