package unnamed

import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.MenuCustomizationFragment

/** A long press on an action of the bar preview picks it up to be dragged elsewhere. */
class ItemLongClickListener(
    @Suppress("UNUSED_PARAMETER") fragment: MenuCustomizationFragment,
    private val item: View,
    private val action: Any,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean = DragStartReference.startDrag(item, action)
}
