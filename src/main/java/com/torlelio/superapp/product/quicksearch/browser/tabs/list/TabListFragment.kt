/*
 * Shows the browser's open tabs as a grid and lets the user close them, with a touch layout and a
 * TV layout. The branch depends on isHostReady, which reports whether the activity is a TV device.
 * onCreateView builds the ViewBundle binding and stamps createdAtNanos. onViewCreated applies
 * insets, launches coroutine jobs in the view lifecycle scope and observes the view model's
 * activeTabId. setupTabList and setupToolbar wire the adapter, RecyclerHelper, focus and scroll
 * listeners, and the toolbar menu, all of which onDestroyView releases before the binding is
 * cleared. closeTab updates TabRepository, the adapter and the toolbar, then reports the closed
 * position to the BrowserHost activity.
 */
package com.torlelio.superapp.product.quicksearch.browser.tabs.list

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Chip
import com.torlelio.nextui.component.ChipGroup
import com.torlelio.nextui.component.ExtendedFloatingActionButton
import com.torlelio.nextui.component.FloatingToolbarLayout
import com.torlelio.nextui.component.Toolbar
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import java.util.Objects
import unnamed.ActiveTabLoadJob
import unnamed.AppDialog
import unnamed.BaseFragment
import unnamed.BrowserHost
import unnamed.ChromeCustomizer
import unnamed.CipherKeyLoader
import unnamed.CloseTabsClickHandler
import unnamed.CoroutineLauncher
import unnamed.CustomTabsViewModel
import unnamed.DeviceUtils
import unnamed.EmptyTabsJob
import unnamed.FocusChangeHandler
import unnamed.FocusListener
import unnamed.HomeClickHandler
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.ItemTouchAttacher
import unnamed.LayoutChangeListener
import unnamed.LazyViewModel
import unnamed.LifecycleScope
import unnamed.Logger
import unnamed.NavigationController2
import unnamed.ObserverAdapter
import unnamed.RecyclerHelper
import unnamed.ScrollRunnable
import unnamed.TabActionCallback
import unnamed.TabAdapter
import unnamed.TabCloseFollowUpJob
import unnamed.TabListCallback
import unnamed.TabListStateJob
import unnamed.TabRepository
import unnamed.TabSwipeHandler
import unnamed.TabToolbarJob
import unnamed.ToolbarController
import unnamed.ToolbarMenuAction
import unnamed.ToolbarNavigation
import unnamed.ToolbarState
import unnamed.TvScrollListener
import unnamed.ViewBundle
import unnamed.ViewFinder2
import unnamed.ViewModelDelegates
import unnamed.ViewModelFactoryProducer
import unnamed.ViewModelOwnerProducer
import unnamed.WindowInsetsHelper

class TabListFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared at the end of onDestroyView; every method that reads it
     * returns early when it is null, so calls made outside the view lifecycle do nothing.
     */
    var binding: ViewBundle? = null
    /**
     * Refreshed for each new view and handed to FocusListener and ScrollRunnable, so those objects
     * carry the creation time of the view they were built for.
     */
    var createdAtNanos: Long = 0L

    val viewModel: LazyViewModel<CustomTabsViewModel> =
        ViewModelDelegates.lazyViewModel(
            this,
            CustomTabsViewModel::class,
            ViewModelOwnerProducer(this, 0),
            ViewModelOwnerProducer(this, 1),
            ViewModelFactoryProducer(0)
        )

    /**
     * Application context held between onAttach and onDetach; closeTab does nothing at all while
     * it is null.
     */
    var appContext: Context? = null
    var toolbarController: ToolbarController? = null
    var tabsDialog: AppDialog? = null
    var toolbarMenu: ChromeCustomizer? = null

    /**
     * The listener and the observer it was added to are stored together, so removal targets that
     * same observer even if the view later hands out a different one.
     */
    var focusChangeListener: FocusListener? = null
    var viewTreeObserver: ViewTreeObserver? = null
    /**
     * Guards the TV scroll listener in setupTabList; reset in onDestroyView so the next view gets
     * its own listener.
     */
    var scrollListenerAttached = false
    var focusListenerAttached = false

    /**
     * Chooses which tab set TabRepository reads and closes, and which tabs the adapter and toolbar
     * count show.
     */
    var isPrivateMode: Boolean = false
    var needsScrollToActive = true

    var tabAdapter: TabAdapter? = null

    /**
     * Only one helper lives at a time: setupTabList disposes the previous one before building a
     * new one, and onDestroyView disposes the last.
     */
    var recyclerHelper: RecyclerHelper? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.appContext = context.applicationContext
    }

    // ─── Lifecycle ───
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quicksearch_browser_tabs, container, false)

        val toolStrip = ViewFinder2.findChildViewById(view, R.id.action_normal_tabs) as Chip?
        val fabStrip = ViewFinder2.findChildViewById(view, R.id.action_open_new_tab) as ExtendedFloatingActionButton?
        val tabStrip = ViewFinder2.findChildViewById(view, R.id.action_private_tabs) as Chip?
        val fabPrivate = ViewFinder2.findChildViewById(view, R.id.add_new_tab) as ExtendedFloatingActionButton?
        val bottomBar = ViewFinder2.findChildViewById(view, R.id.bottom_bar) as RelativeLayout?
        val bottomButtons = ViewFinder2.findChildViewById(view, R.id.bottom_buttons) as LinearLayout?
        val floatingToolbar = ViewFinder2.findChildViewById(view, R.id.floating_toolbar) as FloatingToolbarLayout?
        val root = view as CoordinatorLayout
        // The RecyclerView is the one required child; if it is absent, the resource name is
        // reported and null is returned, so the fragment gets no view.
        val content = ViewFinder2.findChildViewById(view, R.id.navigation_chip) as ChipGroup?
        val recycler = ViewFinder2.findChildViewById(view, R.id.tab_list_recycler_view) as RecyclerView?
            ?: run {
                val name = view.resources.getResourceName(R.id.tab_list_recycler_view)
                Logger.reportMissingView("Missing required view with ID: $name")
                return null
            }

        // createdAtNanos is stamped right after the binding is built, so each recreated view gets
        // a fresh timestamp.
        this.binding = ViewBundle(root, fabPrivate, bottomButtons, root, recycler, 11)
        createdAtNanos = System.nanoTime()

        // The binding was assigned on the line above, so this fallback only guards against a
        // concurrent clear.
        val createdBinding = binding ?: run {
            Logger.reportIllegalState("TabListFragment binding accessed outside view lifecycle.")
            return null
        }
        return createdBinding.root as CoordinatorLayout
    }

    override fun onDestroyView() {
        // Helpers, toolbar pieces, listeners and the dialog are released before
        // super.onDestroyView, and the binding is cleared last, so each release step can still
        // reach its views.
        recyclerHelper?.dispose()
        recyclerHelper = null

        toolbarController?.release()
        toolbarController = null

        toolbarMenu?.detach()
        toolbarMenu = null

        removeFocusListener()
        // Reset here so the next view attaches a fresh TV scroll listener.
        scrollListenerAttached = false

        tabsDialog?.let { dialog ->
            try {
                dialog.dismiss()
            } catch (ignored: Throwable) {
            }
        }
        tabsDialog = null

        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        appContext = null
    }

    override fun onResume() {
        super.onResume()
        // Only on TV: scrolls to the active tab and attaches the focus listener; addFocusListener
        // already ignores repeat calls.
        if (isHostReady()) {
            scrollToActiveTab()
            if (binding != null) {
                addFocusListener()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Argument fallback, used only when the view model has no current activeTabId; both may be
        // null, and then null is passed to the jobs.
        val primaryId = arguments?.getString("active_tab_id")
        val currentBinding = binding ?: return

        // Insets are applied only on non-TV devices. On API 30 and up, the top inset goes to
        // topInsetView and the bottom inset to the RecyclerView and, when present, the bottom
        // buttons. Older versions apply full insets to the root.
        if (!isHostReady()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val configs = arrayListOf(
                    InsetsListener(
                        currentBinding.topInsetView as CoordinatorLayout,
                        InsetMode.TOP_ONLY
                    ),
                    InsetsListener(
                        currentBinding.recyclerView as RecyclerView,
                        InsetMode.BOTTOM_ONLY
                    )
                )

                currentBinding.bottomButtons?.let {
                    configs.add(
                        InsetsListener(
                            it as LinearLayout,
                            InsetMode.BOTTOM_ONLY
                        )
                    )
                }

                WindowInsetsHelper.applyInsets(*configs.toTypedArray())
            } else {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(
                        currentBinding.root as CoordinatorLayout,
                        InsetMode.FULL
                    )
                )
            }
        }

        val activeTabId = viewModel.value.activeTabId.current() as String? ?: primaryId

        // Each job runs in the view lifecycle scope, so it is cancelled when the view is destroyed
        // rather than when the fragment is.
        CoroutineLauncher.launch(
            LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle),
            null, null, ActiveTabLoadJob(this, activeTabId, null, 27), 3
        )
        CoroutineLauncher.launch(
            LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle),
            null, null, TabToolbarJob(this, activeTabId, null, 1), 3
        )

        // Bound to viewLifecycleOwner, so the observer is removed with the view and not duplicated
        // when the view is recreated.
        viewModel.value.activeTabId.observe(viewLifecycleOwner, ObserverAdapter(TabListCallback(this, 0), 6))

        CoroutineLauncher.launch(
            LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle),
            null, null, TabListStateJob(this, null, 3), 3
        )
        CoroutineLauncher.launch(
            LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle),
            null, null, TabListStateJob(this, null, 5), 3
        )
        CoroutineLauncher.launch(
            LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle),
            null, null, TabListStateJob(this, null, 1), 3
        )

        val liveBinding = binding ?: run {
            Logger.reportIllegalState("TabListFragment binding accessed outside view lifecycle.")
            return
        }

        val fabTablet = liveBinding.fab as ExtendedFloatingActionButton?
        fabTablet?.setOnClickListener(HomeClickHandler(this, 23))
    }

    // ─── Tab Management ───
    fun closeTab(position: Int, animate: Boolean) {
        // Without an application context, even the repository close is skipped.
        val context = appContext ?: return
        TabRepository.closeTab(context, position, isPrivateMode)

        // The adapter gets a new list with the item removed instead of mutating currentList. For
        // example, position 2 of three items removes the last one; position 3 leaves the adapter
        // untouched even though the repository was already asked to close it.
        tabAdapter?.let { adapter ->
            if (position >= 0 && position < adapter.currentList.size) {
                val updatedTabs = ArrayList(adapter.currentList)
                updatedTabs.removeAt(position)
                adapter.submitList(updatedTabs)
            }
        }
        if (isAdded) {
            setupToolbar()
        }

        if (isAdded) {
            // closeOverlay is false, so this result never pops the back stack.
            returnResult(
                Bundle().apply {
                    putBoolean("tabClosed", true)
                    putInt("closedTabPosition", position)
                },
                closeOverlay = false,
            )
        }

        // Read after the close. If no tabs remain, loadTabs launches EmptyTabsJob. Otherwise, on
        // TV with animate set, the list scrolls back to the active tab; only non-private mode also
        // launches TabCloseFollowUpJob.
        val remainingTabs = TabRepository.getTabs(isPrivateMode)

        when {
            remainingTabs.isEmpty() -> {

                if (isAdded) {
                    loadTabs()
                }
            }

            !isPrivateMode -> {

                // Uses the fragment's lifecycle scope rather than the view's, and is launched even
                // when the fragment is no longer added.
                CoroutineLauncher.launch(
                    LifecycleScope.coroutineScope(lifecycle),
                    null, null, TabCloseFollowUpJob(context, null, 4), 3
                )

                if (isAdded) {
                    if (isHostReady() && animate) {
                        scrollToActiveTab()
                    }
                }
            }

            else -> {

                if (isAdded) {
                    if (isHostReady() && animate) {
                        scrollToActiveTab()
                    }
                }
            }
        }
    }

    fun loadTabs() {
        val currentBinding = binding ?: return
        CoroutineLauncher.launch(
            LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle),
            null, null, EmptyTabsJob(this, currentBinding, null, 15), 3
        )
    }

    fun returnResult(bundle: Bundle, closeOverlay: Boolean) {
        // Results are dropped unless the fragment is added, at least STARTED, and hosted by a
        // BrowserHost.
        if (!isAdded || !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        val host = activity as? BrowserHost ?: return

        // The overlay destination is popped only when the host reports it should close and the
        // caller asked for it.
        val shouldClose = host.deliverResult(bundle)
        if (shouldClose && closeOverlay) {
            NavigationController2.find(this).backStack.popUpTo(
                R.id.quickSearchOverlayFragment,
                false,
                true
            )
        }
    }

    fun isHostReady(): Boolean {
        val activity = activity ?: return false
        // False while detached from an activity; otherwise the TV-device check on the activity.
        return DeviceUtils.isTvDevice(activity)
    }

    // Hides the bottom buttons, FAB, app bar and toolbar and takes focus off the root view.
    fun prepareTvLayout() {
        // TV only: hides and unfocuses the touch controls so D-pad focus lands on the tab list,
        // then attaches the focus listener.
        if (!isHostReady()) return
        val currentBinding = binding ?: return
        val fab: View? = currentBinding.fab as ExtendedFloatingActionButton?
        val bottomButtons: View? = currentBinding.bottomButtons as LinearLayout?
        val root: View = currentBinding.root as CoordinatorLayout
        root.isFocusable = false
        root.isFocusableInTouchMode = false
        bottomButtons?.visibility = View.GONE
        bottomButtons?.isFocusable = false
        bottomButtons?.isFocusableInTouchMode = false
        fab?.visibility = View.GONE
        fab?.isFocusable = false
        fab?.isFocusableInTouchMode = false
        root.findViewById<View>(R.id.appbar)?.let { appBar ->
            appBar.visibility = View.GONE
            appBar.isFocusable = false
            appBar.isFocusableInTouchMode = false
        }
        root.findViewById<View>(R.id.toolbar)?.let { toolbarView ->
            toolbarView.visibility = View.GONE
            toolbarView.isFocusable = false
            toolbarView.isFocusableInTouchMode = false
        }
        addFocusListener()
    }

    fun addFocusListener() {
        if (!isHostReady()) return
        val currentBinding = binding ?: return
        // At most one focus listener per view; removeFocusListener clears this flag.
        if (focusListenerAttached) return
        focusListenerAttached = true
        focusChangeListener = FocusListener(this, createdAtNanos, currentBinding, 1)
            .also { listener ->
                val observer = (currentBinding.root as CoordinatorLayout).viewTreeObserver
                observer.addOnGlobalFocusChangeListener(listener)
                viewTreeObserver = observer
            }
    }

    fun removeFocusListener() {
        val listener = focusChangeListener ?: return
        val observer = viewTreeObserver
        // Methods on a ViewTreeObserver that is no longer alive throw IllegalStateException, so
        // removal is skipped then, while the fields are still cleared.
        if (observer != null && observer.isAlive) {
            observer.removeOnGlobalFocusChangeListener(listener)
        }
        viewTreeObserver = null
        focusChangeListener = null
        focusListenerAttached = false
    }

    fun ensureActiveTabVisible() {
        if (!isHostReady()) return
        val currentBinding = binding ?: return
        val adapter = tabAdapter ?: return
        // An empty list means there is nothing to scroll to.
        if (adapter.itemCount <= 0) return

        val targetRecyclerView = currentBinding.recyclerView as RecyclerView
        val startedAt = createdAtNanos

        val activeIndex = findActiveTabIndex()
        targetRecyclerView.o0(activeIndex)
        // Posted so it runs on a later pass of the view's message queue, after the call before it.
        targetRecyclerView.post(ScrollRunnable(this, startedAt, targetRecyclerView, activeIndex, 2))
    }

    fun scrollToActiveTab() {
        if (!isHostReady()) return
        val currentBinding = binding ?: return
        // Set on every call, before the scroll is posted.
        needsScrollToActive = true
        val startedAt = createdAtNanos
        val activeIndex = findActiveTabIndex()
        val targetRecyclerView = currentBinding.recyclerView as RecyclerView
        targetRecyclerView.post(
            ScrollRunnable(
                this,
                startedAt,
                currentBinding,
                activeIndex,
                0
            )
        )
    }

    fun findActiveTabIndex(): Int {
        val adapter = tabAdapter ?: return 0
        val tabs = adapter.currentList
        // For ids [a, b, c] with active id c, the result is 2; an unknown active id, or no adapter
        // at all, gives 0.
        val index = tabs.indexOfFirst { it.id == adapter.activeTabId }
        return if (index >= 0) index else 0
    }

    fun setupTabList(activeTabId: String) {
        val currentBinding = binding ?: return
        val recyclerView = currentBinding.recyclerView as RecyclerView

        // The view model's current id takes precedence over the argument.
        val effectiveActiveTabId = viewModel.value.activeTabId.current() as String? ?: activeTabId

        recyclerHelper?.dispose()
        recyclerHelper = null

        tabAdapter = TabAdapter(
            requireContext(),
            ArrayList(TabRepository.getTabs(isPrivateMode)),
            effectiveActiveTabId,
            TabActionCallback(this, 1),
            TabActionCallback(this, 2),
            TabActionCallback(this, 0),
            LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle)
        )

        // On TV, or when the smallest screen width is at least 600dp, two columns; otherwise one.
        // A 411dp phone gets 1 column, and a 600dp tablet gets 2.
        val spanCount = if (isHostReady() || requireActivity().resources.configuration.smallestScreenWidthDp >= 600) 2 else 1
        recyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount)
        recyclerView.adapter = tabAdapter

        if (isHostReady()) {
            // On TV the RecyclerView itself never takes focus; focus goes to its descendants, and
            // it can only take focus itself when no child wants it.
            recyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            recyclerView.isFocusable = false
            recyclerView.isFocusableInTouchMode = false
        }

        tabAdapter?.let { adapter ->
            val attached = RecyclerHelper(
                Objects.requireNonNull(requireContext()),
                recyclerView,
                adapter,
                0
            )
            // The helper starts disabled. onLaidOut runs now if the list is already laid out with
            // no pending layout; otherwise a layout change listener triggers it later. start()
            // runs in both cases.
            attached.enabled = false
            recyclerView.k(attached.itemListener)
            recyclerView.j(attached.scrollListener)
            if (recyclerView.isLaidOut && !recyclerView.isLayoutRequested) {
                attached.onLaidOut()
            } else {
                recyclerView.addOnLayoutChangeListener(LayoutChangeListener(attached, 11))
            }

            attached.start()
            recyclerHelper = attached
        }

        // Touch devices get swipe handling through ItemTouchAttacher; TV devices instead get the
        // one-time scroll listener and a focus change handler.
        if (!isHostReady()) {
            ItemTouchAttacher(
                TabSwipeHandler(this, 1)
            ).attachTo(recyclerView)
        } else {
            if (isHostReady() && !scrollListenerAttached) {
                // The TV scroll listener is added at most once per view; onDestroyView clears this
                // flag.
                scrollListenerAttached = true
                binding?.let { liveBinding ->
                    (liveBinding.recyclerView as RecyclerView).j(TvScrollListener(this, liveBinding, 1))
                }
            }
            // setOnFocusChangeListener replaces any earlier handler, so repeated setup calls leave
            // only this one.
            recyclerView.setOnFocusChangeListener(
                FocusChangeHandler(this, currentBinding, 1)
            )
        }
    }

    fun setupToolbar() {
        val currentBinding = binding ?: return
        val root: View = currentBinding.root as CoordinatorLayout
        // Only on non-TV devices hosted by a BaseActivity; otherwise no toolbar is built.
        if (!isHostReady()) {
            (activity as? BaseActivity)?.let { b ->
                val count = TabRepository.getTabs(isPrivateMode).size
                // The tab count is appended to the string resource; with three tabs, the label
                // ends with " (3)".
                val label = getString(R.string.action_tabs) + " ($count)"

                // The controller is created on the first call and reused afterwards; onDestroyView
                // releases it and clears the field.
                val controller = toolbarController
                    ?: CipherKeyLoader.attachToolbar(b, root, null, null, 28).also { toolbarController = it }
                val navigation = ToolbarNavigation(
                    requireContext().getDrawable(R.drawable.ic_navigate_close),
                    CloseTabsClickHandler(this, 19),
                    2
                )
                // bind runs on every call, so the count in the label is refreshed after closeTab.
                controller.bind(
                    ToolbarState(label, null, null, navigation, currentBinding.root as CoordinatorLayout, false, 182)
                )
                val toolbar: Toolbar = controller.toolbar

                // The menu is attached once per view; onDestroyView detaches it and clears the
                // field so the next view attaches a new one.
                if (toolbarMenu == null) {
                    val menuRoot = root.findViewById<View>(R.id.toolbar_menu_root)
                    val menuCallback = TabListCallback(this, 1)
                    val menuAction = ToolbarMenuAction(18)
                    toolbarMenu = ChromeCustomizer(
                        this,
                        toolbar,
                        R.menu.activity_quicksearch_tabs_menu,
                        menuAction,
                        menuRoot,
                        menuCallback,
                        1
                    ).also { it.attach() }
                }
            }
        }
    }
}
