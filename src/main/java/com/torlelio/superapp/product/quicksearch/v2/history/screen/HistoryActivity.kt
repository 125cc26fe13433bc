/*
 * Shows the quick search history screen, or closes at once when the history feature flag is off.
 * onCreate puts the history layout inside the app shell, wires the toolbar, bottom bar, search
 * controller and two HistoryAdapter instances, then loads the history on the IO dispatcher.
 * historyItems is the in-memory list that both adapters read. Every change (the first load, a
 * single delete or a full clear) first writes through loaderState on IO, then edits historyItems
 * on the main thread. It then calls updateUi for the page list and visibility, and startRefreshJob
 * for the search list, in that order.
 */
package com.torlelio.superapp.product.quicksearch.v2.history.screen

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.MaterialDivider
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppHolder
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.BottomBarItem
import unnamed.DeviceUtils
import unnamed.FadeTransition
import unnamed.FeatureFlags
import unnamed.FeatureKey
import unnamed.FlagReader
import unnamed.HistoryAdapter
import unnamed.HistoryBinding
import unnamed.HistoryDataSource
import unnamed.HistoryItem
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.LoaderState
import unnamed.MotionInterpolators
import unnamed.SearchBinding
import unnamed.SearchController
import unnamed.SearchMode
import unnamed.TextWatcherAdapter
import unnamed.ToolbarState
import unnamed.TransitionManager
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.ViewIdFactory
import unnamed.VoiceFlag
import unnamed.WindowInsetsHelper

class HistoryActivity : BaseActivity() {
    private lateinit var appShell: AppShell
    private lateinit var binding: HistoryBinding
    private lateinit var searchBinding: SearchBinding
    override val uiMode: UiMode = UiMode.MODERN
    /**
     * Refers to this same instance; it is passed wherever an activity or context is needed.
     */
    private val activity: HistoryActivity = this
    private var searchController: SearchController? = null
    private var loadJob: Job? = null
    private var historyAdapter: HistoryAdapter? = null
    private var searchAdapter: HistoryAdapter? = null
    /**
     * Changed only on the main thread, after the matching loaderState call has finished on IO, so
     * memory follows storage.
     */
    private val historyItems = ArrayList<HistoryItem>()
    /**
     * Holds the trimmed search text; adapters get only whether it is blank.
     */
    private var searchQuery = ""

    init {
        // Runs before onCreate, so the screen fails with IllegalStateException if it is created
        // before the runtime exists.
        checkNotNull(AppHolder.runtime) { "Application runtime is not initialized yet." }
    }

    private val loaderState = LoaderState()

    companion object {
        // Built once for the class and passed to inflateScreen for every instance.
        private val contentRoot = ViewIdFactory.create(R.id.content_root)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // On TV, DPAD down from the search bar moves focus into the page content
        if (DeviceUtils.isTelevision(this) && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (searchBinding.searchBar.hasFocus()) {
                // Prefers the clear button while it is visible, otherwise the list. If
                // requestFocus fails, the key falls through to the default handling.
                val target: View = if (binding.button.isShown) binding.button else binding.webHistoryList
                if (target.requestFocus()) return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here leaves every lateinit field unassigned. onDestroy uses only the nullable
        // controller, so it does not read them.
        if (!FlagReader.read(FeatureFlags.quickSearchHistory)) {
            finish()
            return
        }

        appShell = inflateScreen(contentRoot)
        val inflater = layoutInflater
        val container = appShell.contentContainer()

        // Inflated with attachToRoot set to false and then added by hand, so the layout parameters
        // come from the shell container.
        val view = inflater.inflate(R.layout.v2_activity_quicksearch_history, container, false)
        container.addView(view)
        // Each required view is cast as nullable. A missing one throws NullPointerException naming
        // its resource, so a layout mismatch fails here rather than later.
        val button = ViewFinder.findChildViewById(view, R.id.action_clear_history) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.action_clear_history))
        val content = ViewFinder.findChildViewById(view, R.id.content) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.content))
        val emptyView = ViewFinder.findChildViewById(view, R.id.empty_view) as LazyContentView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.empty_view))
        val divider = ViewFinder.findChildViewById(view, R.id.history_divider) as MaterialDivider?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.history_divider))
        val webHistoryList = ViewFinder.findChildViewById(view, R.id.web_history_list) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.web_history_list))
        binding = HistoryBinding(button, content, emptyView, divider, webHistoryList)

        // Throws IllegalArgumentException if the shell has no search layout.
        searchBinding = SearchBinding.bind(requireNotNull(appShell.searchLayout()))

        // Insets are applied only off TV. On API 30 and above, the app bar and results container
        // get top insets only. Older versions pad the whole root layout instead.
        if (!DeviceUtils.isTelevision(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(appShell.appBar(), InsetMode.TOP_ONLY),
                    InsetsListener(searchBinding.resultsContainer, InsetMode.TOP_ONLY),
                )
            } else {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(appShell.rootLayout(), InsetMode.FULL),
                )
            }
        }

        val toolbarTitle = getString(R.string.action_history)
        val navIcon =
            if (DeviceUtils.isTelevision(activity)) {
                IconDefault
            } else {
                IconModern
            }

        appShell.setupToolbar(this)
        appShell.setToolbarState(ToolbarState(title = toolbarTitle, navigationIcon = navIcon))

        binding.button.setOnClickListener {
            // Storage is cleared on IO first, then the memory list. The UI is redrawn from the
            // empty list, which shows the empty view.
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    loaderState.clear()
                }
                historyItems.clear()
                updateUi()
                startRefreshJob()
            }
        }

        // This flag decides whether the single bottom bar item is visible.
        val isBackSupported = FlagReader.read(VoiceFlag.flag)
        val bottomItems =
            listOf(
                BottomBarItem(
                    viewId = R.id.local_search_bottom_bar,
                    visible = isBackSupported,
                ),
            )
        appShell.setBottomBarState(
            AppShellSpec(
                bottomBarItems = bottomItems,
            ),
        )

        appShell.setupBottomBar(this)

        val controller =
            SearchController(
                activity = this,
                searchBar = searchBinding.searchBar,
                searchView = searchBinding.searchView,
                mode = SearchMode.F,
            )
        // Attached here and detached in onDestroy; both item-click callbacks reach it through the
        // nullable field.
        controller.attach()
        searchController = controller

        if (DeviceUtils.isTelevision(this)) {
            searchBinding.searchBar.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_PAGE_UP)
                ) {
                    // The listener returns false, so DPAD up or page up still moves focus
                    // normally. The search list is also scrolled back to its first row.
                    searchBinding.searchList.post { searchBinding.searchList.smoothScrollToPosition(0) }
                }
                false
            }
            // Posted so focus is requested after the search bar has been laid out.
            searchBinding.searchBar.post { searchBinding.searchBar.requestFocus() }
        }

        searchBinding.emptyText.setText(getString(R.string.history_empty_txt))
        searchBinding.searchView.editText.addTextChangedListener(
            TextWatcherAdapter {
                    source, _, _ ->
                searchQuery = source.toString().trim()
                updateUi()
            },
        )

        // Both adapters share the same click and remove callbacks. Only this one gets a
        // HistoryDataSource; the search one has none and is flagged as the search list.
        historyAdapter =
            HistoryAdapter(
                context = this,
                onItemClick = { searchController?.search(it) },
                onPrimaryEndClick = { lifecycleScope.launch { removeHistoryItem(it) } },
                dataSource = HistoryDataSource(
                    loaderState,
                    FeatureKey.QUICK_SEARCH_HISTORY
                ),
                isSearchList = false,
            )
        searchAdapter =
            HistoryAdapter(
                context = this,
                onItemClick = { searchController?.search(it) },
                onPrimaryEndClick = { lifecycleScope.launch { removeHistoryItem(it) } },
                dataSource = null,
                isSearchList = true,
            )
        binding.webHistoryList.adapter = historyAdapter
        searchBinding.searchList.adapter = searchAdapter

        // The first load runs on IO. Its result replaces the memory list before both lists are
        // filled.
        lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) {
                loaderState.loadAll()
            }
            historyItems.clear()
            historyItems.addAll(items)
            updateUi()
            startRefreshJob()
        }
    }

    override fun onDestroy() {
        // Detached before super.onDestroy and set to null, so later item clicks call nothing.
        searchController?.detach()
        searchController = null
        super.onDestroy()
    }

    private suspend fun removeHistoryItem(item: HistoryItem) {
        withContext(Dispatchers.IO) {
            // Deleted in storage before memory. If the delete throws, historyItems and the UI stay
            // unchanged.
            loaderState.delete(item)
        }
        // remove drops only the first element equal to item.
        historyItems.remove(item)
        updateUi()
        startRefreshJob()
    }

    private fun updateUi() {
        val result = appShell.rootLayout()
        if (result != null) {
            // When the root exists, the visibility changes below fade over 180 ms instead of
            // switching at once.
            TransitionManager.beginDelayedTransition(
                result,
                FadeTransition().apply {
                    duration = 180L
                    interpolator = MotionInterpolators.standard
                },
            )
        }

        // Receives the live list, not a copy, unlike the search adapter.
        historyAdapter?.setItems(historyItems, searchQuery.isBlank())
        val isEmpty = historyItems.isEmpty()
        // An empty list shows only the empty view and hides the other four views. One or more
        // items give the reverse.
        binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.content.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.button.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.divider.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.webHistoryList.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    private fun startRefreshJob() {
        // Any earlier push still pending is cancelled, so only the latest snapshot reaches the
        // search adapter.
        loadJob?.cancel(null)
        loadJob =
            lifecycleScope.launch {
                // toList hands over a copy, so later edits to historyItems do not change the list
                // this call received.
                searchAdapter?.setItems(historyItems.toList(), searchQuery.isBlank())
            }
    }

}
