/*
 * Shows the tabs from TabStore in a RecyclerView and switches to a focus-driven layout whenever
 * isHostReady reports true. onCreateView inflates the layout, builds the binding and records
 * startTimeNanos, then onViewCreated launches jobs in the view lifecycle scope and observes
 * viewModel.tabsFilter. setupTabList builds the adapter and layout manager, and setupToolbar
 * builds the drawer and menu only outside host-ready mode. closeTab updates the store, the
 * adapter, the toolbar and the host activity in that order. Everything tied to the view is
 * released in onDestroyView, and binding is cleared last.
 */
package com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.nextui.component.Chip
import com.torlelio.nextui.component.ChipGroup
import com.torlelio.nextui.component.ExtendedFloatingActionButton
import com.torlelio.nextui.component.FloatingToolbarLayout
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.ActiveTabJob
import unnamed.ActiveTabRunnable
import unnamed.AppBarController
import androidx.appcompat.app.AlertDialog as AppDialog
import unnamed.BaseFragment
import unnamed.BindingJob
import unnamed.Checks
import unnamed.ChromeCustomizer
import unnamed.CloseAction
import unnamed.ContextJob
import unnamed.CoroutineLauncher
import unnamed.CounterUpdate
import unnamed.CustomTabsViewModel
import unnamed.DeviceUtils
import unnamed.FocusChangeHandler
import unnamed.FragmentClickListener
import unnamed.FragmentJob
import unnamed.GlobalFocusListener
import unnamed.ItemTouchAttacher
import androidx.recyclerview.widget.RecyclerView.OnItemTouchListener as ItemTouchHandler
import unnamed.LayoutChangeListener
import unnamed.LifecycleScopes
import androidx.lifecycle.Lifecycle.State as LifecycleState
import androidx.lifecycle.LifecycleRegistry as LifecycleTracker
import unnamed.MenuAction
import unnamed.NavFinder
import unnamed.NavigationDrawerContent
import unnamed.NavigationDrawerHeaderAction
import unnamed.ObserverAdapter
import unnamed.RecyclerAttachment
import androidx.recyclerview.widget.RecyclerView.OnScrollListener as ScrollHandler
import unnamed.SetupWelcomeBinding
import unnamed.TabAdapterCallback
import unnamed.TabItem
import unnamed.TabListAction
import unnamed.TabListAdapter
import unnamed.TabListJob
import unnamed.TabResultHost
import unnamed.TabScrollListener
import unnamed.TabStore
import unnamed.TabSwipeCallback
import unnamed.ToolbarFactory
import unnamed.ViewFinder
import unnamed.ViewModelFactoryProducer
import unnamed.ViewTracker

/**
 * Tab list screen with fragment/binding lifecycle guards.
 */
class TabListFragment : BaseFragment() {
    /**
     * Scoped to the activity through activityViewModels, so its tabsFilter value is shared with
     * the activity's other fragments and outlives this fragment's view.
     */
    val viewModel: CustomTabsViewModel by activityViewModels(factoryProducer = ViewModelFactoryProducer(1))

    /**
     * Non-null only from onCreateView until the end of onDestroyView, and every method that
     * touches views returns early while it is null.
     */
    var binding: SetupWelcomeBinding? = null
    var tabAdapter: TabListAdapter? = null
    /**
     * Chooses which TabStore list closeTab, setupTabList and setupToolbar read.
     */
    var privateMode: Boolean = false
    var refreshPending = true
    /**
     * Stamped each time a view is created, then handed to the focus listener and the posted
     * ActiveTabRunnable instances.
     */
    var startTimeNanos: Long = 0
    /**
     * Stops setupTabList from adding a second TabScrollListener when it runs more than once; it is
     * reset in onDestroyView.
     */
    var scrollListenerAttached = false
    /**
     * Set and cleared together with focusChangeListener, so attachGlobalFocusListener adds at most
     * one listener at a time.
     */
    var focusListenerAttached = false
    var focusChangeListener: GlobalFocusListener? = null
    /**
     * The observer the listener was added to is kept, so removal targets that instance and not
     * whatever the root returns later.
     */
    var focusObserver: ViewTreeObserver? = null
    /**
     * Kept from onAttach until onDetach, and closeTab does nothing while it is null.
     */
    var appContext: Context? = null

    var recyclerHelper: RecyclerAttachment? = null

    /**
     * Returns false whenever the fragment has no activity, so before attach and after detach every
     * host-ready branch is skipped.
     */
    fun isHostReady(): Boolean {
        val activity = activity ?: return false
        return DeviceUtils.isTablet(activity)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
    }

    var dialog: AppDialog? = null
    var toolbarMenu: ChromeCustomizer? = null
    var navigationDrawer: ToolbarFactory? = null

    /**
     * Requires host-ready mode and a live binding, and the flag prevents a duplicate registration
     * when onResume and hideNavigationChrome both call it.
     */
    fun attachGlobalFocusListener() {
        if (isHostReady()) {
            val currentBinding = binding
            if (currentBinding != null && !focusListenerAttached) {
                focusListenerAttached = true
                val start = startTimeNanos
                val listener = GlobalFocusListener(this, start, currentBinding, 0)
                focusChangeListener = listener
                val viewTreeObserver = (currentBinding.root as CoordinatorLayout).viewTreeObserver
                viewTreeObserver.addOnGlobalFocusChangeListener(listener)
                focusObserver = viewTreeObserver
            }
        }
    }

    /**
     * Hides the fab, the bottom buttons, the app bar and the toolbar, and clears their
     * focusability along with their visibility; the root is made non-focusable too, then the
     * global focus listener is attached.
     */
    fun hideNavigationChrome() {
        if (isHostReady()) {
            val currentBinding = binding ?: return
            val fab = currentBinding.fab as ExtendedFloatingActionButton?
            val bottomButtons = currentBinding.bottomButtons as LinearLayout?
            val rootView = currentBinding.root as CoordinatorLayout
            rootView.isFocusable = false
            rootView.isFocusableInTouchMode = false
            bottomButtons?.visibility = View.GONE
            bottomButtons?.isFocusable = false
            bottomButtons?.isFocusableInTouchMode = false
            fab?.visibility = View.GONE
            fab?.isFocusable = false
            fab?.isFocusableInTouchMode = false
            val appBar = rootView.findViewById<View>(com.quanoro.tvsearch.R.id.appbar)
            if (appBar != null) {
                appBar.visibility = View.GONE
                appBar.isFocusable = false
                appBar.isFocusableInTouchMode = false
            }
            val toolbar = rootView.findViewById<View>(com.quanoro.tvsearch.R.id.toolbar)
            if (toolbar != null) {
                toolbar.visibility = View.GONE
                toolbar.isFocusable = false
                toolbar.isFocusableInTouchMode = false
            }
            attachGlobalFocusListener()
        }
    }

    /**
     * Runs in the fragment's lifecycle scope rather than the view's, and it is skipped when there
     * is no binding.
     */
    fun handleAllTabsClosed() {
        val currentBinding = binding ?: return
        CoroutineLauncher.launch(
            LifecycleScopes.of(lifecycle),
            null,
            null,
            BindingJob(this, currentBinding, null, 14),
            3,
        )
    }

    /**
     * Safe to call when nothing is attached: it returns at once and leaves the flag as it was.
     */
    fun detachGlobalFocusListener() {
        val listener = focusChangeListener ?: return
        // ViewTreeObserver throws IllegalStateException when it is used after it stops being
        // alive, so a dead observer is simply dropped.
        focusObserver?.takeIf { it.isAlive }?.removeOnGlobalFocusChangeListener(listener)
        focusObserver = null
        focusChangeListener = null
        focusListenerAttached = false
    }

    /**
     * The position is computed now, but the runnable only runs after the RecyclerView's pending
     * message queue work; refreshPending is raised before posting.
     */
    fun scheduleActiveTabFocus() {
        if (isHostReady()) {
            val currentBinding = binding
            if (currentBinding != null) {
                refreshPending = true
                val start = startTimeNanos
                val position = activeTabPosition()
                (currentBinding.recyclerView as RecyclerView).post(
                    ActiveTabRunnable(this, start, currentBinding, position, 3),
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view =
            inflater.inflate(
                com.quanoro.tvsearch.R.layout.v2_fragment_quicksearch_browser_tabs,
                container,
                false,
            )

        // These lookups may return null, and only the RecyclerView below is treated as required.
        val tabCountButton =
            ViewFinder.findChild(view, com.quanoro.tvsearch.R.id.action_normal_tabs) as Chip?
        val addNewTabButton =
            ViewFinder.findChild(view, com.quanoro.tvsearch.R.id.action_open_new_tab) as ExtendedFloatingActionButton?
        val addPrivateTab =
            ViewFinder.findChild(view, com.quanoro.tvsearch.R.id.action_private_tabs) as Chip?
        val addNewTabFab =
            ViewFinder.findChild(view, com.quanoro.tvsearch.R.id.add_new_tab) as ExtendedFloatingActionButton?
        val bottomBar = ViewFinder.findChild(view, com.quanoro.tvsearch.R.id.bottom_bar) as RelativeLayout?
        val bottomButtons = ViewFinder.findChild(view, com.quanoro.tvsearch.R.id.bottom_buttons) as LinearLayout?

        val floating =
            ViewFinder.findChild(view, com.quanoro.tvsearch.R.id.floating_toolbar) as FloatingToolbarLayout?
        val root = view as CoordinatorLayout
        val chipGroup = ViewFinder.findChild(view, com.quanoro.tvsearch.R.id.navigation_chip) as ChipGroup?

        val customViewContainer =
            ViewFinder.findChild(view, com.quanoro.tvsearch.R.id.tab_list_recycler_view) as RecyclerView?

        if (customViewContainer == null) {
            // Checks.nullPointer is called with the resource name of the missing view, and then
            // null is returned instead of a view.
            Checks.nullPointer(
                "Missing required view with ID: ${
                    view.resources.getResourceName(com.quanoro.tvsearch.R.id.tab_list_recycler_view)
                }",
            )
            return null
        }
        // The binding holds the root, the fab, the bottom buttons and the RecyclerView, which are
        // the views the rest of the class reaches through it.
        binding = SetupWelcomeBinding(root, addNewTabFab, bottomButtons, customViewContainer, 8)
        startTimeNanos = System.nanoTime()
        val currentBinding = binding
        if (currentBinding != null) {
            // The binding was assigned just above, so this return is the path normally taken.
            return currentBinding.root as CoordinatorLayout
        }
        Checks.illegalState("TabListFragment binding accessed outside view lifecycle.")
        return null
    }

    /**
     * The helpers, menu, focus listener and dialog are torn down before super.onDestroyView, while
     * their views still exist.
     */
    override fun onDestroyView() {
        recyclerHelper?.release()
        recyclerHelper = null
        navigationDrawer?.release()
        navigationDrawer = null
        toolbarMenu?.dispose()
        toolbarMenu = null
        detachGlobalFocusListener()
        scrollListenerAttached = false
        // Any Throwable from dismiss is swallowed, so the remaining cleanup and the nulling of
        // binding still run.
        try {
            dialog?.dismiss()
        } catch (e: Throwable) {
            // Dismiss failures are ignored.
        }
        dialog = null
        // Balances the incrementAndGet in onViewCreated, so the counter follows the number of live
        // views.
        ViewTracker.counter.updateAndGet(CounterUpdate(1))
        super.onDestroyView()
        // Cleared after super.onDestroyView, so the release calls above could still reach the
        // views through it.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        appContext = null
    }

    override fun onResume() {
        super.onResume()
        // On each resume in host-ready mode, focus on the active tab is scheduled again and the
        // focus listener is re-added if detach removed it.
        if (isHostReady()) {
            scheduleActiveTabFocus()
            if (binding != null) {
                attachGlobalFocusListener()
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the CounterUpdate in onDestroyView.
        ViewTracker.counter.incrementAndGet()
        // Falls back to the fragment argument when the view model holds no id.
        var activeFilter = arguments?.getString("active_tab_id")
        if (binding != null) {
            // The id held by the view model takes precedence over the argument.
            val storedFilter = viewModel.tabsFilter.value as String?
            if (storedFilter != null) {
                activeFilter = storedFilter
            }
            // Every job is launched in the view lifecycle scope, so it ends when this view is
            // destroyed rather than when the fragment is.
            CoroutineLauncher.launch(
                LifecycleScopes.of(viewLifecycleOwner.lifecycle),
                null,
                null,
                ActiveTabJob(this, activeFilter, null, 26),
                3,
            )
            CoroutineLauncher.launch(
                LifecycleScopes.of(viewLifecycleOwner.lifecycle),
                null,
                null,
                TabListJob(this, activeFilter, null, 1),
                3,
            )
            // The observer is bound to viewLifecycleOwner, so it is removed automatically with the
            // view.
            viewModel.tabsFilter.observe(viewLifecycleOwner, ObserverAdapter(TabListAction(this, 1), 5))
            CoroutineLauncher.launch(
                LifecycleScopes.of(viewLifecycleOwner.lifecycle),
                null,
                null,
                FragmentJob(this, null, 3),
                3,
            )
            CoroutineLauncher.launch(
                LifecycleScopes.of(viewLifecycleOwner.lifecycle),
                null,
                null,
                FragmentJob(this, null, 5),
                3,
            )
            CoroutineLauncher.launch(
                LifecycleScopes.of(viewLifecycleOwner.lifecycle),
                null,
                null,
                FragmentJob(this, null, 1),
                3,
            )
            // The binding is read again before wiring the fab click listener.
            val currentBinding = binding
            if (currentBinding == null) {
                Checks.illegalState("TabListFragment binding accessed outside view lifecycle.")
                return
            }
            (currentBinding.fab as ExtendedFloatingActionButton?)?.setOnClickListener(FragmentClickListener(this, 24))
        }
    }

    /**
     * Example: with three tabs and position 1, the store closes that tab, the adapter receives a
     * two-item copy and the host gets closedTabPosition 1. An out-of-range position still reaches
     * TabStore but leaves the adapter untouched.
     */
    fun closeTab(
        position: Int,
        refocus: Boolean,
    ) {
        // Uses the application context captured in onAttach, so a call after onDetach is ignored
        // entirely.
        val context = appContext ?: return
        TabStore.closeTab(context, position, privateMode)
        val adapter = tabAdapter
        if (adapter != null) {
            val differ = adapter.differ
            if (position >= 0 && position < differ.currentList.size) {
                // A copy is edited and submitted so the adapter's current list itself is never
                // mutated.
                val remaining = ArrayList(differ.currentList)
                remaining.removeAt(position)
                adapter.submitList(remaining)
            }
        }
        // isAdded is checked before each step because the toolbar, the result delivery and the
        // later work all need a host.
        if (isAdded) {
            setupToolbar()
        }
        if (isAdded) {
            val bundle = Bundle()
            bundle.putBoolean("tabClosed", true)
            bundle.putInt("closedTabPosition", position)
            // navigateBack is false, so the host is only notified and the back stack is never
            // popped here.
            deliverResult(bundle, false)
        }
        // The store is checked after the close, so emptiness reflects the list that remains.
        if (TabStore.tabsFor(privateMode).isEmpty()) {
            if (isAdded) {
                handleAllTabsClosed()
            }
        } else {
            if (!privateMode) {
                // This job runs only for non-private tabs and gets the application context.
                CoroutineLauncher.launch(LifecycleScopes.of(lifecycle), null, null, ContextJob(context, null, 3), 3)
            }
            // Focus is moved back to the active tab only when the caller asks for it through
            // refocus.
            if (isAdded && isHostReady() && refocus) {
                scheduleActiveTabFocus()
            }
        }
    }

    /**
     * Delivers the bundle only while the fragment is added and at least STARTED. The back stack is
     * popped to quickSearchOverlayFragment, which itself stays, only when the host is a
     * TabResultHost, its onTabResult returns true and navigateBack is set.
     */
    fun deliverResult(
        bundle: Bundle,
        navigateBack: Boolean,
    ) {
        if (isAdded && (lifecycle as LifecycleTracker).currentState >= LifecycleState.STARTED) {
            val host = activity as? TabResultHost
            if (host != null && host.onTabResult(bundle) && navigateBack) {
                NavFinder.findNavController(this).controller.popBackStack(
                    com.quanoro.tvsearch.R.id.quickSearchOverlayFragment,
                    false,
                    true,
                )
            }
        }
    }

    /**
     * scrollToPosition brings the target item into the layout first, and the posted runnable then
     * acts once that layout has happened.
     */
    fun scrollToActiveTab() {
        if (isHostReady()) {
            val currentBinding = binding
            if (currentBinding != null) {
                val adapter = tabAdapter
                if (adapter != null && adapter.itemCount > 0) {
                    val recyclerView = currentBinding.recyclerView as RecyclerView
                    val start = startTimeNanos
                    val position = activeTabPosition()
                    recyclerView.scrollToPosition(position)
                    recyclerView.post(ActiveTabRunnable(this, start, recyclerView, position, 1))
                }
            }
        }
    }

    /**
     * Example: with tabs a, b and c and activeTabId b, the result is 1. When there is no adapter
     * or no id matches, the result falls back to 0.
     */
    fun activeTabPosition(): Int {
        val adapter = tabAdapter ?: return 0
        @Suppress("UNCHECKED_CAST")
        val tabs = adapter.differ.currentList as List<TabItem>
        val index = tabs.indexOfFirst { it.tabId() == adapter.activeTabId }
        return if (index >= 0) index else 0
    }

    /**
     * Rebuilds the adapter on every call, taking the view model's id in preference to the
     * argument, and releases the previous RecyclerAttachment first so two helpers never drive one
     * RecyclerView.
     */
    fun setupTabList(activeTabId: String?) {
        val currentBinding = binding ?: return
        val recyclerView = currentBinding.recyclerView as RecyclerView
        val storedId = viewModel.tabsFilter.value as String?
        val selectedId = storedId ?: activeTabId
        recyclerHelper?.release()
        recyclerHelper = null
        val context = requireContext()
        val tabs = ArrayList(TabStore.tabsFor(privateMode))
        tabAdapter =
            TabListAdapter(
                context,
                tabs,
                selectedId,
                TabAdapterCallback(this, 0),
                TabAdapterCallback(this, 1),
                TabAdapterCallback(this, 2),
                LifecycleScopes.of(viewLifecycleOwner.lifecycle),
            )
        // Single column only on small screens outside the host-ready mode.
        val spanCount =
            if (!isHostReady()) {
                // Example: a smallestScreenWidthDp of 411 gives one column and a
                // LinearLayoutManager, while 720 gives a two-column GridLayoutManager, which works
                // because GridLayoutManager extends LinearLayoutManager.
                if (requireActivity().resources.configuration.smallestScreenWidthDp < 600) 1 else 2
            } else {
                2
            }
        val layoutManager: LinearLayoutManager =
            if (spanCount == 1) {
                LinearLayoutManager(requireContext())
            } else {
                GridLayoutManager(requireContext(), spanCount)
            }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = tabAdapter
        if (isHostReady()) {
            // In host-ready mode the items take focus first and the RecyclerView itself never
            // holds focus.
            recyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            recyclerView.isFocusable = false
            recyclerView.isFocusableInTouchMode = false
        }
        val adapter = tabAdapter ?: return
        // The helper starts disabled, and its touch and scroll handlers are registered before
        // start is called.
        val helper = RecyclerAttachment(requireContext(), recyclerView, adapter)
        helper.enabled = false
        recyclerView.addOnItemTouchListener(helper.touchHandler as ItemTouchHandler)
        recyclerView.addOnScrollListener(helper.scrollHandler as ScrollHandler)
        // If layout already happened, onLaidOut runs now, and otherwise it waits for the first
        // layout change so it never works from unmeasured views.
        if (recyclerView.isLaidOut && !recyclerView.isLayoutRequested) {
            helper.onLaidOut()
        } else {
            recyclerView.addOnLayoutChangeListener(LayoutChangeListener(helper, 10))
        }
        helper.start()
        recyclerHelper = helper
        if (isHostReady()) {
            // Guarded by scrollListenerAttached, so repeated calls do not stack TabScrollListener
            // instances on the same view.
            if (isHostReady() && !scrollListenerAttached) {
                scrollListenerAttached = true
                val latestBinding = binding
                if (latestBinding != null) {
                    (latestBinding.recyclerView as RecyclerView).addOnScrollListener(TabScrollListener(this, latestBinding, 0))
                }
            }
            recyclerView.onFocusChangeListener = FocusChangeHandler(this, currentBinding, 2)
            // Returning here means swipe handling is attached only outside host-ready mode.
            return
        }
        ItemTouchAttacher(TabSwipeCallback(this, 0)).attach(recyclerView)
    }

    /**
     * Runs only outside host-ready mode and needs a BaseActivity. The drawer and the menu are
     * created once per view, but the title is recomputed on every call, so with three tabs it ends
     * in " (3)".
     */
    fun setupToolbar() {
        val currentBinding = binding ?: return
        val rootView = currentBinding.root as CoordinatorLayout
        if (!isHostReady()) {
            val baseActivity = activity as? BaseActivity ?: return
            val tabCount = TabStore.tabsFor(privateMode).size
            val dest = getString(com.quanoro.tvsearch.R.string.action_tabs) + " (" + tabCount + ")"

            var drawer = navigationDrawer
            if (drawer == null) {
                val drawerLayout = currentBinding.recyclerView as RecyclerView
                val navigationView = currentBinding.bottomButtons as LinearLayout?
                if (navigationView == null) {
                    // The drawer needs the bottom buttons as its navigation view, so building it
                    // stops here when they are missing.
                    Checks.illegalArgument("Required value was null.")
                    return
                }
                navigationView.gravity = Gravity.END
                // Cached in navigationDrawer until onDestroyView releases it, and the end gravity
                // is set on the buttons before they are handed over.
                drawer = ToolbarFactory.create(baseActivity, rootView, drawerLayout, navigationView, null, 48)
                navigationDrawer = drawer
            }

            val headerAction =
                NavigationDrawerHeaderAction(
                    requireContext().getDrawable(com.quanoro.tvsearch.R.drawable.v2_ic_navigate_close),
                    CloseAction(this, 18),
                    2,
                )
            // The content is rebuilt on each call and applied through the drawer's controller,
            // which is how the tab count in the title stays current.
            val contentLayout =
                NavigationDrawerContent(
                    dest,
                    null,
                    null,
                    headerAction,
                    currentBinding.root as CoordinatorLayout,
                    false,
                    182,
                )
            (drawer.controller as AppBarController).apply(contentLayout)

            // Created only once per view, and onDestroyView disposes of it and sets the field back
            // to null.
            if (toolbarMenu == null) {
                val toolbarContainer = rootView.findViewById<View>(com.quanoro.tvsearch.R.id.toolbar_menu_root)
                val menuCallback = TabListAction(this, 0)
                val menuAction = MenuAction(17)
                val menu =
                    ChromeCustomizer(
                        this,
                        null,
                        com.quanoro.tvsearch.R.menu.v2_activity_quicksearch_tabs_menu,
                        menuAction,
                        toolbarContainer,
                        menuCallback,
                        0,
                    )
                menu.show()
                toolbarMenu = menu
            }
        }
    }
}
