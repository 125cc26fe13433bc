package unnamed

import android.content.ClipData
import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.MenuCustomizationFragment

/** Starts dragging a bar action out of the menu customisation page's list of available actions. */
class DragStartReference(
    @Suppress("UNUSED_PARAMETER") arity: Int,
    @Suppress("UNUSED_PARAMETER") receiver: MenuCustomizationFragment,
    @Suppress("UNUSED_PARAMETER") owner: Class<*>,
    @Suppress("UNUSED_PARAMETER") name: String,
    @Suppress("UNUSED_PARAMETER") signature: String,
    @Suppress("UNUSED_PARAMETER") flags: Int,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : (View, Any) -> Boolean {
    override fun invoke(view: View, action: Any): Boolean = startDrag(view, action)

    companion object {
        /** The dragged action travels as the drag's local state; drop targets read it from there. */
        @JvmStatic
        fun startDrag(view: View, action: Any): Boolean =
            view.startDragAndDrop(ClipData.newPlainText("action", action.toString()), View.DragShadowBuilder(view), action, 0)
    }
}
