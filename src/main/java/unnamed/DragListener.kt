package unnamed

import android.view.DragEvent
import android.view.View
import android.widget.LinearLayout
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.MenuCustomizationFragment

/**
 * Drop target of the menu customisation page. Kinds: 0 top bar list, 1 top bar preview, 2 bottom bar list,
 * 3 bottom bar preview. A drop on the list takes the action off the bar; one on the preview puts it where it fell.
 */
class DragListener(private val fragment: MenuCustomizationFragment, private val kind: Byte) : View.OnDragListener {
    override fun onDrag(view: View, event: DragEvent): Boolean {
        val action = event.localState
        val top = kind < 2
        if (if (top) action !is TopBarAction else action !is BottomBarAction) return false
        if (event.action != DragEvent.ACTION_DROP) return true
        when (kind.toInt()) {
            0 -> fragment.pinTopAction(action as TopBarAction)
            1 -> fragment.moveTopAction(action as TopBarAction, MenuCustomizationFragment.findDropIndex(view as LinearLayout, event.x))
            2 -> fragment.pinBottomAction(action as BottomBarAction)
            else -> fragment.moveBottomAction(action as BottomBarAction, MenuCustomizationFragment.findDropIndex(view as LinearLayout, event.x))
        }
        return true
    }
}
