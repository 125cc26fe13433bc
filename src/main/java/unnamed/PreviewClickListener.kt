package unnamed

import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.MenuCustomizationFragment

/** A tap on an action of the bar preview (kind 4: bottom bar, 6: top bar) takes it off the bar. */
class PreviewClickListener(private val action: Any, private val fragment: MenuCustomizationFragment, private val kind: Byte) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (kind.toInt() == 6) fragment.pinTopAction(action as TopBarAction) else fragment.pinBottomAction(action as BottomBarAction)
    }
}
