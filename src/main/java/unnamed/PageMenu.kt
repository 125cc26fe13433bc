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
    private var desktopMode = false

    fun show(context: Context, onDismiss: () -> Unit) {
        val binding = params.binding
        val anchor: View = binding.actionMenu ?: binding.searchBar ?: binding.homeLayout.homeSearchBar
        val menu = PopupMenu(context, anchor)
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
        items.forEachIndexed { i, title -> menu.menu.add(0, title, i, title) }
        menu.setOnMenuItemClickListener { onItem(context, it.itemId, url); true }
        menu.setOnDismissListener { onDismiss() }
        menu.show()
    }

    private fun onItem(context: Context, id: Int, url: String?) {
        when (id) {
            R.string.action_newtab -> (params.activity as? TabResultHost)?.onTabResult(Bundle().apply { putBoolean("createNewTab", true) })
            R.string.action_add_bookmark -> {
                val store = BookmarkStore()
                val bookmark = Bookmark(params.viewModel.title.value.orEmpty(), url)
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
                desktopMode = !desktopMode
                params.scope.launch { params.engine.handleDesktopModeToggle(desktopMode) }
            }
            R.string.action_settings -> context.startActivity(
                Intent().setClassName(context, "com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity"))
        }
    }
}
