/*
 * Builds a popup of browser actions anchored on the first view present among the action menu,
 * search bar and home search bar. The string resource id of each action is also its menu item id,
 * and onItem dispatches clicks by that id. Actions that need a page are listed only while the view
 * model has a url. Order and visibility come from the saved browser menu arrangement, keyed
 * through MENU_IDS.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import com.google.android.material.snackbar.Snackbar
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.bookmark.screen.BookmarksActivity
import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity
import com.torlelio.superapp.product.quicksearch.v2.history.screen.HistoryActivity
import kotlinx.coroutines.launch

/** The page menu: new tab, bookmark the page, bookmarks, history, downloads, find, share, desktop site, settings. */
class PageMenu(
    private val params: BrowserComponentsParams,
    private val callbacks: BrowserComponentsCallbacks,
    private val findInPage: FindInPageController,
) {
    /**
     * Kept only in this instance and starting false, so a new PageMenu sends true on its first
     * toggle whatever mode the engine is in.
     */
    private var desktopMode = false

    fun show(context: Context, onDismiss: () -> Unit) {
        val binding = params.binding
        val anchor: View = binding.actionMenu ?: binding.searchBar ?: binding.homeLayout.homeSearchBar
        val menu = PopupMenu(context, anchor)
        // Read once when the menu opens, so clicks use this url even if the page changes while the
        // menu is showing.
        val url = params.viewModel.url.value
        val items = listOfNotNull(
            R.string.action_newtab,
            R.string.action_add_bookmark.takeIf { url != null },
            R.string.action_bookmark_list,
            R.string.action_history,
            R.string.action_downloads,
            R.string.action_find_page.takeIf { url != null },
            R.string.action_share.takeIf { url != null },
            R.string.action_desktop,
            R.string.action_settings,
        )
        // As arranged on the menu customisation page: hidden actions left out, never-arranged ones first.
        val saved = BrowserPrefs.loadBrowserMenu(MENU_IDS.values.toList())
        // An action missing from saved.order has index -1 and sorts first; sortedBy is stable, so
        // such actions keep their list order. Example: order [SHARE, NEW_TAB] with FIND_IN_PAGE
        // unarranged gives find, share, new tab.
        val shown = items.filter { MENU_IDS[it] !in saved.hidden }.sortedBy { saved.order.indexOf(MENU_IDS[it]) }
        // The resource id serves as both the item id and the title, and the index sets the item's
        // position.
        shown.forEachIndexed { i, title -> menu.menu.add(0, title, i, title) }
        // Returning true marks every click as handled.
        menu.setOnMenuItemClickListener { onItem(context, it.itemId, url); true }
        menu.setOnDismissListener { onDismiss() }
        menu.show()
    }

    private fun onItem(context: Context, id: Int, url: String?) {
        when (id) {
            // Does nothing unless the activity implements TabResultHost.
            R.string.action_newtab -> (params.activity as? TabResultHost)?.onTabResult(Bundle().apply { putBoolean("createNewTab", true) })
            R.string.action_add_bookmark -> {
                val store = BookmarkStore()
                val bookmark = Bookmark(params.viewModel.title.value.orEmpty(), url)
                // Any bookmark with the same url is dropped before the new one is appended, so
                // adding a page twice leaves one entry, at the end.
                store.saveAll(context, store.load(context).filter { it.url != url } + bookmark)
                Snackbar.make(params.binding.root, R.string.bookmark_added, Snackbar.LENGTH_SHORT)
                    .setAnchorView(callbacks.anchor()).show()
            }
            R.string.action_bookmark_list -> context.startActivity(Intent(context, BookmarksActivity::class.java))
            R.string.action_history -> context.startActivity(Intent(context, HistoryActivity::class.java))
            R.string.action_downloads -> context.startActivity(Intent(context, DownloadsActivity::class.java))
            R.string.action_find_page -> findInPage.open()
            R.string.action_share -> context.startActivity(Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null))
            R.string.action_desktop -> {
                // Flipped before the launch, so the coroutine sends the new mode.
                desktopMode = !desktopMode
                params.scope.launch { params.engine.handleDesktopModeToggle(desktopMode) }
            }
            R.string.action_settings -> context.startActivity(
                Intent().setClassName(context, "com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity"))
        }
    }

    private companion object {
        /**
         * An action left out of this map looks up null, so it can never be hidden and always sorts
         * first.
         */
        val MENU_IDS = mapOf(
            R.string.action_newtab to ItemId.NEW_TAB,
            R.string.action_add_bookmark to ItemId.NEW_BOOKMARK,
            R.string.action_bookmark_list to ItemId.BOOKMARK_LIST,
            R.string.action_history to ItemId.HISTORY,
            R.string.action_downloads to ItemId.DOWNLOADS,
            R.string.action_find_page to ItemId.FIND_IN_PAGE,
            R.string.action_share to ItemId.SHARE,
            R.string.action_desktop to ItemId.DESKTOP_TOGGLE,
            R.string.action_settings to ItemId.SETTINGS,
        )
    }
}
