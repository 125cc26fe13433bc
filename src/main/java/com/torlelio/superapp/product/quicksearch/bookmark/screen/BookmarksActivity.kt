/*
 * Shows the stored bookmarks in a list with a search bar, and lets the user replace, remove,
 * import and export them. onCreate exits early when the bookmark flag is off. Otherwise it builds
 * the shell, checks the layout views, runs the setup steps in a fixed order and starts a
 * background task. The mutable bookmarks list is the shared state: each change first runs a
 * storage action on Dispatchers.IO, then updates the list in memory, redraws it with refreshList
 * and starts a new refresh with restartRefreshJob. Import and export go through document pickers
 * registered as launchers, and their failures end in the same snackbar from showLoadError.
 */
package com.torlelio.superapp.product.quicksearch.bookmark.screen

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.viewbinding.ViewBindings
import com.quanoro.tvsearch.R
import com.google.android.material.snackbar.Snackbar
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppHolder
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.Bookmark
import unnamed.BookmarkAdapter
import unnamed.BookmarkDeduplicator
import unnamed.BookmarkFlags
import unnamed.BookmarkScreenTask
import unnamed.BookmarkUrlJoiner
import unnamed.BookmarksBinding
import unnamed.BookmarksMenuProvider
import unnamed.BottomBarItem
import unnamed.DefaultNavIcon
import unnamed.DeviceUtils
import unnamed.DocumentResultCallback
import unnamed.FadeTransition
import unnamed.FlagReader
import unnamed.ImportExportClickListener
import unnamed.InsetMode
import unnamed.InsetTarget
import unnamed.KeyEventListener
import unnamed.LoadBookmarksAction
import unnamed.LoaderState
import unnamed.LocalSearchFlags
import unnamed.MathUtils
import unnamed.PostRunnable
import unnamed.RefreshBookmarksAction
import unnamed.RemoveBookmarkAction
import unnamed.SearchBinding
import unnamed.SearchController
import unnamed.StoreCallback
import unnamed.TextWatcherAdapter
import unnamed.ToolbarState
import unnamed.TvNavIcon
import unnamed.UiMode
import unnamed.UpdateBookmarkAction
import unnamed.ViewIdFactory
import unnamed.WindowInsetsHelper
import unnamed.WriteBookmarksAction

/**
 * Screen that lists the saved bookmarks, with search, import and export.
 */
class BookmarksActivity : BaseActivity() {
    init {
        // Runs during construction, so the activity throws IllegalStateException before any
        // lifecycle callback if AppHolder.instance is still null.
        check(AppHolder.instance != null) {
            "Application runtime is not initialized yet."
        }
    }

    val activity: BookmarksActivity = this

    override fun uiMode(): UiMode = UiMode.LEGACY

    lateinit var binding: BookmarksBinding
    lateinit var appShell: AppShell
    lateinit var searchBinding: SearchBinding
    var searchController: SearchController? = null
    /**
     * The whole list is replaced after an import merge, so a reference to the old list kept
     * elsewhere will not see later changes.
     */
    var bookmarks: MutableList<Bookmark> = ArrayList()
    var bookmarkAdapter: BookmarkAdapter? = null
    var emptyStateAdapter: BookmarkAdapter? = null
    /**
     * Only its blankness matters here: refreshList passes filterQuery.isBlank() to the adapter.
     */
    var filterQuery: String = ""
    /**
     * Holds the latest job from restartRefreshJob so that the next call can cancel it.
     */
    var refreshJob: Job? = null
    val loaderState = LoaderState(27)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // TV-only shortcut: move focus from the search bar to the bookmark list.
        if (DeviceUtils.isTv(this) &&
            event.action == KeyEvent.ACTION_DOWN &&
            event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN &&
            searchBinding.searchBar.hasFocus()
        ) {
            // The event is consumed only when the list actually takes focus; otherwise it falls
            // through to the default handling below.
            if (binding.bookmarksList.requestFocus()) return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before any view is built, so a disabled screen closes without inflating its
        // layout or registering listeners.
        if (!(FlagReader.read(BookmarkFlags.enabled) as Boolean)) {
            finish()
            return
        }
        appShell = createAppShell(CONTENT_ROOT_KEY)
        val container = appShell.contentContainer()
        // Inflating with the container but attachToRoot false gives the root layout params from
        // the container, while addView attaches it exactly once.
        val root = layoutInflater.inflate(
            R.layout.activity_quicksearch_bookmarks,
            container,
            false
        )
        container.addView(root)

        // Every child view of the layout must be present.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

        // The three TV action views are required on every device, even though only TV wires them
        // up; a missing one throws NullPointerException naming the resource.
        if (ViewBindings.findChildViewById<LinearLayout>(root, R.id.bookmark_tv_actions) == null) {
            missingView(R.id.bookmark_tv_actions)
        }
        if (ViewBindings.findChildViewById<Button>(root, R.id.bookmark_tv_export) == null) {
            missingView(R.id.bookmark_tv_export)
        }
        if (ViewBindings.findChildViewById<Button>(root, R.id.bookmark_tv_import) == null) {
            missingView(R.id.bookmark_tv_import)
        }
        val bookmarksList = ViewBindings.findChildViewById<RecyclerView>(root, R.id.bookmarks_list)
            ?: missingView(R.id.bookmarks_list)
        val emptyView = ViewBindings.findChildViewById<LazyContentView>(root, R.id.empty_view)
            ?: missingView(R.id.empty_view)
        // binding and searchBinding must be assigned before the setup calls below, since those
        // read both lateinit fields.
        binding = BookmarksBinding(bookmarksList, emptyView)
        searchBinding = SearchBinding.bind(requireNotNull(appShell.searchContainer()))
        setupWindowInsets()
        setupShell()
        setupSearch()
        setupEmptyState()
        setupImportExportButtons()

        // Launched last, after all views and listeners exist; it runs in lifecycleScope and is
        // cancelled when the activity is destroyed.
        lifecycleScope.launch(block = BookmarkScreenTask(this, null, 14))
    }

    private fun setupWindowInsets() {
        if (DeviceUtils.isTv(activity)) return
        // On API 30 (R) and above, only top insets go to the content root and the search input;
        // older versions apply full insets to the root view instead, and TV skips insets entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsHelper.applyInsets(
                InsetTarget(appShell.contentRoot(), InsetMode.TOP_ONLY),
                InsetTarget(searchBinding.inputContainer, InsetMode.TOP_ONLY)
            )
        } else {
            WindowInsetsHelper.applyInsets(
                InsetTarget(appShell.rootView(), InsetMode.FULL)
            )
        }
    }

    private fun setupShell() {
        appShell.attach(this)
        appShell.setToolbar(
            ToolbarState(
                title = getString(R.string.action_bookmark_list),
                navIcon = if (DeviceUtils.isTv(activity)) TvNavIcon else DefaultNavIcon
            )
        )
        appShell.setSpec(
            AppShellSpec(
                bottomBarItems = listOf(
                    BottomBarItem(
                        itemId = R.id.local_search_bottom_bar,
                        isEnabled = FlagReader.read(LocalSearchFlags.bottomBar) as Boolean
                    )
                )
            )
        )
        appShell.finishSetup(this)
    }

    private fun setupSearch() {
        // Wire up the search bar and the search view.
        searchController = SearchController(this, searchBinding.searchBar, searchBinding.searchView).apply { attach() }
        if (DeviceUtils.isTv(this)) {
            // On TV the search bar gets its own key listener, and the posted runnable runs later
            // on the UI thread, after this setup pass finishes.
            searchBinding.searchBar.setOnKeyListener(KeyEventListener(this, 4))
            searchBinding.searchBar.post(PostRunnable(this, 1))
        }
    }

    private fun setupEmptyState() {
        searchBinding.emptyText.setText(getString(R.string.bookmark_empty_txt))
        searchBinding.searchView.editText.addTextChangedListener(TextWatcherAdapter(this, 2))
    }

    private fun setupImportExportButtons() {
        if (!DeviceUtils.isTv(activity)) {
            // Passing this as lifecycle owner removes the menu provider automatically when the
            // activity is destroyed; phones use the options menu, while TV uses the on-screen
            // buttons below.
            addMenuProvider(BookmarksMenuProvider(this, 1), this)
        }
        if (!DeviceUtils.isTv(activity)) return
        // The TV button row stays hidden unless this point is reached; if the row is absent the
        // method stops silently.
        val actions = findViewById<View?>(R.id.bookmark_tv_actions) ?: return
        actions.visibility = View.VISIBLE
        findViewById<Button?>(R.id.bookmark_tv_import)?.setOnClickListener(ImportExportClickListener(this, 0))
        findViewById<Button?>(R.id.bookmark_tv_export)?.setOnClickListener(ImportExportClickListener(this, 1))
        actions.post(PostRunnable(this, 0))
    }

    override fun onDestroy() {
        // Detached before super.onDestroy and then nulled, so the controller is not used after
        // teardown.
        searchController?.detach()
        searchController = null
        super.onDestroy()
    }

    /**
     * Replaces the bookmark at [target] with [source], stores it and refreshes the list.
     */
    suspend fun addBookmark(source: Bookmark, target: Int) {
        // An out-of-range target returns without touching storage.
        if (target < 0 || target >= bookmarks.size) return
        val storeCallback = StoreCallback(12)
        withContext(Dispatchers.IO, UpdateBookmarkAction(1, target, source, storeCallback, this, null))
        // The list may have changed while the update was running.
        if (target >= 0 && target < bookmarks.size) {
            // Example: with three bookmarks and target 2, if a removal finishes during the IO step
            // and leaves two, this write and the refresh are skipped, although the store update
            // has already run.
            bookmarks[target] = source
            refreshList()
            restartRefreshJob()
        }
    }

    /**
     * Removes the bookmark at [index] from storage and from the list, then refreshes the list.
     */
    suspend fun removeBookmarkAt(index: Int) {
        if (index < 0 || index >= bookmarks.size) return
        // The bookmark is captured before suspending and removed by object afterwards, so an index
        // shift during the IO step still removes the same entry; if it is already gone, remove
        // does nothing and the refresh still runs.
        val removed = bookmarks[index]
        val storeCallback = StoreCallback(12)
        withContext(Dispatchers.IO, RemoveBookmarkAction(this, storeCallback, removed, null, 9))
        bookmarks.remove(removed)
        refreshList()
        restartRefreshJob()
    }

    /**
     * Writes the serialized bookmarks to [uri] and shows an error if that fails.
     */
    suspend fun loadFromUri(uri: Uri) {
        val serialized = BookmarkUrlJoiner.join(bookmarks)
        val saved = withContext(Dispatchers.IO, WriteBookmarksAction(this, uri, serialized, null, 1))
        // The IO result is cast to Boolean; on false, the snackbar is skipped if the activity is
        // already finishing.
        if (!(saved as Boolean) && !this.isFinishing) {
            showLoadError()
        }
    }

    fun onMenuItemSelected(itemId: Int) {
        when (itemId) {
            R.id.action_import_bookmarks -> {
                // This intent only checks that some app can open documents; the launcher itself
                // asks for the types in EXPORT_MIME_TYPES, and the catch turns a launch failure
                // into the same snackbar.
                val importIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .setType("*/*")
                if (importIntent.resolveActivity(packageManager) == null) {
                    showLoadError()
                    return
                }
                try {
                    importLauncher.launch(EXPORT_MIME_TYPES, null)
                } catch (e: ActivityNotFoundException) {
                    showLoadError()
                }
            }

            R.id.action_export_bookmarks -> {
                // Export follows the same pattern: a CREATE_DOCUMENT handler must resolve, and the
                // picker suggests EXPORT_FILE_NAME for the new file.
                val exportIntent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                    .setType("text/html")
                if (exportIntent.resolveActivity(packageManager) == null) {
                    showLoadError()
                    return
                }
                try {
                    exportLauncher.launch(EXPORT_FILE_NAME, null)
                } catch (e: ActivityNotFoundException) {
                    showLoadError()
                }
            }
        }
    }

    /**
     * Registered in a property initializer, so it exists before the activity starts, as
     * registerForActivityResult requires.
     */
    val exportLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.CreateDocument("text/html"),
        DocumentResultCallback(this, 0)
    )

    /**
     * Reads bookmarks from [uri], merges them into the list without duplicates and stores the result.
     */
    suspend fun exportBookmarks(uri: Uri) {
        @Suppress("UNCHECKED_CAST")
        val loaded = withContext(Dispatchers.IO, LoadBookmarksAction(this, uri, null, 4)) as List<Bookmark>?
        if (loaded == null) {
            if (!this.isFinishing) {
                showLoadError()
            }
            return
        }
        // Normalize the merged bookmarks and keep the first one per URL, ignoring case.
        val deduped = (loaded + bookmarks)
            .mapNotNull { BookmarkDeduplicator.normalize(it) }
            .distinctBy { (it.url ?: "").lowercase(Locale.ROOT) }
        // The merged list is stored before it replaces bookmarks in memory, so the screen shows it
        // only after the IO step returns.
        withContext(Dispatchers.IO, BookmarkScreenTask(this, deduped, null, 12))
        bookmarks = deduped.toMutableList()
        refreshList()
        restartRefreshJob()
    }

    val importLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.OpenDocument(),
        DocumentResultCallback(this, 1)
    )

    fun refreshList() {
        val group: ViewGroup? = appShell.rootView()
        if (group != null) {
            // beginDelayedTransition must run before the adapter and visibility changes so that
            // they fade over 180 ms; without a root view the changes apply at once.
            val transition: Transition = FadeTransition()
            transition.setDuration(180L)
            TransitionManager.beginDelayedTransition(group, transition)
        }
        bookmarkAdapter?.update(bookmarks, filterQuery.isBlank())
        val isEmpty = bookmarks.isEmpty()
        // Exactly one of the empty view and the list is visible, decided by the whole bookmarks
        // list regardless of filterQuery.
        binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.bookmarksList.visibility = if (!isEmpty) View.VISIBLE else View.GONE
    }

    fun restartRefreshJob() {
        // Cancelling the previous job first keeps repeated changes from stacking refreshes side by
        // side; coroutine cancellation is cooperative, so the old job stops at its next suspension
        // point.
        refreshJob?.cancel(null)
        refreshJob = lifecycleScope.launch(block = RefreshBookmarksAction(this, null, 9))
    }

    fun showLoadError() {
        val group = appShell.rootView()
        val snackbar = Snackbar.make(group, getString(R.string.error_load), Snackbar.LENGTH_LONG)
        // When findAnchorView returns a view, the snackbar is anchored to it; otherwise it uses
        // the default placement.
        MathUtils.findAnchorView(group)?.let { snackbar.setAnchorView(it) }
        snackbar.show()
    }

    companion object {
        const val EXPORT_FILE_NAME = "bookmarks.html"
        /**
         * Passed as the accepted types to the open-document picker in onMenuItemSelected.
         */
        val EXPORT_MIME_TYPES = arrayOf("text/html", "application/xhtml+xml", "text/plain")
        /**
         * The key handed to createAppShell in onCreate.
         */
        val CONTENT_ROOT_KEY = ViewIdFactory.forId(R.id.content_root)
    }
}
