package unnamed

import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** On TV, puts the focus back where the tab had it: the home search bar, or the page (its cursor). */
class TvFocusRestorer(val fragment: BrowserTabFragment) {
    val bindingRef = TabExitHandler.Ref(fragment)

    fun restore(root: View) {
        val binding = fragment.binding ?: return
        if (binding.root !== root) return
        val target: View? = if (fragment.isHomeVisible()) binding.homeLayout.homeSearchBar
        else binding.cursorLayout ?: AppGlobals.webEngine(binding)?.asView()
        target?.requestFocus()
    }
}
