package unnamed

import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.MenuCustomizationFragment

/** A tap on an available action puts it back at the end of the bar (kind 1: bottom bar, 0: top bar). */
class AdapterFactory(private val fragment: MenuCustomizationFragment, private val kind: Byte) : (Any) -> Unit {
    override fun invoke(action: Any) {
        if (kind.toInt() == 1) {
            fragment.moveBottomAction(action as BottomBarAction, fragment.bottomActions.size)
        } else {
            fragment.moveTopAction(action as TopBarAction, fragment.topActions.size)
        }
    }
}
