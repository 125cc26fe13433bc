/*
 * Shows the saved bookmark list inside a shared app shell, with search, per-item edit and delete,
 * and HTML export and import through the system document picker. onCreate finishes at once when
 * the bookmarks flag is off. Otherwise it builds the shell, binds the views and search, and loads
 * the stored list on an IO thread. Every change (remove, update, import) writes through
 * BookmarkStore on Dispatchers.IO, changes the in-memory list on the main thread, calls
 * refreshViews and then relaunchLoadJob to save a full copy. On TV, D-pad focus moves from the
 * search bar to the list, and on-screen buttons replace the options menu.
 */
package com.torlelio.superapp.product.quicksearch.v2.bookmark.screen

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.quanoro.tvsearch.R
import com.google.android.material.snackbar.Snackbar
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Locale

import unnamed.AppHolder
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.Bookmark
import unnamed.BookmarkAdapter
import unnamed.BookmarkDeduplicator
import unnamed.BookmarkStore
import unnamed.BookmarkUrlJoiner
import unnamed.BookmarksBinding
import unnamed.BookmarksMenuProvider
import unnamed.BottomBarItem
import unnamed.DeviceUtils
import unnamed.FadeTransition
import unnamed.FeatureFlag
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetTarget
import unnamed.MotionInterpolators
import unnamed.OnLoadCallback
import unnamed.SearchBinding
import unnamed.SearchController
import unnamed.StateHolder
import unnamed.TextWatcherAdapter
import unnamed.ToolbarState
import unnamed.TransitionRunner
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.ViewIdFactory
import unnamed.ViewLookup
import unnamed.WindowInsetsHelper

class BookmarksActivity : BaseActivity() {

    private val layoutMode = UiMode.MODERN

    /**
     * The screen always reports the MODERN mode held in layoutMode.
     */
    override fun uiMode(): UiMode = layoutMode

    /**
     * Alias of this, used where the code checks for a TV device.
     */
    private val activitym: BookmarksActivity = this

    private lateinit var binding: BookmarksBinding
    private lateinit var appShell: AppShell
    private lateinit var searchBinding: SearchBinding

    /**
     * In-memory copy of the stored bookmarks, touched only from lifecycleScope coroutines and UI
     * callbacks; loads and imports replace it wholesale.
     */
    private var bookmarks: MutableList<Bookmark> = mutableListOf()

    private var bookmarkAdapter: BookmarkAdapter? = null
    private var fallbackAdapter: BookmarkAdapter? = null

    /**
     * Latest search text; refreshViews forwards only whether it is blank.
     */
    private var searchQuery: String = ""
    private var searchController: SearchController? = null

    /**
     * Handle of the most recent full-list save started by relaunchLoadJob, kept so the next call
     * can cancel it.
     */
    private var loadJob: Job? = null

    /**
     * Runs at construction, before onCreate, so the activity fails immediately when
     * AppHolder.runtime has not been set.
     */
    init {
        if (AppHolder.runtime == null) {
            error("Application runtime is not initialized yet.")
        }
    }

    private val stateHolder = StateHolder()

    /**
     * Results arrive on the main thread; a null URI means the picker closed without a choice, and
     * nothing is written.
     */
    private val exportLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.CreateDocument("text/html")) { uri ->
            if (uri != null) {
                lifecycleScope.launch {
                    exportToUri(uri)
                }
            }
        }

    /**
     * A null URI from a dismissed picker is ignored; otherwise the chosen document is imported in
     * a coroutine.
     */
    private val importLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            if (uri != null) {
                lifecycleScope.launch {
                    loadBookmarks(uri)
                }
            }
        }

    /**
     * On TV only, a D-pad down press while the search bar has focus is consumed if the list
     * accepts focus; if requestFocus fails, the event falls through to normal handling.
     */
    override fun dispatchKeyEvent(
        event: KeyEvent,
    ): Boolean {
        if (DeviceUtils.isTelevision(this)) {
            if (
                event.action == KeyEvent.ACTION_DOWN &&
                event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
            ) {
                if (
                    searchBinding.searchBar.hasFocus() &&
                    binding.list.requestFocus()
                ) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(
        bundle: Bundle?,
    ) {
        super.onCreate(bundle)
        // When the bookmarks flag is off, the activity closes before any view or lateinit field is
        // set up.
        if (
            !FlagReader.read(
                FeatureFlags.bookmarksEnabled
            )
        ) {
            finish()
            return
        }

        // The shell owns the header, search overlay, toolbar and bottom bar; the bookmarks layout
        // is inflated with attachToRoot false and then added to the shell's content container by
        // hand.
        appShell = inflateScreen(
            contentRootKey
        )

        val inflater = getLayoutInflater()

        val container = appShell.contentContainer()

        val view = inflater.inflate(
            R.layout.v2_activity_quicksearch_bookmarks,
            container,
            false
        )

        container.addView(
            view
        )

        // Required children are checked in layout order; the first missing one is reported.
        fun missingView(id: Int): Nothing =
            throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(id))
            )

        // The three TV action views are only checked for presence here; their listeners are wired
        // later through findViewById.
        ViewLookup.findChild<LinearLayout>(view, R.id.bookmark_tv_actions)
            ?: missingView(R.id.bookmark_tv_actions)
        ViewLookup.findChild<Button>(view, R.id.bookmark_tv_export)
            ?: missingView(R.id.bookmark_tv_export)
        ViewLookup.findChild<Button>(view, R.id.bookmark_tv_import)
            ?: missingView(R.id.bookmark_tv_import)
        val list = ViewLookup.findChild<RecyclerView>(view, R.id.bookmarks_list)
            ?: missingView(R.id.bookmarks_list)
        val emptyView = ViewLookup.findChild<LazyContentView>(view, R.id.empty_view)
            ?: missingView(R.id.empty_view)

        binding = BookmarksBinding(
            list,
            emptyView
        )
        // First lambda deletes the row at a position, the trailing one replaces it; each runs in
        // its own lifecycleScope coroutine because the store calls suspend.
        bookmarkAdapter = BookmarkAdapter(this, { lifecycleScope.launch { removeBookmarkAt(it) } }) { bookmark, position ->
            lifecycleScope.launch { updateBookmarkAt(bookmark, position) }
        }
        list.adapter = bookmarkAdapter

        // requireNotNull throws IllegalArgumentException if the shell returns no search overlay.
        searchBinding = SearchBinding.bind(
            requireNotNull(
                appShell.searchOverlay()
            )
        )

        // Only non-TV screens get inset padding: API 30 and later pad the header and search
        // container at the top only, and older versions pad the whole screen root.
        if (!DeviceUtils.isTelevision(activitym)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.applyInsets(
                    InsetTarget(
                        appShell.headerContainer(),
                        InsetMode.TOP_ONLY
                    ),
                    InsetTarget(
                        searchBinding.searchContainer,
                        InsetMode.TOP_ONLY
                    )
                )
            } else {
                WindowInsetsHelper.applyInsets(
                    InsetTarget(
                        appShell.screenRoot(),
                        InsetMode.FULL
                    )
                )
            }
        }

        appShell.attachToolbar(
            this
        )

        // TV uses the default toolbar icon, other devices the modern one.
        appShell.applyToolbar(
            ToolbarState(
                title = getString(
                    R.string.action_bookmark_list
                ),
                icon = if (
                    DeviceUtils.isTelevision(
                        activitym
                    )
                ) {
                    IconDefault.icon
                } else {
                    IconModern.icon
                }
            )
        )

        // The local-search bottom bar entry is passed together with the current localSearchEnabled
        // flag value.
        appShell.applySpec(
            AppShellSpec(
                bottomBarItems = listOf(
                    BottomBarItem(
                        R.id.local_search_bottom_bar,
                        FlagReader.read(
                            FeatureFlag.localSearchEnabled
                        )
                    )
                )
            )
        )

        appShell.attachBottomBar(
            this
        )

        // The controller is attached right after construction and is detached and cleared in
        // onDestroy.
        searchController = SearchController(
            this,
            searchBinding.searchBar,
            searchBinding.searchView,
            OnLoadCallback.DEFAULT
        ).also(
            SearchController::attach
        )

        if (
            DeviceUtils.isTelevision(
                this
            )
        ) {
            // Same rule as dispatchKeyEvent: returning true only when the list took focus leaves
            // every other key to the search bar.
            searchBinding.searchBar.setOnKeyListener { _, keyCode, event ->
                event.action == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_DPAD_DOWN &&
                    binding.list.requestFocus()
            }

            // Posted, so the focus request runs from the message queue after onCreate returns
            // rather than during setup.
            searchBinding.searchBar.post {
                searchBinding.searchBar.requestFocus()
            }
        }

        searchBinding.emptyText.text = getString(
            R.string.bookmark_empty_txt
        )

        // Each edit stores the new text, with null becoming an empty string, and redraws; a query
        // of only spaces counts as blank.
        searchBinding.searchView.editText.addTextChangedListener(
            TextWatcherAdapter { text ->
                searchQuery = text?.toString().orEmpty()
                refreshViews()
            }
        )

        if (
            !DeviceUtils.isTelevision(
                activitym
            )
        ) {
            // Phones and tablets get import and export through the options menu; TV uses the
            // on-screen buttons below instead.
            addMenuProvider(
                BookmarksMenuProvider(this),
                this
            )
        }

        if (
            DeviceUtils.isTelevision(
                activitym
            )
        ) {
            val actions = findViewById<View>(
                R.id.bookmark_tv_actions
            )

            // The buttons pass the menu item IDs, so both input paths go through handleActionItem.
            if (actions != null) {
                actions.visibility = View.VISIBLE

                findViewById<Button>(
                    R.id.bookmark_tv_import
                )?.setOnClickListener {
                    handleActionItem(
                        R.id.action_import_bookmarks
                    )
                }

                findViewById<Button>(
                    R.id.bookmark_tv_export
                )?.setOnClickListener {
                    handleActionItem(
                        R.id.action_export_bookmarks
                    )
                }

                // Posted, so the import button asks for focus only after onCreate returns.
                actions.post {
                    findViewById<Button>(
                        R.id.bookmark_tv_import
                    )?.requestFocus()
                }
            }
        }

        // Initial load: the store is read on IO, the result becomes the in-memory list, the views
        // redraw, and relaunchLoadJob then writes that same list back through saveAll.
        lifecycleScope.launch {
            val saved = withContext(
                Dispatchers.IO
            ) {
                BookmarkStore().load(
                    this@BookmarksActivity
                )
            }

            bookmarks = saved.toMutableList()

            refreshViews()

            relaunchLoadJob()
        }
    }

    override fun onDestroy() {
        searchController?.detach()
        searchController = null

        super.onDestroy()
    }

    // ── Action bar ────────────────────────────────────────────────────────────

    fun handleActionItem(
        id: Int,
    ) {
        // Each picker is guarded twice: resolveActivity first checks that some app handles a
        // matching intent, and ActivityNotFoundException is still caught at launch; both cases
        // show the load error. IDs other than the two actions are ignored.
        when (id) {
            R.id.action_export_bookmarks -> {
                val exportIntent = Intent(
                    Intent.ACTION_CREATE_DOCUMENT
                ).setType(
                    "text/html"
                )

                if (
                    !exportIntent.resolveActivity(
                        packageManager
                    ).let { it != null }
                ) {
                    showLoadError()
                    return
                }

                try {
                    // exportFileName is the suggested title in the create-document picker.
                    exportLauncher.launch(
                        exportFileName,
                        null
                    )
                } catch (
                    _: ActivityNotFoundException,
                ) {
                    showLoadError()
                }
            }

            R.id.action_import_bookmarks -> {
                // The availability check uses the wildcard type, while the picker itself filters
                // by importMimeTypes.
                val importIntent = Intent(
                    Intent.ACTION_OPEN_DOCUMENT
                ).setType(
                    "*/*"
                )

                if (
                    !importIntent.resolveActivity(
                        packageManager
                    ).let { it != null }
                ) {
                    showLoadError()
                    return
                }

                try {
                    importLauncher.launch(
                        importMimeTypes,
                        null
                    )
                } catch (
                    _: ActivityNotFoundException,
                ) {
                    showLoadError()
                }
            }
        }
    }

    // ── Export to a user-picked document ──────────────────────────────────────

    suspend fun exportToUri(
        uri: Uri,
    ) {
        // Capture current bookmarks on the main thread so the IO block has a stable snapshot.
        val snapshot = BookmarkUrlJoiner.join(
            bookmarks
        )

        // exportTo reports success as a Boolean; on false, the error Snackbar is shown unless the
        // activity is already finishing.
        val saved = withContext(
            Dispatchers.IO
        ) {
            BookmarkStore().exportTo(
                this@BookmarksActivity,
                uri,
                snapshot
            )
        }

        if (!saved && !isFinishing) {
            val screenRoot = appShell.screenRoot()
            val snackbar = Snackbar.make(
                screenRoot,
                getString(
                    R.string.error_load
                ),
                Snackbar.LENGTH_LONG
            )
            // When ViewFinder returns an anchor view, the Snackbar is placed above it instead of
            // at the bottom of the screen.
            ViewFinder.findAnchor(
                screenRoot
            )?.let { anchor ->
                snackbar.setAnchorView(anchor)
            }
            AppShell.styleSnackbar(snackbar)
            snackbar.show()
        }
    }

    suspend fun removeBookmarkAt(
        position: Int,
    ) {
        // Positions outside 0 until size are ignored; for example, position 3 with 3 bookmarks
        // returns at once.
        if (position < 0 || position >= bookmarks.size) return

        val current = bookmarks[position]

        val store = BookmarkStore()

        withContext(
            Dispatchers.IO
        ) {
            store.remove(
                this@BookmarksActivity,
                current
            )
        }

        // Removal is by value, not index, so the entry captured before the IO call is removed even
        // if positions shifted while suspended; remove drops the first element equal to current.
        bookmarks.remove(current)

        refreshViews()

        relaunchLoadJob()
    }

    suspend fun updateBookmarkAt(
        input: Bookmark,
        position: Int,
    ) {
        if (position < 0 || position >= bookmarks.size) return

        // The list reference and the element at the given position are captured before suspending,
        // so the check after the IO call can tell whether either changed.
        val list = bookmarks
        val current = bookmarks[position]

        val store = BookmarkStore()

        withContext(
            Dispatchers.IO
        ) {
            store.update(
                this@BookmarksActivity,
                position,
                input
            )
        }

        // The in-memory edit is applied only if the list was not replaced, for example by an
        // import, and the slot still holds the same instance. Otherwise only the store call above
        // has run, and the views and follow-up save are left alone.
        if (bookmarks === list && bookmarks.getOrNull(position) === current) {
            bookmarks[position] = input

            refreshViews()

            relaunchLoadJob()
        }
    }

    // ── Import from a user-picked document ────────────────────────────────────

    suspend fun loadBookmarks(
        uri: Uri,
    ) {
        // A null result shows the error Snackbar and leaves the in-memory list untouched.
        val imported = withContext(
            Dispatchers.IO
        ) {
            BookmarkStore().importFrom(
                this@BookmarksActivity,
                uri
            )
        }

        if (imported == null) {
            if (!isFinishing) {
                val screenRoot = appShell.screenRoot()
                val snackbar = Snackbar.make(
                    screenRoot,
                    getString(
                        R.string.error_load
                    ),
                    Snackbar.LENGTH_LONG
                )
                ViewFinder.findAnchor(
                    screenRoot
                )?.let { anchor ->
                    snackbar.setAnchorView(anchor)
                }
                AppShell.styleSnackbar(snackbar)
                snackbar.show()
            }
            return
        }

        // Imported entries come first, so they win over existing ones with the same URL.
        val merged = (imported + bookmarks)
            .mapNotNull(
                BookmarkDeduplicator::sanitize
            )
            .distinctBy {
                (it.url ?: "").lowercase(Locale.ROOT)
            }

        withContext(
            Dispatchers.IO
        ) {
            BookmarkStore().saveAll(
                this@BookmarksActivity,
                merged
            )
        }

        // Replacing the list object here is what updateBookmarkAt's identity check detects.
        bookmarks = merged
            .toMutableList()

        refreshViews()

        relaunchLoadJob()
    }

    // ── UI update ─────────────────────────────────────────────────────────────

    fun refreshViews() {
        // A 180 ms fade is started on the screen root, when there is one, before the adapter and
        // visibility changes below are applied.
        appShell.screenRoot()?.let { screenRoot ->
            TransitionRunner.begin(
                screenRoot,
                FadeTransition().apply {
                    duration = 180L
                    interpolator = MotionInterpolators.standard
                }
            )
        }

        // The adapter gets the full list and only a flag saying whether the query is blank.
        bookmarkAdapter?.submit(
            bookmarks,
            searchQuery
                .isBlank()
        )

        // Emptiness follows the full list regardless of the query: with 5 bookmarks, the list
        // stays visible and the empty view hidden for any search text.
        val empty = bookmarks.isEmpty()

        binding.emptyView.visibility = (
            if (empty) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )

        binding.list.visibility = (
            if (empty) {
                View.GONE
            } else {
                View.VISIBLE
            }
        )
    }

    fun relaunchLoadJob() {
        // Cancelling the previous job before launching keeps loadJob pointing at the newest save.
        // Each job copies the list on the main thread before switching to IO, so later edits don't
        // change what it writes.
        loadJob?.cancel()

        loadJob = lifecycleScope.launch {
            val snapshot = bookmarks.toList()

            withContext(
                Dispatchers.IO
            ) {
                BookmarkStore().saveAll(
                    this@BookmarksActivity,
                    snapshot
                )
            }
        }
    }

    // ── Error display ─────────────────────────────────────────────────────────

    fun showLoadError() {
        // Shared error path for missing picker apps; exportToUri and loadBookmarks build the same
        // Snackbar inline with an isFinishing check.
        val screenRoot = appShell.screenRoot()
        val snackbar = Snackbar.make(
            screenRoot,
            getString(
                R.string.error_load
            ),
            Snackbar.LENGTH_LONG
        )
        ViewFinder.findAnchor(
            screenRoot
        )?.let { anchor ->
            snackbar.setAnchorView(anchor)
        }
        AppShell.styleSnackbar(snackbar)
        snackbar.show()
    }

    companion object {
        /**
         * Passed to inflateScreen in onCreate; built from R.id.content_root.
         */
        @JvmField
        val contentRootKey = ViewIdFactory.fromId(
            R.id.content_root
        )

        const val exportFileName = "bookmarks.html"

        /**
         * MIME types offered by the import picker, making HTML, XHTML and plain-text documents
         * selectable.
         */
        @JvmField
        val importMimeTypes = arrayOf(
            "text/html",
            "application/xhtml+xml",
            "text/plain"
        )
    }
}
