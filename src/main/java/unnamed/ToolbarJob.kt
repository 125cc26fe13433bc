/*
 * Once the fragment's binding exists, adds the tab list and menu items to the home toolbar and to
 * both search bars, routing their clicks to the fragment. It then redraws the tab count badge. If
 * there is no binding, the job returns without doing anything.
 */
package unnamed

import android.view.Menu
import com.google.android.material.search.SearchBar
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Toolbar
import kotlinx.coroutines.CoroutineScope
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/** The tab button (with the tab count) and the menu button on the home toolbar and the search bars. */
class ToolbarJob(
    private val fragment: BrowserTabFragment,
    private val toolbar: Toolbar?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val binding = fragment.binding ?: return
        // Adds the two items only when the tab list item is missing, so running the job again does
        // not duplicate them. It returns onItem unchanged.
        fun setUp(menu: Menu, onItem: (Int) -> Unit): (Int) -> Unit {
            if (menu.findItem(R.id.action_tab_list) == null) {
                // The tab list item's title starts as "0", and both items are always shown as
                // actions.
                menu.add(Menu.NONE, R.id.action_tab_list, 0, "0").setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS)
                menu.add(Menu.NONE, R.id.action_menu, 1, R.string.action_menu).setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
            return onItem
        }
        // Any id other than the tab list, including the menu item, opens the page menu.
        val onItem: (Int) -> Unit = { id -> if (id == R.id.action_tab_list) fragment.exitToTabOverview(true) else fragment.showPageMenu() }
        toolbar?.let { bar -> setUp(bar.menu, onItem); bar.setOnMenuItemClickListener { onItem(it.itemId); true } }
        // listOfNotNull skips whichever search bar the binding lacks.
        listOfNotNull<SearchBar>(binding.searchBar, binding.homeLayout.homeSearchBar).forEach { bar ->
            setUp(bar.menu, onItem)
            bar.setOnMenuItemClickListener { onItem(it.itemId); true }
        }
        fragment.tabCountBadge.lastText = null
        fragment.updateTabCountBadge()
    }
}
