/*
 * Lets the user reorder and hide the actions of one of three menus (bottom navigation bar, top bar
 * or browser menu), chosen by the "menu_customization_mode" argument. onCreateView binds the
 * required views, and onViewCreated checks a feature flag, decides whether premium editing is
 * available, sets the instructions and runs exactly one setup method for the mode. For the two
 * bars, state is an ordered action list plus a hidden set. Drag, click and long-press callbacks
 * call the move and remove methods, which change that state, persist it through BrowserPrefs and
 * rebuild the preview row and the grid of hidden actions. The browser menu instead uses one
 * vertical reorderable list, where the companion moveBrowserAction decides a row's hidden status
 * from the row it is dropped on. Every editing entry point first passes checkPremium, which shows
 * a prompt and refuses when premium editing is unavailable.
 */
package com.torlelio.superapp.product.quicksearch.customize.appearance

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.CardView
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.shared.settings.screen.SettingsActivity
import unnamed.ActionClickCallback
import unnamed.ActionItem
import unnamed.ActionOrder
import unnamed.ActionRow
import unnamed.AnchorFinder
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.BaseFragment
import unnamed.BottomBarAction
import unnamed.BrowserPrefs
import unnamed.CallbackHolder
import unnamed.CoroutineLauncher
import unnamed.CustomizationSource
import unnamed.DeviceUtils
import unnamed.DragAdapter
import unnamed.DragListener
import unnamed.DragStarter
import unnamed.ErrorPolicy
import unnamed.FeatureFlags3
import unnamed.FeatureFlags4
import unnamed.FlagReader
import unnamed.InfoSnackbars
import unnamed.InstructionText
import unnamed.ItemId
import unnamed.ItemLongClickListener
import unnamed.ItemMover
import unnamed.ItemTouchAttacher
import unnamed.ItemTouchSetup
import unnamed.LifecycleScope
import unnamed.LifecycleTask
import unnamed.MenuCustomizationArguments
import unnamed.MenuCustomizationMode
import unnamed.MessageBar
import unnamed.MethodReference
import unnamed.NavigationController2
import unnamed.PreviewClickListener
import unnamed.ReorderAdapter
import unnamed.ReorderListener
import unnamed.SpanCountListener
import unnamed.ToggleCallback
import unnamed.TopBarAction
import unnamed.ValueRef
import unnamed.ViewLookup

/**
 * Holds state for only one mode per instance: onViewCreated picks a single setup method, so the
 * bottom fields or the top fields stay unused depending on the argument.
 */
class MenuCustomizationFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every use goes through binding?.let or a
     * null check, so work requested while no view exists is skipped instead of failing.
     */
    @JvmField
    var binding: CallbackHolder? = null

    /**
     * Created only by setupBottomMode, and it lists the hidden bottom actions that can be dragged
     * back into the bar; while it is null, refreshBottomPreview skips the grid update.
     */
    @JvmField
    var bottomAdapter: DragAdapter? = null

    /**
     * Created only by setupTopMode; refreshTopPreview fills it with the hidden top actions, and it
     * stays null in the other modes so that step is skipped.
     */
    @JvmField
    var topAdapter: DragAdapter? = null

    /**
     * False until onViewCreated asks the gate, so checkPremium refuses any edit that arrives
     * before that point.
     */
    @JvmField
    var isPremiumAvailable = false

    /**
     * Full ordering of the bottom actions, hidden ones included; the visible bar is this list in
     * order minus hiddenBottomActions, and removeBottomAction moves newly hidden actions to the
     * end.
     */
    @JvmField
    val bottomActions = ArrayList<BottomBarAction>()

    /**
     * Membership alone marks a bottom action as hidden; duplicates are impossible, and the grid
     * order comes from the enum declaration order, not from this set's insertion order.
     */
    @JvmField
    val hiddenBottomActions = LinkedHashSet<BottomBarAction>()

    /**
     * Full ordering of the top actions, hidden ones included; the preview shows this list in order
     * without the entries of hiddenTopActions.
     */
    @JvmField
    val topActions = ArrayList<TopBarAction>()

    /**
     * Membership marks a top action as hidden; refreshTopPreview and the move and remove methods
     * read and change it alongside topActions.
     */
    @JvmField
    val hiddenTopActions = LinkedHashSet<TopBarAction>()

    /**
     * Inflates the layout and wraps its required children in the holder that all later code reads
     * through binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container itself.
        val view = inflater.inflate(
            R.layout.fragment_menu_customization,
            container,
            false
        )
        // Each required child is looked up the same way, and a missing one throws at once with the
        // resource name, so a layout that does not match fails here instead of at a later cast.
        val instructions = ViewLookup.findChild(view, R.id.instructions) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(R.id.instructions)
            )
        val items = ViewLookup.findChild(view, R.id.items) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(R.id.items)
            )
        val listTitle = ViewLookup.findChild(view, R.id.list_title) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(R.id.list_title)
            )
        val preview = ViewLookup.findChild(view, R.id.preview) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(R.id.preview)
            )
        val previewCard = ViewLookup.findChild(view, R.id.preview_card) as CardView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(R.id.preview_card)
            )

        // The layout root must be a LinearLayout; any other root type throws ClassCastException
        // here.
        val root = view as LinearLayout
        // The holder keeps the root and the five children that the setup, refresh and snackbar
        // code read later.
        val newBinding = CallbackHolder(
            root,
            instructions,
            items,
            listTitle,
            preview,
            previewCard,
            11.toByte()
        )
        binding = newBinding
        return root
    }

    /**
     * Adapters and binding are cleared before super so that any callback arriving after the view
     * is gone finds null and does nothing.
     */
    override fun onDestroyView() {
        bottomAdapter = null
        topAdapter = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Order matters: the flag check runs first, the premium state is computed before the
     * instructions are chosen, and the mode-specific setup runs last, after the title is set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the flag reads false, the screen pops itself and returns before any view is set up;
        // the cast throws if the flag value is not a Boolean.
        if (!(FlagReader.read(FeatureFlags4.menuFlag) as Boolean)) {
            NavigationController2.of(this).popBackStack()
            return
        }
        // The gate is asked for the source derived from the mode, so the browser menu and the two
        // bars can be enabled separately.
        isPremiumAvailable = FeatureFlags3.gate.isEnabledFor(menuCustomizationSource())
        // Premium users get the editing instructions; others get the premium notice, which is
        // shown with a badge below.
        val instructions = getString(
            if (isPremiumAvailable) {
                R.string.menu_customization_instructions
            } else {
                R.string.menu_customization_premium_notice
            }
        )
        // The badge is drawn only when premium editing is unavailable, and its size comes from a
        // dimension resource.
        binding?.let { holder ->
            val instructionText = holder.instructions as TextView
            InstructionText.setBadgedText(
                instructionText,
                !isPremiumAvailable,
                instructions,
                instructionText.resources.getDimensionPixelSize(
                    R.dimen.menu_customization_premium_badge_size
                )
            )
        }
        val owner = viewLifecycleOwner
        // Starts a coroutine in the scope of the view lifecycle, and the task is given the view
        // lifecycle owner and this fragment.
        CoroutineLauncher.launch(
            LifecycleScope.of(owner.lifecycle),
            null,
            null,
            LifecycleTask(owner, this, null, 17.toByte()),
            3
        )
        // The argument string is parsed into a mode enum; menuCustomizationSource parses the same
        // argument again, so both always agree.
        val mode = MenuCustomizationArguments.fromArgumentValue(
            arguments?.getString("menu_customization_mode")
        )
        // Mode ordinals: 0 bottom navigation, 1 top bar, 2 browser menu
        (activity as? SettingsActivity)?.let { settingsActivity ->
            val titleRes = when (mode.ordinal) {
                0 -> R.string.settings_customize_bottom_navigation
                1 -> R.string.settings_customize_top_menu
                2 -> R.string.settings_customize_browser_menu
                else -> throw NoWhenBranchMatchedException()
            }
            settingsActivity.showSearchResultOnPhone(getString(titleRes))
        }
        // Exactly one setup runs, and each one fills only its own lists and adapter.
        when (mode.ordinal) {
            0 -> setupBottomMode()
            1 -> setupTopMode()
            2 -> setupBrowserMode()
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Loads the saved top order, sizes the preview, creates the grid adapter and drag targets,
     * then calls refreshTopPreview, which must come after topAdapter is set because it fills the
     * adapter's list.
     */
    private fun setupTopMode() {
        val order = BrowserPrefs.loadTopOrder()
        topActions.clear()
        topActions.addAll(order.order)
        hiddenTopActions.clear()
        hiddenTopActions.addAll(order.hidden)
        binding?.let { holder ->
            val preview = holder.preview as LinearLayout
            // The minimum height keeps the preview one item tall even when it has no children, so
            // it keeps its size on screen.
            val padding = preview.resources.getDimensionPixelSize(
                R.dimen.menu_customization_top_preview_padding
            )
            preview.setPadding(padding, padding, padding, padding)
            preview.minimumHeight = preview.resources.getDimensionPixelSize(
                R.dimen.menu_customization_top_preview_item_size
            )
        }
        binding?.let { holder ->
            (holder.listTitle as TextView).setText(R.string.menu_customization_available)
        }
        // The drag starter given to the adapter is a reference to this fragment's
        // startTopActionDrag, bound by name and signature.
        val dragStarter = MethodReference(
            2,
            this,
            MenuCustomizationFragment::class.java,
            "startTopActionDrag",
            "startTopActionDrag(Landroid/view/View;Lcom/torlelio/superapp/product/quicksearch/customize/menu/TopBarAction;)Z",
            0,
            15.toByte()
        )
        // The grid adapter gets the drag starter for long presses and a click callback bound to
        // this fragment.
        topAdapter = DragAdapter(dragStarter, ActionClickCallback(this, 0.toByte()), 0.toByte())
        binding?.let { holder ->
            val items = holder.items as RecyclerView
            val resources = items.resources
            // The grid starts with four columns, and the layout-change listener receives the list,
            // its resources and this manager.
            val manager = GridLayoutManager(items.context, 4)
            items.layoutManager = manager
            items.addOnLayoutChangeListener(SpanCountListener(items, resources, manager, 1.toByte()))
            items.adapter = topAdapter
            // Both the grid and the preview accept drops, each with its own listener instance, so
            // an action can be dragged in either direction.
            items.setOnDragListener(DragListener(this, 0.toByte()))
        }
        binding?.let { holder ->
            (holder.preview as LinearLayout).setOnDragListener(DragListener(this, 1.toByte()))
        }
        refreshTopPreview()
    }

    /**
     * Rebuilds the preview from scratch on each call and then refreshes the grid; it never
     * persists anything, so removeTopAction and moveTopAction save before calling it.
     */
    fun refreshTopPreview() {
        val binding = binding
        val hiddenActions = hiddenTopActions
        if (binding != null) {
            val preview = binding.preview as LinearLayout
            preview.removeAllViews()
            // Visible cells follow topActions order: with [MAIN_HUB, SEARCH, MENU] and hidden
            // {MAIN_HUB}, two cells are built, SEARCH then MENU.
            for (action in topActions.filterNot(hiddenActions::contains)) {
                preview.addView(
                    FrameLayout(requireContext()).apply {
                        contentDescription = getString(action.label)
                        isClickable = true
                        isFocusable = true
                        // Width 0 with weights shares the row: SEARCH weighs 3 and the others 1,
                        // so SEARCH beside two icons gets 3/5 of the width and each icon 1/5.
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            resources.getDimensionPixelSize(
                                R.dimen.menu_customization_top_preview_item_size
                            ),
                            if (action == TopBarAction.SEARCH) 3f else 1f
                        )
                        // Both listeners carry the action and this fragment, so a long press or a
                        // click on a cell acts on that action.
                        setOnLongClickListener(
                            ItemLongClickListener(this@MenuCustomizationFragment, this, action, 3.toByte())
                        )
                        setOnClickListener(
                            PreviewClickListener(action, this@MenuCustomizationFragment, 3.toByte())
                        )
                        addView(
                            if (action == TopBarAction.SEARCH) {
                                // The SEARCH cell shows a hint text with a search icon in place of
                                // a plain icon, filling the cell width at a fixed height.
                                TextView(requireNotNull(requireContext()), null, 6, 0).apply {
                                    text = getString(R.string.action_search_hint)
                                    gravity = Gravity.CENTER_VERTICAL
                                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        R.drawable.ic_search,
                                        0,
                                        0,
                                        0
                                    )
                                    compoundDrawablePadding = resources.getDimensionPixelSize(
                                        R.dimen.compact_card_margin
                                    )
                                    // Horizontal padding equals the drawable padding on both
                                    // sides, so the icon and the text end sit the same distance
                                    // from the edges.
                                    setPaddingRelative(
                                        compoundDrawablePadding,
                                        0,
                                        compoundDrawablePadding,
                                        0
                                    )
                                    textSize = 12f
                                    background = context.getDrawable(
                                        R.drawable.bg_menu_customization_search_preview
                                    )
                                    layoutParams = FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        resources.getDimensionPixelSize(
                                            R.dimen.menu_customization_top_search_preview_height
                                        ),
                                        Gravity.CENTER
                                    )
                                }
                            } else {
                                ImageView(requireContext()).apply {
                                    setImageResource(action.icon)
                                    layoutParams = FrameLayout.LayoutParams(
                                        resources.getDimensionPixelSize(
                                            R.dimen.menu_customization_top_preview_icon_size
                                        ),
                                        resources.getDimensionPixelSize(
                                            R.dimen.menu_customization_top_preview_icon_size
                                        ),
                                        Gravity.CENTER
                                    )
                                }
                            }
                        )
                        // Required actions get no remove badge; this is the same set that makes
                        // removeTopAction return early, so the badge and the action agree.
                        val requiredActions = setOf(TopBarAction.SEARCH, TopBarAction.MENU)
                        // Throws IllegalStateException if the application object has not been set
                        // yet.
                        val appContext = checkNotNull(AppHolder.application) {
                            "Application runtime is not initialized yet."
                        }
                        // MAIN_HUB becomes required only when the running application id equals
                        // this one package name.
                        val extraRequired = if (AppIdProvider.get(appContext) == "com.torlelio.superapp") {
                            setOf(TopBarAction.MAIN_HUB)
                        } else {
                            emptySet()
                        }
                        if (action !in requiredActions + extraRequired) {
                            addView(
                                ImageView(requireContext()).apply {
                                    setImageResource(R.drawable.ic_menu_customization_remove)
                                    background = context.getDrawable(
                                        R.drawable.bg_menu_customization_remove
                                    )
                                    scaleType = ImageView.ScaleType.FIT_CENTER
                                    elevation = resources.getDimension(R.dimen.card_stroke_width)
                                    val padding = resources.getDimensionPixelSize(
                                        R.dimen.menu_customization_top_remove_badge_padding
                                    )
                                    setPadding(padding, padding, padding, padding)
                                    // The badge is pinned to the top-start corner and raised by
                                    // the elevation so it draws over the icon.
                                    layoutParams = FrameLayout.LayoutParams(
                                        resources.getDimensionPixelSize(
                                            R.dimen.menu_customization_top_remove_badge_size
                                        ),
                                        resources.getDimensionPixelSize(
                                            R.dimen.menu_customization_top_remove_badge_size
                                        ),
                                        Gravity.TOP or Gravity.START
                                    )
                                }
                            )
                        }
                    }
                )
            }
        }
        // The grid lists hidden actions in enum declaration order, leaving out MAIN_HUB while the
        // main hub is disabled, so the grid order does not depend on the order actions were
        // hidden.
        topAdapter?.let { adapter ->
            val hiddenAvailable = TopBarAction.entries
                .filterNot { it == TopBarAction.MAIN_HUB && !BrowserPrefs.isMainHubEnabled() }
                .filter(hiddenActions::contains)
            adapter.actions.clear()
            adapter.actions.addAll(hiddenAvailable)
            adapter.notifyChanged()
        }
    }

    /**
     * Hides the preview card, builds the action catalog, merges it with the saved order and wires
     * a ReorderAdapter and a touch helper over shared mutable state.
     */
    private fun setupBrowserMode() {
        binding?.let { holder ->
            (holder.previewCard as CardView).visibility = View.GONE
        }

        // The catalog order is the default menu order; HOME_HUB appears only for one application
        // id, and the device type chooses between the mobile or desktop toggle and between the two
        // install items.
        val defaultMenuActions = buildList {
            val appContext = checkNotNull(AppHolder.application) {
                "Application runtime is not initialized yet."
            }
            if (AppIdProvider.get(appContext) == "com.torlelio.superapp") {
                add(
                    ActionItem(ItemId.HOME_HUB, R.string.action_hub_home, R.drawable.ic_main_hub)
                )
            }
            add(
                ActionItem(ItemId.BACK, R.string.action_back, R.drawable.ic_back)
            )
            add(
                ActionItem(ItemId.FORWARD, R.string.action_forward, R.drawable.ic_forward)
            )
            add(
                ActionItem(ItemId.HOME, R.string.action_home, R.drawable.ic_home)
            )
            add(ActionItem(ItemId.TAB_LIST, R.string.action_tabs, R.drawable.ic_tabs))
            add(
                ActionItem(ItemId.NEW_TAB, R.string.action_newtab, R.drawable.ic_newtab)
            )
            add(
                ActionItem(
                    ItemId.REFRESH,
                    R.string.action_refresh,
                    R.drawable.ic_refresh
                )
            )
            if (DeviceUtils.isMobileDevice(requireContext())) {
                add(
                    ActionItem(
                        ItemId.MOBILE_TOGGLE,
                        R.string.action_mobile,
                        R.drawable.ic_mobile
                    )
                )
            } else {
                add(
                    ActionItem(
                        ItemId.DESKTOP_TOGGLE,
                        R.string.action_desktop,
                        R.drawable.ic_desktop
                    )
                )
            }
            add(
                ActionItem(ItemId.AI_MODE, R.string.action_ai_app, R.drawable.ic_ai_mode)
            )
            add(
                ActionItem(
                    ItemId.INCOGNITO_TOGGLE,
                    R.string.action_incognito_mode,
                    R.drawable.ic_incognito
                )
            )
            add(
                ActionItem(
                    ItemId.DOWNLOADS,
                    R.string.action_downloads,
                    R.drawable.ic_downloads
                )
            )
            add(
                ActionItem(
                    ItemId.BOOKMARK_LIST,
                    R.string.action_bookmark_list,
                    R.drawable.ic_bookmarks_list
                )
            )
            add(
                ActionItem(
                    ItemId.NEW_BOOKMARK_HOME,
                    R.string.action_add_bookmark_home,
                    R.drawable.ic_add_bookmark_home
                )
            )
            add(
                ActionItem(
                    ItemId.NEW_BOOKMARK,
                    R.string.action_add_bookmark,
                    R.drawable.ic_add_bookmark
                )
            )
            add(
                ActionItem(ItemId.HISTORY, R.string.action_history, R.drawable.ic_history)
            )
            add(
                ActionItem(
                    ItemId.CLEAR_HISTORY,
                    R.string.action_clear_history,
                    R.drawable.ic_clear_history
                )
            )
            add(
                ActionItem(
                    ItemId.FIND_IN_PAGE,
                    R.string.action_find_page,
                    R.drawable.ic_find_page
                )
            )
            add(
                ActionItem(
                    ItemId.TRANSLATE,
                    R.string.action_translate,
                    R.drawable.ic_translate
                )
            )
            add(
                ActionItem(
                    ItemId.READER_MODE,
                    R.string.action_reader_mode,
                    R.drawable.ic_reading_mode
                )
            )
            add(
                ActionItem(ItemId.SHARE, R.string.action_share, R.drawable.ic_share)
            )
            add(
                ActionItem(ItemId.SHARE_QR, R.string.action_share_qr, R.drawable.ic_qr)
            )
            add(
                ActionItem(
                    ItemId.SAVE_PDF,
                    R.string.action_save_pdf,
                    R.drawable.ic_save_as_pdf
                )
            )
            add(
                ActionItem(
                    ItemId.SITE_SETTINGS,
                    R.string.settings_site_settings,
                    R.drawable.ic_settings_security
                )
            )
            add(
                ActionItem(
                    ItemId.AD_BLOCK_TOGGLE,
                    R.string.quicksearch_ad_blocker_on_title,
                    R.drawable.ic_ad_blocker
                )
            )
            add(
                ActionItem(
                    ItemId.TRACKER_BLOCK_TOGGLE,
                    R.string.quicksearch_tracker_blocker_on_title,
                    R.drawable.ic_track_blocker
                )
            )
            add(
                ActionItem(
                    ItemId.PAGE_SSL_INFO,
                    R.string.action_ssl_info,
                    R.drawable.ic_secure
                )
            )
            add(
                ActionItem(ItemId.ZOOM_IN, R.string.action_zoom_in, R.drawable.ic_zoom_in)
            )
            add(
                ActionItem(ItemId.ZOOM_OUT, R.string.action_zoom_out, R.drawable.ic_zoom_out)
            )
            add(
                ActionItem(
                    ItemId.CUSTOMIZE,
                    R.string.action_customize,
                    R.drawable.ic_customize
                )
            )
            if (DeviceUtils.isMobileDevice(requireContext())) {
                add(
                    ActionItem(
                        ItemId.INSTALL_MOBILE_APP,
                        R.string.action_install_mobile,
                        R.drawable.ic_install_mobile_app
                    )
                )
            } else {
                add(
                    ActionItem(
                        ItemId.INSTALL_TV_APP,
                        R.string.action_install_tv_app,
                        R.drawable.ic_install_tv_app
                    )
                )
            }
            add(
                ActionItem(
                    ItemId.SETTINGS,
                    R.string.action_settings,
                    R.drawable.ic_settings
                )
            )
            add(
                ActionItem(
                    ItemId.PLUS,
                    R.string.action_plus,
                    R.drawable.ic_subscription_premium_logo
                )
            )
            add(
                ActionItem(
                    ItemId.APP_UPDATE_CHECK,
                    R.string.app_update_check,
                    R.drawable.ic_refresh
                )
            )
            add(
                ActionItem(
                    ItemId.APP_UPDATE_DOWNLOAD,
                    R.string.app_update_download,
                    R.drawable.ic_downloads
                )
            )
            add(
                ActionItem(
                    ItemId.APP_UPDATE_COMPLETE,
                    R.string.app_update_complete,
                    R.drawable.ic_refresh
                )
            )
            add(
                ActionItem(
                    ItemId.HELP,
                    R.string.settings_help,
                    R.drawable.ic_settings_help
                )
            )
            add(
                ActionItem(ItemId.EXIT, R.string.close_app, R.drawable.ic_exit_app)
            )
        }
        val allActions = defaultMenuActions.map { it.id }
        // computeOrder gets every catalog id; with catalog [A, B, C] and saved order [C, A], the
        // list built below is [B, C, A], and distinct drops any repeated id.
        val order = BrowserPrefs.computeOrder(allActions)
        // A row gets true in its last field exactly when its id is in the list returned by
        // loadDefaultHidden.
        val premiumActions = BrowserPrefs.loadDefaultHidden()
        // Actions missing from the saved order come first, then the saved order
        val items = ArrayList(
            (allActions.filterNot { it in order.order } + order.order)
                .distinct()
                .map { id ->
                    ActionRow(
                        id,
                        getString(defaultMenuActions.first { it.id == id }.title),
                        defaultMenuActions.first { it.id == id }.icon,
                        id in premiumActions
                    )
                }
        )
        // Locked ids can never be moved into the hidden region: SETTINGS and PLUS always, HOME_HUB
        // only while the main hub is enabled.
        val lockedActions = buildSet<Any?> {
            add(ItemId.SETTINGS)
            add(ItemId.PLUS)
            if (BrowserPrefs.isMainHubEnabled()) {
                add(ItemId.HOME_HUB)
            }
        }
        // After each successful move, moveBrowserAction passes the new id order and a copy of the
        // hidden set to this listener.
        val onReorder = ReorderListener(13.toByte())
        // One mutable set shared by the adapter, the move and toggle callbacks and the touch
        // setup, so a change made by any of them is seen by all.
        val hiddenActions = order.hidden.toMutableSet<Any?>()
        // These holders break a creation cycle: the drag starter needs the touch helper and the
        // move listener needs the adapter, and both are created later; they are filled below, and
        // moveBrowserAction throws if the adapter holder is still empty.
        val touchHelperRef = ValueRef()
        val adapterRef = ValueRef()
        val dragStarter = DragStarter(this, touchHelperRef, 13.toByte())
        // The same items list instance is shared with the adapter and the touch setup, so moves
        // done through the listener reorder what the adapter shows.
        val moveListener = ItemMover(this, items, hiddenActions, lockedActions, adapterRef, onReorder)
        val changeListener = ToggleCallback(this, items, hiddenActions, onReorder, 2.toByte())
        // The adapter is stored in the holder before the list uses it, so moves routed through the
        // holder find it.
        adapterRef.value = ReorderAdapter(
            items,
            hiddenActions,
            lockedActions,
            dragStarter,
            moveListener,
            changeListener
        )
        binding?.let { holder ->
            val list = holder.items as RecyclerView
            list.layoutManager = LinearLayoutManager(requireContext())
            // The list shows one row per action vertically, in the merged order built above.
            list.adapter = adapterRef.value as ReorderAdapter
        }
        // The touch helper is attached to the list (null when the view is gone) and only then
        // stored, so the drag starter can reach it afterwards.
        val touchHelper = ItemTouchAttacher(
            ItemTouchSetup(this, items, hiddenActions, lockedActions, adapterRef, onReorder, 1.toByte())
        )
        touchHelper.attach(binding?.let { it.items as RecyclerView })
        touchHelperRef.value = touchHelper
    }

    /**
     * Same flow as setupTopMode without the preview padding; it ends in refreshBottomPreview,
     * which also writes the loaded order back to preferences.
     */
    private fun setupBottomMode() {
        val order = BrowserPrefs.loadBottomOrder()
        bottomActions.clear()
        bottomActions.addAll(order.order)
        hiddenBottomActions.clear()
        hiddenBottomActions.addAll(order.hidden)
        binding?.let { holder ->
            (holder.listTitle as TextView).setText(R.string.menu_customization_available)
        }
        // The drag starter given to the adapter is a reference to this fragment's
        // startBottomActionDrag, bound by name and signature.
        val dragStarter = MethodReference(
            2,
            this,
            MenuCustomizationFragment::class.java,
            "startBottomActionDrag",
            "startBottomActionDrag(Landroid/view/View;Lcom/torlelio/superapp/product/quicksearch/customize/menu/BottomBarAction;)Z",
            0,
            13.toByte()
        )
        bottomAdapter = DragAdapter(dragStarter, ActionClickCallback(this, 1.toByte()))
        binding?.let { holder ->
            val items = holder.items as RecyclerView
            val resources = items.resources
            // Four grid columns to start with, the same as in top mode.
            val manager = GridLayoutManager(items.context, 4)
            items.layoutManager = manager
            items.addOnLayoutChangeListener(SpanCountListener(items, resources, manager, 1.toByte()))
            items.adapter = bottomAdapter
            // Drops are accepted on both the grid and the preview, each with its own listener
            // instance.
            items.setOnDragListener(DragListener(this, 2.toByte()))
        }
        binding?.let { holder ->
            (holder.preview as LinearLayout).setOnDragListener(DragListener(this, 3.toByte()))
        }
        refreshBottomPreview()
    }

    /**
     * Saves the current bottom order when BrowserPrefs allows it, then rebuilds the preview and
     * the grid; removeBottomAction and moveBottomAction rely on it for saving.
     */
    fun refreshBottomPreview() {
        val actions = bottomActions
        val hiddenActions = hiddenBottomActions
        // The list and the set are copied, so the saved snapshot does not change with later edits.
        val order = ActionOrder(actions.toList(), hiddenActions.toSet())
        if (BrowserPrefs.canSaveOrder()) {
            BrowserPrefs.saveOrder(
                "quicksearch_bottom_bar_order",
                "quicksearch_bottom_bar_hidden",
                BrowserPrefs.serializeBottom(order)
            )
        }
        binding?.let { holder ->
            val preview = holder.preview as LinearLayout
            preview.removeAllViews()
            // Visible cells follow bottomActions order minus the hidden set; with four visible
            // actions, each equal weight of 1 gives every cell a quarter of the width.
            for (action in actions.filterNot(hiddenActions::contains)) {
                preview.addView(
                    FrameLayout(requireContext()).apply {
                        contentDescription = getString(action.label)
                        isClickable = true
                        isFocusable = true
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            resources.getDimensionPixelSize(
                                R.dimen.menu_customization_preview_item_size
                            ),
                            1f
                        )
                        // Each cell carries its own action into the long-press and click
                        // listeners.
                        setOnLongClickListener(
                            ItemLongClickListener(this@MenuCustomizationFragment, this, action, 5.toByte())
                        )
                        setOnClickListener(
                            PreviewClickListener(action, this@MenuCustomizationFragment, 5.toByte())
                        )
                        addView(
                            ImageView(requireContext()).apply {
                                setImageResource(action.icon)
                                layoutParams = FrameLayout.LayoutParams(
                                    resources.getDimensionPixelSize(
                                        R.dimen.menu_customization_preview_icon_size
                                    ),
                                    resources.getDimensionPixelSize(
                                        R.dimen.menu_customization_preview_icon_size
                                    ),
                                    Gravity.CENTER
                                )
                            }
                        )
                        // MENU always keeps its cell without a remove badge; MAIN_HUB does so only
                        // for one application id.
                        val requiredActions = buildSet {
                            add(BottomBarAction.MENU)
                            val appContext = checkNotNull(AppHolder.application) {
                                "Application runtime is not initialized yet."
                            }
                            if (AppIdProvider.get(appContext) == "com.torlelio.superapp") {
                                add(BottomBarAction.MAIN_HUB)
                            }
                        }
                        if (action !in requiredActions) {
                            addView(
                                ImageView(requireContext()).apply {
                                    setImageResource(R.drawable.ic_menu_customization_remove)
                                    background = context.getDrawable(
                                        R.drawable.bg_menu_customization_remove
                                    )
                                    scaleType = ImageView.ScaleType.CENTER
                                    elevation = resources.getDimension(R.dimen.card_stroke_width)
                                    // The remove badge has a fixed size and sits in the cell's
                                    // top-start corner, above the icon.
                                    layoutParams = FrameLayout.LayoutParams(
                                        resources.getDimensionPixelSize(
                                            R.dimen.menu_customization_remove_badge_size
                                        ),
                                        resources.getDimensionPixelSize(
                                            R.dimen.menu_customization_remove_badge_size
                                        ),
                                        Gravity.TOP or Gravity.START
                                    )
                                }
                            )
                        }
                    }
                )
            }
        }
        // The grid shows hidden bottom actions in enum declaration order, leaving out MAIN_HUB
        // while the main hub is disabled.
        bottomAdapter?.let { adapter ->
            val hiddenAvailable = BottomBarAction.entries
                .filterNot { it == BottomBarAction.MAIN_HUB && !BrowserPrefs.isMainHubEnabled() }
                .filter(hiddenActions::contains)
            adapter.actions.clear()
            adapter.actions.addAll(hiddenAvailable)
            adapter.notifyChanged()
        }
    }

    /**
     * Hides a bottom action after three checks in order: premium, required action, minimum visible
     * count; it then moves the action to the end and refreshes, which also saves.
     */
    fun removeBottomAction(action: BottomBarAction) {
        if (!checkPremium()) return
        // MAIN_HUB is protected here when the main hub is enabled, and MENU always.
        val requiredActions = buildSet {
            add(BottomBarAction.MENU)
            if (BrowserPrefs.isMainHubEnabled()) {
                add(BottomBarAction.MAIN_HUB)
            }
        }
        if (action in requiredActions) return
        val hiddenActions = hiddenBottomActions
        val actions = bottomActions
        // The bottom bar keeps more than two visible actions
        if (actions.count { it !in hiddenActions } <= 2) {
            showSnackbar(R.string.menu_customization_bottom_minimum)
            return
        }
        // Removing and re-adding moves the action to the end of the list, so hidden actions
        // collect at the end in the order they were hidden.
        actions.remove(action)
        actions.add(action)
        hiddenActions.add(action)
        refreshBottomPreview()
    }

    /**
     * Hides a top action unless it is required; there is no minimum count, and it saves directly
     * because refreshTopPreview does not.
     */
    fun removeTopAction(action: TopBarAction) {
        if (!checkPremium()) return
        val requiredActions = setOf(TopBarAction.SEARCH, TopBarAction.MENU)
        val appContext = checkNotNull(AppHolder.application) {
            "Application runtime is not initialized yet."
        }
        val extraRequired = if (AppIdProvider.get(appContext) == "com.torlelio.superapp") {
            setOf(TopBarAction.MAIN_HUB)
        } else {
            emptySet()
        }
        // Required here means SEARCH and MENU, plus MAIN_HUB for one application id, the same rule
        // as the preview's remove badge.
        if (action in requiredActions + extraRequired) return
        val actions = topActions
        actions.remove(action)
        actions.add(action)
        val hiddenActions = hiddenTopActions
        hiddenActions.add(action)
        val order = ActionOrder(actions.toList(), hiddenActions.toSet())
        if (BrowserPrefs.canSaveOrder()) {
            BrowserPrefs.saveOrder(
                "quicksearch_top_bar_order",
                "quicksearch_top_bar_hidden",
                BrowserPrefs.serializeTop(order)
            )
        }
        refreshTopPreview()
    }

    /**
     * Reorders a visible bottom action or shows a hidden one at the target index; the eight-action
     * cap is checked only when a hidden action is being shown.
     */
    fun moveBottomAction(action: BottomBarAction, target: Int) {
        if (!checkPremium()) return
        val actions = bottomActions
        val sourceIndex = actions.indexOf(action)
        val hiddenActions = hiddenBottomActions
        val isHidden = action in hiddenActions
        // The bottom bar shows at most eight actions
        if (isHidden &&
            actions.count { it !in hiddenActions } >= 8
        ) {
            // With eight visible actions, dropping a hidden one into the bar is refused and the
            // list is left unchanged.
            showSnackbar(R.string.menu_customization_bottom_maximum)
            return
        }
        // The action leaves the list and the hidden set before it is inserted again, so it ends up
        // visible.
        actions.remove(action)
        hiddenActions.remove(action)
        actions.add(
            when {
                // The target counts positions before the removal; when the source lies before it,
                // the later items shift left by one: moving A from [A, B, C, D] to 3 inserts at 2,
                // giving [B, C, A, D]. coerceIn clamps any target outside 0 to size.
                !isHidden && sourceIndex in 0..<target -> target.dec()
                else -> target
            }.coerceIn(0, actions.size),
            action
        )
        refreshBottomPreview()
    }

    /**
     * Same reordering as moveBottomAction, but with no cap and with the index decrement applied
     * even to hidden actions; it saves before refreshing.
     */
    fun moveTopAction(action: TopBarAction, target: Int) {
        if (!checkPremium()) return
        val actions = topActions
        val sourceIndex = actions.indexOf(action)
        actions.remove(action)
        val hiddenActions = hiddenTopActions
        hiddenActions.remove(action)
        actions.add(
            when {
                // Example: topActions [X, Y, Z] and moving X to 2: the source 0 is below 2, so X
                // is inserted at 1, giving [Y, X, Z].
                sourceIndex in 0..<target -> target.dec()
                else -> target
            }.coerceIn(0, actions.size),
            action
        )
        val order =
            ActionOrder(actions.toList(), hiddenActions.toSet())
        if (BrowserPrefs.canSaveOrder()) {
            BrowserPrefs.saveOrder(
                "quicksearch_top_bar_order",
                "quicksearch_top_bar_hidden",
                BrowserPrefs.serializeTop(order)
            )
        }
        refreshTopPreview()
    }

    /**
     * The browser menu maps to MENU_CUSTOMIZATION; the top and bottom bars both map to
     * BOTTOM_NAV_CUSTOMIZATION, so they share the premium gate and the prompt.
     */
    fun menuCustomizationSource(): CustomizationSource {
        val mode = MenuCustomizationArguments.fromArgumentValue(
            arguments?.getString("menu_customization_mode")
        )
        return if (mode == MenuCustomizationMode.BROWSER_MENU) {
            CustomizationSource.MENU_CUSTOMIZATION
        } else {
            CustomizationSource.BOTTOM_NAV_CUSTOMIZATION
        }
    }

    /**
     * Returns true at once when premium editing is available; otherwise it shows the prompt looked
     * up for the current source and returns false. getValue throws if the map has no entry for
     * that source.
     */
    fun checkPremium(): Boolean {
        if (isPremiumAvailable) return true
        val context = requireContext()
        InfoSnackbars.showInfoSnackbar(
            context,
            ErrorPolicy.prompts.getValue(menuCustomizationSource()).message,
            null,
            28
        )
        return false
    }

    /**
     * Does nothing when no view exists; otherwise it shows the message on the root, anchored to a
     * view found under it when one exists.
     */
    fun showSnackbar(messageRes: Int) {
        val root = binding?.root as LinearLayout? ?: return
        val bar = MessageBar.make(root, messageRes, -1)
        val anchor = AnchorFinder.find(root)
        if (anchor != null) {
            bar.setAnchor(anchor)
        }
        bar.show()
    }

    companion object {

        // Index of the first child whose horizontal midpoint lies right of x
        @JvmStatic
        fun findInsertIndex(layout: LinearLayout, x: Float): Int {
            // Child positions are in the layout's coordinates: with two children of width 100 at
            // left 0 and 100, the midpoints are 50 and 150, so x = 120 gives 1 and x = 200 gives
            // 2, the child count.
            val childCount = layout.childCount
            for (i in 0 until childCount) {
                val child = layout.getChildAt(i)
                if (x < child.width / 2.0f + child.left) {
                    return i
                }
            }
            return layout.childCount
        }

        /**
         * Moves one browser menu row from one index to another, and the hidden status of the row
         * at the target index decides whether the moved row ends up hidden; it returns false when
         * nothing changed.
         */
        @JvmStatic
        fun moveBrowserAction(
            fragment: MenuCustomizationFragment,
            items: ArrayList<ActionRow>,
            hiddenActions: MutableSet<Any?>,
            lockedActions: Set<Any?>,
            adapterRef: ValueRef,
            onReorder: ReorderListener,
            from: Int,
            to: Int
        ): Boolean {
            // checkPremium runs first, so the prompt appears even when an index is out of range;
            // both indexes must lie in 0 until items.size.
            if (!fragment.checkPremium() || from < 0 || from >= items.size || to < 0 || to >= items.size) {
                return false
            }
            val movedId = items[from].id
            // The target row's status is read before the move, while items[to] is still the row
            // being dropped on.
            val targetHidden = hiddenActions.contains(items[to].id)
            if (targetHidden) {
                if (movedId in lockedActions) {
                    // A locked row can be reordered among visible rows but is never allowed to
                    // become hidden.
                    return false
                }
                // At least eight browser menu items stay visible
                if (movedId !in hiddenActions && items.size - hiddenActions.size <= 8) {
                    // Reached when items.size minus the hidden set size is at most eight: with 20
                    // rows and 12 hidden, hiding a visible one is refused; with 11 hidden it goes
                    // through and leaves 8.
                    fragment.showSnackbar(R.string.menu_customization_browser_minimum)
                    return false
                }
            }
            // Dropping a hidden row onto a visible row makes it visible again, and dropping any
            // row onto a hidden row hides it.
            if (targetHidden) {
                hiddenActions.add(movedId)
            } else {
                hiddenActions.remove(movedId)
            }
            // The row is taken out at from and inserted at to, shifting the rows between them.
            // Example: moving 0 to 2 in [A, B, C] gives [B, C, A].
            items.add(to, items.removeAt(from))
            // The adapter holder must have been filled by setupBrowserMode; an empty holder throws
            // here after the list and the hidden set have already changed.
            val adapter = adapterRef.value
                ?: throw UninitializedPropertyAccessException(
                    "lateinit property adapter has not been initialized"
                )
            (adapter as ReorderAdapter).notifyMoved(from, to)
            // The listener gets a fresh list of ids in the new order and a copy of the hidden set,
            // so later edits do not alter what it received.
            onReorder.invoke(items.map { it.id }, hiddenActions.toSet())
            return true
        }
    }
}
