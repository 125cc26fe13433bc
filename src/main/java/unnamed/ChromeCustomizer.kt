/*
 * Swaps the toolbar's menu for menuRes and forwards each clicked item's id to onItem; dispose only
 * detaches the click listener and leaves the inflated items in place.
 */
package unnamed

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/** Puts a menu resource into the toolbar under [container]; a chosen item's id goes to [onItem]. */
class ChromeCustomizer(
    @Suppress("UNUSED_PARAMETER") fragment: Fragment,
    @Suppress("UNUSED_PARAMETER") anchor: View?,
    private val menuRes: Int,
    @Suppress("UNUSED_PARAMETER") menuAction: Any?,
    private val container: View?,
    private val onItem: (Any?) -> Unit,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) {
    /**
     * This is looked up again on every access. It is the container when that is a Toolbar,
     * otherwise the view with id toolbar under the container's root. When neither exists it is
     * null, and show and dispose then do nothing.
     */
    private val toolbar: Toolbar? get() = container as? Toolbar ?: container?.rootView?.findViewById(com.quanoro.tvsearch.R.id.toolbar)

    fun show() {
        val bar = toolbar ?: return
        // Clearing first keeps repeated show calls from stacking duplicate items.
        bar.menu.clear()
        bar.inflateMenu(menuRes)
        bar.setOnMenuItemClickListener { onItem(it.itemId); true }
    }

    fun dispose() {
        toolbar?.setOnMenuItemClickListener(null)
    }
}
