/*
 * Inflates the bookmarks screen's menu and passes only the import and export items on to the
 * activity's handleActionItem. Returning false for any other item leaves it to the other menu
 * handlers.
 */
package unnamed

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.bookmark.screen.BookmarksActivity

/** Import and export in the bookmarks screen's menu. */
class BookmarksMenuProvider(private val activity: BookmarksActivity) : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) =
        menuInflater.inflate(R.menu.v2_activity_quicksearch_bookmarks_menu, menu)

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId != R.id.action_import_bookmarks && menuItem.itemId != R.id.action_export_bookmarks) return false
        activity.handleActionItem(menuItem.itemId)
        return true
    }
}
