/*
 * Shows the quick-search history screen and lets the user search and remove entries. onCreate
 * finishes at once when the history flag is off. Otherwise it places the layout inside the shell's
 * content root, binds the required views, sets up insets, toolbar, bottom bar and the search
 * controller, then launches the first load in the lifecycle scope. historyItems and searchQuery
 * are shared state: refreshUi reads them to fill the main adapter and to switch between the empty
 * view and the list views. removeHistoryItem runs a background RemoveBlock, trims the local list,
 * redraws and then restarts loading through reloadHistory.
 */
package com.torlelio.superapp.product.quicksearch.history.screen

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.MaterialDivider
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.AppDispatchers
import unnamed.AppHolder
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.BottomBarItem
import unnamed.Checks
import unnamed.ClickHandler
import unnamed.CoroutineLauncher
import unnamed.DeviceUtils
import unnamed.FadeTransition
import unnamed.FeatureKey
import unnamed.FlagReader
import unnamed.HistoryAction
import unnamed.HistoryAdapter
import unnamed.HistoryBinding
import unnamed.HistoryEntry
import unnamed.HistoryFlags
import unnamed.HistoryQuery
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.JobHandle
import unnamed.KeyEventListener
import unnamed.LayoutSpec
import unnamed.LifecycleScope
import unnamed.ListFactory
import unnamed.LoaderState
import unnamed.ReloadBlock
import unnamed.RemoveBlock
import unnamed.SearchBarRunnable
import unnamed.SearchBinding
import unnamed.SearchController
import unnamed.Strings
import unnamed.TextWatcherAdapter
import unnamed.ToolbarState
import unnamed.TransitionRunner
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.ViewIdFactory
import unnamed.VoiceFlag
import unnamed.WindowInsetsHelper

class HistoryActivity() : BaseActivity() {

    lateinit var appShell: AppShell
    lateinit var binding: HistoryBinding
    lateinit var searchBinding: SearchBinding
    /**
     * Alias for this, exposed as a plain field, and passed where the activity is needed, such as
     * DeviceUtils.isTvDevice.
     */
    @JvmField
    val activity = this
    @JvmField
    var historyAdapter: HistoryAdapter? = null
    @JvmField
    var searchResultsAdapter: HistoryAdapter? = null
    /**
     * Working copy of the shown entries; refreshUi submits it and takes the empty state from it,
     * and removeHistoryItem drops entries from it.
     */
    @JvmField
    var historyItems = arrayListOf<HistoryEntry>()
    @JvmField
    var searchQuery = ""
    /**
     * Holds only the job started by reloadHistory, so each new reload can cancel the one before
     * it.
     */
    @JvmField
    var reloadJob: JobHandle? = null
    @JvmField
    var searchController: SearchController? = null

    override val navigationMode = UiMode.LEGACY

    /**
     * Checks.fail is called while the activity is being built whenever AppHolder.instance is still
     * null.
     */
    init {
        if (AppHolder.instance == null) {
            Checks.fail("Application runtime is not initialized yet.")
        }
    }

    /**
     * Passed together with FeatureKey.QUICK_SEARCH_HISTORY into the HistoryQuery that only the
     * main list adapter receives.
     */
    @JvmField
    val historyRepository: LoaderState = LoaderState(27)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the flag reads false the activity finishes before anything is inflated, so none of
        // the lateinit fields is ever set.
        if (!(FlagReader.read(HistoryFlags.historyEnabled) as Boolean)) {
            finish()
            return
        }

        appShell = inflateScreen(contentRootKey)
        val contentRoot = appShell.contentRoot()
        // Inflated with the content root as parent for layout params but not attached (false); it
        // is added explicitly on the next line.
        val contentView = layoutInflater.inflate(
            R.layout.activity_quicksearch_history,
            contentRoot,
            false,
        )
        contentRoot.addView(contentView)

        // Each lookup below returns this helper's result from onCreate, so one missing view skips
        // the rest of the setup.
        fun failMissingView(id: Int) = Checks.failMissingView(
            "Missing required view with ID: " + contentView.resources.getResourceName(id),
        )

        val clearHistoryButton = ViewFinder.findById(contentView, R.id.action_clear_history) as Button?
            ?: return failMissingView(R.id.action_clear_history)
        val contentLayout = ViewFinder.findById(contentView, R.id.content) as LinearLayout?
            ?: return failMissingView(R.id.content)
        val emptyView = ViewFinder.findById(contentView, R.id.empty_view) as LazyContentView?
            ?: return failMissingView(R.id.empty_view)
        val historyDivider = ViewFinder.findById(contentView, R.id.history_divider) as MaterialDivider?
            ?: return failMissingView(R.id.history_divider)
        val historyList = ViewFinder.findById(contentView, R.id.web_history_list) as RecyclerView?
            ?: return failMissingView(R.id.web_history_list)
        binding = HistoryBinding(clearHistoryButton, contentLayout, emptyView, historyDivider, historyList)

        val searchContainer = appShell.searchContainer()
            ?: return Checks.failRequired("Required value was null.")
        searchBinding = SearchBinding.bind(searchContainer)

        // Insets are applied only off TV: from API 30, top-only insets go to the shell target and
        // the search container; below that, full insets go to the bottom inset target.
        if (!DeviceUtils.isTvDevice(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(
                        appShell.insetsTarget(),
                        InsetMode.TOP_ONLY,
                    ),
                    InsetsListener(
                        searchBinding.searchContainer,
                        InsetMode.TOP_ONLY,
                    ),
                )
            } else {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(
                        appShell.bottomInsetTarget(),
                        InsetMode.FULL,
                    ),
                )
            }
        }

        appShell.setListener(this)
        appShell.setToolbarState(
            ToolbarState(
                title = getString(R.string.action_history),
                startIcon = if (DeviceUtils.isTvDevice(activity)) {
                    IconDefault
                } else {
                    IconModern
                },
            ),
        )

        binding.clearHistoryButton.setOnClickListener(ClickHandler(this, 19))

        appShell.setBottomBarState(
            AppShellSpec(
                bottomBarItems = ListFactory.of(
                    BottomBarItem(
                        itemId = R.id.local_search_bottom_bar,
                        isVoiceEnabled = FlagReader.read(VoiceFlag.enabled) as Boolean,
                    ),
                ),
            ),
        )
        appShell.setBackListener(this)
        searchController = SearchController(
            this,
            searchBinding.searchBar,
            searchBinding.searchView,
        ).also { it.attach() }
        // On TV the search bar gets a key listener, and post queues the runnable on the bar's UI
        // thread to run after the current layout pass.
        if (DeviceUtils.isTvDevice(this)) {
            searchBinding.searchBar.setOnKeyListener(KeyEventListener(this, 12))
            searchBinding.searchBar.post(SearchBarRunnable(this, 1))
        }
        searchBinding.emptyText.text = getString(R.string.history_empty_txt)

        val editText: TextView = searchBinding.searchView.editText
        editText.addTextChangedListener(TextWatcherAdapter(this, 11))

        val repo = historyRepository
        val featureKey = FeatureKey.QUICK_SEARCH_HISTORY
        val historyQuery =
            HistoryQuery(repo, featureKey)
        // Both adapters share the same item and remove actions; only the main list gets a query,
        // and only the search results adapter has showSearch set.
        historyAdapter = HistoryAdapter(
            context = this,
            onItemClick = HistoryAction(this, 0),
            onRemoveClick = HistoryAction(this, 1),
            query = historyQuery,
            showSearch = false,
        )
        searchResultsAdapter = HistoryAdapter(
            context = this,
            onItemClick = HistoryAction(this, 0),
            onRemoveClick = HistoryAction(this, 1),
            query = null,
            showSearch = true,
        )
        binding.historyList.adapter = historyAdapter
        searchBinding.searchResultsList.adapter = searchResultsAdapter
        // The first load is not stored in reloadJob, so reloadHistory does not cancel it.
        CoroutineLauncher.launch(LifecycleScope.scopeOf(lifecycle), block = ReloadBlock(this, null, 1))
    }

    /**
     * On TV, a DPAD down press while the search bar has focus moves focus to the clear button if
     * it is shown, otherwise to the list. The event is consumed only when requestFocus succeeds;
     * in every other case it falls through to default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (
            DeviceUtils.isTvDevice(this) &&
            event.action == KeyEvent.ACTION_DOWN &&
            event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN &&
            searchBinding.searchBar.hasFocus()
        ) {
            val nextFocus: View = when {
                binding.clearHistoryButton.isShown -> binding.clearHistoryButton
                else -> binding.historyList
            }
            if (nextFocus.requestFocus()) {
                return true
            }
        }

        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        // The safe call covers the case where onCreate finished early and no controller was ever
        // created.
        searchController?.detach()
        searchController = null
        super.onDestroy()
    }

    fun reloadHistory() {
        // Cancelling first keeps at most one reload started here running; the new job replaces the
        // old one in the field.
        reloadJob?.cancel(null)
        reloadJob = CoroutineLauncher.launch(LifecycleScope.scopeOf(lifecycle), block = ReloadBlock(this, null, 2))
    }

    /**
     * The background RemoveBlock runs first; then the entry leaves historyItems, the UI is redrawn
     * from the shorter list and a fresh reload is started.
     */
    suspend fun removeHistoryItem(item: HistoryEntry) {
        CoroutineLauncher.runOn(AppDispatchers.background, RemoveBlock(this, item, null, 1))
        historyItems.remove(item)
        refreshUi()
        reloadHistory()
    }

    fun refreshUi() {
        // The 180 ms fade begins before any visibility change, so the toggles below animate; it is
        // skipped when the shell has no bottom inset target.
        appShell.bottomInsetTarget()?.let { contentView ->
            val transition = FadeTransition().also {
                it.duration = 180L
            }
            TransitionRunner.begin(contentView, transition)
        }
        val currentAdapter = historyAdapter
        if (currentAdapter != null) {
            // The second argument is true when searchQuery is blank, which is the case at start,
            // since the field begins empty.
            currentAdapter.submitItems(historyItems, Strings.isBlank(searchQuery))
        }
        // Example: removing the last entry makes isEmpty true, so the empty view turns VISIBLE
        // while the content layout, clear button, divider and list turn GONE.
        val isEmpty = historyItems.isEmpty()
        binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.contentLayout.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.clearHistoryButton.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.historyDivider.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.historyList.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Built from R.id.content_root and passed to inflateScreen in onCreate to create the
         * shell.
         */
        @JvmField
        val contentRootKey: LayoutSpec = ViewIdFactory.fromId(R.id.content_root)
    }

}
