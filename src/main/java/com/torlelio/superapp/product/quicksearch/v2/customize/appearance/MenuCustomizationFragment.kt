/*
 * Lets the user reorder and hide the actions of one of three surfaces, chosen by the
 * "menu_customization_mode" argument: the bottom navigation bar, the top bar or the browser menu.
 * onCreateView inflates a RecyclerView and a separate header holding instructions, a list title
 * and a preview strip. onViewCreated loads the saved state and wires the adapters and drag
 * listeners; the browser menu also gets an ItemTouchHelper. For the two bars, the order and hidden
 * set live in fragment fields: each pin or move edits them, saves a snapshot through BrowserPrefs
 * and rebuilds the preview and the list of hidden actions. Every edit first passes ensurePremium.
 */
package com.torlelio.superapp.product.quicksearch.v2.customize.appearance

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.google.android.material.snackbar.Snackbar
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import java.util.ArrayList
import java.util.LinkedHashSet
import kotlin.jvm.internal.Ref
import unnamed.ActionItem
import unnamed.ActionOrder
import unnamed.AdapterFactory
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.BaseFragment
import unnamed.BottomBarAction
import unnamed.BrowserPrefs
import unnamed.CoroutineLauncher
import unnamed.CustomizationAdapter
import unnamed.CustomizationItem
import unnamed.CustomizationMode
import unnamed.CustomizationSource
import unnamed.DeviceUtils
import unnamed.DragAdapter
import unnamed.DragListener
import unnamed.DragStartReference
import unnamed.DragStarter
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.GridLayoutChangeListener
import unnamed.GridSpanSizeLookup
import unnamed.ItemId
import unnamed.ItemLongClickListener
import unnamed.ItemMover
import unnamed.ItemTouchSetup
import unnamed.LifecycleScope
import unnamed.MenuRecyclerBinding
import unnamed.MoveCallback
import unnamed.NavigationHelper
import unnamed.PreconditionHelper
import unnamed.FeatureFlags3
import unnamed.PremiumEntries
import unnamed.PreviewClickListener
import unnamed.ReorderListener
import unnamed.TextBadges
import unnamed.TopBarAction
import unnamed.ViewBundle
import unnamed.ViewDragCallback
import unnamed.ViewFinder
import unnamed.ViewLookup
import unnamed.ViewStateCollector
import unnamed.ViewUtils

/**
 * View references exist only between onCreateView and onDestroyView, while the action lists and
 * hidden sets are plain fields that outlive the view, which is why onViewCreated clears them
 * before reloading.
 */
class MenuCustomizationFragment : BaseFragment() {

    /**
     * Wraps the root RecyclerView; null outside the view lifecycle, so showSnackbar and
     * onViewCreated reach it through safe calls.
     */
    var binding: MenuRecyclerBinding? = null
    /**
     * The header is not attached to the layout tree; it reaches the screen only through the
     * ConcatAdapter built in createItemTouchCallback.
     */
    var headerBinding: ViewBundle? = null
    /**
     * Set only in bottom navigation mode; refreshBottomBar replaces its items with the hidden
     * bottom actions on every call.
     */
    var bottomBarAdapter: DragAdapter<BottomBarAction>? = null
    /**
     * Set only in top bar mode and refilled by refreshTopBar with the hidden top actions.
     */
    var topBarAdapter: DragAdapter<TopBarAction>? = null
    /**
     * Written in onViewCreated from the entitlements; ensurePremium reads this cached value rather
     * than asking again.
     */
    var isPremium: Boolean = false
    /**
     * Full ordered list of bottom actions, hidden ones included; the preview shows this order with
     * the hidden entries filtered out.
     */
    val bottomActions = ArrayList<BottomBarAction>()
    val topActions = ArrayList<TopBarAction>()
    /**
     * Actions from bottomActions that the bar does not show; LinkedHashSet keeps insertion order
     * and ignores a second add of the same action.
     */
    val hiddenBottomActions = LinkedHashSet<BottomBarAction>()
    /**
     * Same role as hiddenBottomActions, for topActions.
     */
    val hiddenTopActions = LinkedHashSet<TopBarAction>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the layout's root must be a RecyclerView for the cast below to succeed.
        val root = inflater.inflate(R.layout.v2_fragment_menu_customization, container, false)
        if (root == null) {
            PreconditionHelper.throwMissing("rootView")
            return null
        }
        val rootView = root as RecyclerView
        binding = MenuRecyclerBinding(rootView, rootView)
        // Inflated without a parent, since the header is shown later as a row of the ConcatAdapter
        // rather than placed in the layout.
        val header = inflater.inflate(R.layout.v2_item_menu_customization_header, null, false)
        // missingId is advanced before each lookup, so when a lookup fails it still holds the id
        // of the first view not found, and only that id's resource name goes into the message.
        var missingId = R.id.instructions
        val instructions = ViewLookup.findChild(header, R.id.instructions) as TextView?
        if (instructions != null) {
            missingId = R.id.list_title
            val listTitle = ViewLookup.findChild(header, R.id.list_title) as TextView?
            if (listTitle != null) {
                missingId = R.id.preview
                val preview = ViewLookup.findChild(header, R.id.preview) as LinearLayout?
                if (preview != null) {
                    missingId = R.id.preview_card
                    val previewCard = ViewLookup.findChild(header, R.id.preview_card) as GlassCardLayout?
                    if (previewCard != null) {
                        // All four header views were found, so the binding is stored and the
                        // RecyclerView becomes the fragment's view.
                        headerBinding = ViewBundle(header as LinearLayout, instructions, listTitle, preview, previewCard, 28.toByte())
                        return rootView
                    }
                }
            }
        }
        PreconditionHelper.throwMissing("Missing required view with ID: " + header.resources.getResourceName(missingId))
        return null
    }

    /**
     * Drops the adapters and bindings so the fragment instance, which outlives its view, keeps no
     * reference to the destroyed hierarchy; the action lists and hidden sets stay.
     */
    override fun onDestroyView() {
        bottomBarAdapter = null
        topBarAdapter = null
        headerBinding = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With the menu customization flag off, the screen closes at once and none of the setup
        // below runs.
        if (!FlagReader.read(FeatureFlags.menuCustomization)) {
            NavigationHelper.findController(this).popBackStack()
            return
        }
        // The entitlement is checked against customizationSource, so the browser menu and the two
        // bars are unlocked through different sources.
        isPremium = FeatureFlags3.instance.entitlements.isUnlocked(customizationSource)
        // Users without the entitlement see the premium notice instead of the instructions, with a
        // badge sized by the dimension below.
        val instructionText = getString(
            if (isPremium) R.string.menu_customization_instructions else R.string.menu_customization_premium_notice
        )
        headerBinding?.let { headerBinding ->
            val instructions = headerBinding.instructions as TextView
            TextBadges.setTextWithBadge(
                instructions,
                !isPremium,
                instructionText,
                instructions.resources.getDimensionPixelSize(R.dimen.menu_customization_premium_badge_size)
            )
        }
        // The collector is launched in a scope taken from the view's lifecycle rather than the
        // fragment's.
        val lifecycleOwner = viewLifecycleOwner
        CoroutineLauncher.launch(
            LifecycleScope.scopeOf(lifecycleOwner.lifecycle),
            null,
            null,
            ViewStateCollector(lifecycleOwner, this, null, 16.toByte()),
            3
        )
        // customizationSource parses the same argument key again, so the mode and the source
        // always agree.
        val mode = CustomizationMode.fromKey(arguments?.getString("menu_customization_mode"))
        // A detail title is set only when the host is SettingsActivity; other hosts get none.
        val settingsActivity = activity as? SettingsActivity
        if (settingsActivity != null) {
            val titleRes = when (mode) {
                CustomizationMode.BOTTOM_NAV -> R.string.settings_customize_bottom_navigation
                CustomizationMode.TOP_MENU -> R.string.settings_customize_top_menu
                CustomizationMode.BROWSER_MENU -> R.string.settings_customize_browser_menu
            }
            settingsActivity.openSettingsDetail(getString(titleRes))
        }
        // Each branch loads its own saved state, fills the header and installs an adapter; only
        // the browser menu branch uses a linear list and an ItemTouchHelper.
        when (mode) {
            CustomizationMode.BOTTOM_NAV -> {
                // Clearing before addAll matters because these fields survive onDestroyView;
                // without it a recreated view would append the saved actions a second time.
                val existingOrder = BrowserPrefs.loadBottomBar()
                bottomActions.clear()
                bottomActions.addAll(existingOrder.order)
                hiddenBottomActions.clear()
                hiddenBottomActions.addAll(existingOrder.hidden)
                headerBinding?.let { (it.listTitle as TextView).setText(R.string.menu_customization_available) }
                // The adapter is created first because createItemTouchCallback below wraps it, and
                // refreshBottomBar fills its items at the end of this branch.
                bottomBarAdapter = DragAdapter<BottomBarAction>(
                    DragStartReference(
                        2,
                        this,
                        MenuCustomizationFragment::class.java,
                        "startBottomActionDrag",
                        "startBottomActionDrag(Landroid/view/View;Lcom/torlelio/superapp/product/quicksearch/customize/menu/BottomBarAction;)Z",
                        0,
                        12.toByte()
                    ),
                    AdapterFactory(this, 1.toByte())
                )
                binding?.let { recyclerBinding ->
                    val recycler = recyclerBinding.recycler
                    // Lays out the hidden actions as a four-span grid.
                    setupGridLayout(recycler)
                    val adapter = bottomBarAdapter
                    // bottomBarAdapter is a mutable property, so it is read into a local and
                    // checked before use; this return leaves onViewCreated entirely.
                    if (adapter == null) {
                        PreconditionHelper.throwRequired("Required value was null.")
                        return
                    }
                    // The recycler shows the header row followed by the hidden actions, and both
                    // the recycler and the preview strip accept drag events through their own
                    // DragListener.
                    recycler.adapter = createItemTouchCallback(adapter)
                    recycler.setOnDragListener(DragListener(this, 2.toByte()))
                }
                headerBinding?.let { (it.preview as LinearLayout).setOnDragListener(DragListener(this, 3.toByte())) }
                // Builds the preview and the hidden list; it also writes the state just loaded
                // back when BrowserPrefs.canPersist() is true.
                refreshBottomBar()
            }

            CustomizationMode.TOP_MENU -> {
                // Same loading as the bottom branch, from the top bar preferences.
                val existingOrder = BrowserPrefs.loadTopBar()
                topActions.clear()
                topActions.addAll(existingOrder.order)
                hiddenTopActions.clear()
                hiddenTopActions.addAll(existingOrder.hidden)
                // The top preview gets padding on all sides and a minimum height of one preview
                // item, so the strip keeps that height even with no children.
                headerBinding?.let {
                    val preview = it.preview as LinearLayout
                    val padding = preview.resources.getDimensionPixelSize(R.dimen.menu_customization_top_preview_padding)
                    preview.setPadding(padding, padding, padding, padding)
                    preview.minimumHeight = preview.resources.getDimensionPixelSize(R.dimen.menu_customization_top_preview_item_size)
                }
                headerBinding?.let { (it.listTitle as TextView).setText(R.string.menu_customization_available) }
                topBarAdapter = DragAdapter<TopBarAction>(
                    DragStartReference(
                        2,
                        this,
                        MenuCustomizationFragment::class.java,
                        "startTopActionDrag",
                        "startTopActionDrag(Landroid/view/View;Lcom/torlelio/superapp/product/quicksearch/customize/menu/TopBarAction;)Z",
                        0,
                        14.toByte()
                    ),
                    AdapterFactory(this, 0.toByte()),
                    0.toByte()
                )
                binding?.let { recyclerBinding ->
                    val recycler = recyclerBinding.recycler
                    setupGridLayout(recycler)
                    val adapter = topBarAdapter
                    if (adapter == null) {
                        PreconditionHelper.throwRequired("Required value was null.")
                        return
                    }
                    recycler.adapter = createItemTouchCallback(adapter)
                    recycler.setOnDragListener(DragListener(this, 0.toByte()))
                }
                headerBinding?.let { (it.preview as LinearLayout).setOnDragListener(DragListener(this, 1.toByte())) }
                // refreshTopBar saves nothing, so unlike the bottom branch this first draw writes
                // no state back.
                refreshTopBar()
            }

            CustomizationMode.BROWSER_MENU -> {
                // The browser menu has no preview strip; the list itself is the editor.
                headerBinding?.let { (it.previewCard as GlassCardLayout).visibility = View.GONE }
                // Builds every browser menu action the current app and device can offer, in
                // default order; because buildList is inline, the return on a missing Application
                // exits onViewCreated.
                val actions = buildList<ActionItem> {
                    val application = AppHolder.application
                    if (application == null) {
                        PreconditionHelper.throwUnavailable("Application runtime is not initialized yet.")
                        return
                    }
                    // The hub entry is offered only when the application id matches one fixed
                    // package name.
                    if (AppIdProvider.appId(application) == "com.torlelio.superapp") {
                        add(ActionItem(ItemId.HOME_HUB, R.string.action_hub_home, R.drawable.v2_ic_main_hub))
                    }
                    add(ActionItem(ItemId.BACK, R.string.action_back, R.drawable.v2_ic_back))
                    add(ActionItem(ItemId.FORWARD, R.string.action_forward, R.drawable.v2_ic_forward))
                    add(ActionItem(ItemId.HOME, R.string.action_home, R.drawable.v2_ic_home))
                    add(ActionItem(ItemId.TAB_LIST, R.string.action_tabs, R.drawable.v2_ic_tabs))
                    add(ActionItem(ItemId.NEW_TAB, R.string.action_newtab, R.drawable.v2_ic_newtab))
                    add(ActionItem(ItemId.REFRESH, R.string.action_refresh, R.drawable.v2_ic_refresh))
                    // Television devices offer the mobile site toggle and all others the desktop
                    // site toggle; the install entry below is picked by the same test.
                    if (DeviceUtils.isTelevision(requireContext())) {
                        add(ActionItem(ItemId.MOBILE_TOGGLE, R.string.action_mobile, R.drawable.v2_ic_mobile))
                    } else {
                        add(ActionItem(ItemId.DESKTOP_TOGGLE, R.string.action_desktop, R.drawable.v2_ic_desktop))
                    }
                    add(ActionItem(ItemId.AI_MODE, R.string.action_ai_app, R.drawable.v2_ic_ai_mode))
                    add(ActionItem(ItemId.INCOGNITO_TOGGLE, R.string.action_incognito_mode, R.drawable.v2_ic_incognito))
                    add(ActionItem(ItemId.DOWNLOADS, R.string.action_downloads, R.drawable.v2_ic_downloads))
                    add(ActionItem(ItemId.BOOKMARK_LIST, R.string.action_bookmark_list, R.drawable.v2_ic_bookmarks_list))
                    add(ActionItem(ItemId.NEW_BOOKMARK_HOME, R.string.action_add_bookmark_home, R.drawable.v2_ic_add_bookmark_home))
                    add(ActionItem(ItemId.NEW_BOOKMARK, R.string.action_add_bookmark, R.drawable.v2_ic_add_bookmark))
                    add(ActionItem(ItemId.HISTORY, R.string.action_history, R.drawable.v2_ic_history))
                    add(ActionItem(ItemId.CLEAR_HISTORY, R.string.action_clear_history, R.drawable.v2_ic_clear_history))
                    add(ActionItem(ItemId.FIND_IN_PAGE, R.string.action_find_page, R.drawable.v2_ic_find_page))
                    add(ActionItem(ItemId.TRANSLATE, R.string.action_translate, R.drawable.v2_ic_translate))
                    add(ActionItem(ItemId.READER_MODE, R.string.action_reader_mode, R.drawable.v2_ic_reading_mode))
                    add(ActionItem(ItemId.SHARE, R.string.action_share, R.drawable.v2_ic_share))
                    add(ActionItem(ItemId.SHARE_QR, R.string.action_share_qr, R.drawable.v2_ic_qr))
                    add(ActionItem(ItemId.SAVE_PDF, R.string.action_save_pdf, R.drawable.v2_ic_save_as_pdf))
                    add(ActionItem(ItemId.SITE_SETTINGS, R.string.settings_site_settings, R.drawable.v2_ic_settings_security))
                    add(ActionItem(ItemId.AD_BLOCK_TOGGLE, R.string.quicksearch_ad_blocker_on_title, R.drawable.v2_ic_ad_blocker))
                    add(ActionItem(ItemId.TRACKER_BLOCK_TOGGLE, R.string.quicksearch_tracker_blocker_on_title, R.drawable.v2_ic_track_blocker))
                    add(ActionItem(ItemId.PAGE_SSL_INFO, R.string.action_ssl_info, R.drawable.v2_ic_secure))
                    add(ActionItem(ItemId.ZOOM_IN, R.string.action_zoom_in, R.drawable.v2_ic_zoom_in))
                    add(ActionItem(ItemId.ZOOM_OUT, R.string.action_zoom_out, R.drawable.v2_ic_zoom_out))
                    add(ActionItem(ItemId.CUSTOMIZE, R.string.action_customize, R.drawable.v2_ic_customize))
                    val (installId, installLabelRes, installIconRes) = if (DeviceUtils.isTelevision(requireContext()))
                        Triple(ItemId.INSTALL_MOBILE_APP, R.string.action_install_mobile, R.drawable.v2_ic_install_mobile_app)
                    else
                        Triple(ItemId.INSTALL_TV_APP, R.string.action_install_tv_app, R.drawable.v2_ic_install_tv_app)
                    add(ActionItem(installId, installLabelRes, installIconRes))
                    add(ActionItem(ItemId.SETTINGS, R.string.action_settings, R.drawable.v2_ic_settings))
                    add(ActionItem(ItemId.PLUS, R.string.action_plus, R.drawable.v2_ic_subscription_premium_logo))
                    add(ActionItem(ItemId.APP_UPDATE_CHECK, R.string.app_update_check, R.drawable.v2_ic_refresh))
                    add(ActionItem(ItemId.APP_UPDATE_DOWNLOAD, R.string.app_update_download, R.drawable.v2_ic_downloads))
                    add(ActionItem(ItemId.APP_UPDATE_COMPLETE, R.string.app_update_complete, R.drawable.v2_ic_refresh))
                    add(ActionItem(ItemId.HELP, R.string.settings_help, R.drawable.v2_ic_settings_help))
                    add(ActionItem(ItemId.EXIT, R.string.close_app, R.drawable.v2_ic_exit_app))
                }
                // Example: with available ids BACK, FORWARD, HOME and a saved order HOME, BACK,
                // missingIds is FORWARD and normalizedOrder becomes FORWARD, HOME, BACK; distinct
                // removes repeats within the saved order.
                val availableIds = actions.map { it.id }
                val currentOrder = BrowserPrefs.loadBrowserMenu(availableIds)
                // Ids in this set are flagged isPremium on their rows.
                val normalizedHidden = BrowserPrefs.lockedBrowserMenuActions()
                val savedIds = currentOrder.order
                // Actions not yet in the saved order come first, followed by the saved order.
                val missingIds = availableIds.filter { it !in savedIds }
                val normalizedOrder = (missingIds + savedIds).distinct()
                val actionItems = normalizedOrder.map { id ->
                    CustomizationItem(
                        id = id,
                        title = getString(actions.first { it.id == id }.labelRes),
                        iconRes = actions.first { it.id == id }.iconRes,
                        isPremium = id in normalizedHidden
                    )
                }
                val items = ArrayList(actionItems)
                // Passed as nonRemovableIds; moveBrowserMenuItem refuses to drop these onto a
                // hidden row. HOME_HUB joins only while the main hub is enabled.
                val excludedIds = buildSet {
                    add(ItemId.SETTINGS)
                    add(ItemId.PLUS)
                    if (BrowserPrefs.isMainHubEnabled()) {
                        add(ItemId.HOME_HUB)
                    }
                }
                val reorderListener = ReorderListener(14.toByte())
                // Starts as the saved hidden set and is shared by reference with the adapter, the
                // move callbacks and the touch callback, so a change made by one is seen by all.
                val selectedIds = currentOrder.hidden.toMutableSet()
                // The ObjectRef holders let the callbacks below be built before the adapter and
                // touch helper exist; moveBrowserMenuItem reads adapterRef.element only when it
                // runs, and touchHelperRef is filled only after the helper is attached at the end
                // of this branch.
                val touchHelperRef = Ref.ObjectRef<ItemTouchHelper>()
                val adapterRef = Ref.ObjectRef<CustomizationAdapter>()
                val onStartDrag = DragStarter(this, touchHelperRef, 12.toByte())
                val dragListener = ItemMover(this, items, selectedIds, excludedIds, adapterRef, reorderListener)
                val longClickListener = MoveCallback(this, adapterRef, items, selectedIds, reorderListener)
                adapterRef.element = CustomizationAdapter(
                    items = items,
                    selectedIds = selectedIds,
                    nonRemovableIds = excludedIds,
                    onStartDrag = onStartDrag,
                    dragListener = dragListener,
                    longClickListener = longClickListener
                )
                binding?.let { recyclerBinding ->
                    val recycler = recyclerBinding.recycler
                    // A plain vertical list here, unlike the four-span grid used for the two bars.
                    recycler.layoutManager = LinearLayoutManager(requireContext())
                    val adapter = adapterRef.element
                        ?: throw UninitializedPropertyAccessException("lateinit property adapter has not been initialized")
                    recycler.adapter = createItemTouchCallback(adapter)
                }
                // Receives the same list, hidden set and holders as the adapter's listeners, so it
                // works on the same state.
                val callback = ItemTouchSetup(this, items, selectedIds, excludedIds, adapterRef, reorderListener, 0.toByte())
                val touchHelper = ItemTouchHelper(callback)
                // If binding is null here, attachToRecyclerView receives null and the helper stays
                // unattached to any recycler.
                touchHelper.attachToRecyclerView(binding?.recycler)
                touchHelperRef.element = touchHelper
            }
        }
    }

    /**
     * Saves the current bottom order, then rebuilds the preview from scratch and refills the
     * hidden list; it runs once on load and after every bottom edit.
     */
    fun refreshBottomBar() {
        val currentOrder = bottomActions
        val currentHidden = hiddenBottomActions
        // The snapshot copies the list and the set, so later edits to the fields do not change
        // what is encoded.
        val snapshot = ActionOrder(currentOrder.toList(), currentHidden.toSet())
        // Writing happens only when BrowserPrefs.canPersist() allows it; the preview and list are
        // refreshed either way.
        if (BrowserPrefs.canPersist()) {
            BrowserPrefs.saveOrder(
                "quicksearch_bottom_bar_order",
                "quicksearch_bottom_bar_hidden",
                BrowserPrefs.encodeBottomBar(snapshot)
            )
        }
        headerBinding?.let { binding ->
            val container = binding.preview as LinearLayout
            // The strip is rebuilt completely rather than diffed, so each call recreates every
            // preview view and its listeners.
            container.removeAllViews()
            val visibleActions = currentOrder.filterNot { it in currentHidden }
            visibleActions.forEach { action ->
                val item = FrameLayout(requireContext())
                item.contentDescription = getString(action.labelRes)
                item.isClickable = true
                item.isFocusable = true
                // Width 0 with weight 1 gives each visible action an equal share of the strip;
                // with four visible actions each takes a quarter.
                item.layoutParams = LinearLayout.LayoutParams(
                    0,
                    item.resources.getDimensionPixelSize(R.dimen.menu_customization_preview_item_size),
                    1f
                )
                item.setOnLongClickListener(ItemLongClickListener(this, item, action, 4.toByte()))
                item.setOnClickListener(PreviewClickListener(action, this, 4.toByte()))

                val icon = ImageView(requireContext())
                icon.setImageResource(action.iconRes)
                icon.layoutParams = FrameLayout.LayoutParams(
                    icon.resources.getDimensionPixelSize(R.dimen.menu_customization_preview_icon_size),
                    icon.resources.getDimensionPixelSize(R.dimen.menu_customization_preview_icon_size),
                    Gravity.CENTER
                )
                item.addView(icon)
                // MENU is always protected and MAIN_HUB only when the application id matches the
                // fixed package name; protected actions get no remove badge.
                val protectedActions = buildSet<BottomBarAction> {
                    add(BottomBarAction.MENU)
                    val application = AppHolder.application
                    if (application == null) {
                        PreconditionHelper.throwUnavailable("Application runtime is not initialized yet.")
                        // buildSet is inline, so this return leaves refreshBottomBar and the
                        // adapter update below is skipped too.
                        return
                    }
                    if (AppIdProvider.appId(application) == "com.torlelio.superapp") {
                        add(BottomBarAction.MAIN_HUB)
                    }
                }
                if (action !in protectedActions) {
                    val removeBadge = ImageView(requireContext())
                    removeBadge.setImageResource(R.drawable.v2_ic_menu_customization_remove)
                    removeBadge.background = removeBadge.context.getDrawable(R.drawable.v2_bg_menu_customization_remove)
                    removeBadge.scaleType = ImageView.ScaleType.CENTER
                    // The badge sits at the item's top-start corner and is raised by a
                    // stroke-width elevation so it draws over the icon.
                    removeBadge.elevation = removeBadge.resources.getDimension(R.dimen.card_stroke_width)
                    removeBadge.layoutParams = FrameLayout.LayoutParams(
                        removeBadge.resources.getDimensionPixelSize(R.dimen.menu_customization_remove_badge_size),
                        removeBadge.resources.getDimensionPixelSize(R.dimen.menu_customization_remove_badge_size),
                        Gravity.TOP or Gravity.START
                    )
                    item.addView(removeBadge)
                }
                container.addView(item)
            }
        }
        // The list under the header holds the hidden actions in enum declaration order, not in the
        // user's order; MAIN_HUB is listed only while the main hub is enabled.
        // notifyDataSetChanged fits because the whole list is replaced.
        bottomBarAdapter?.let { adapter ->
            val actions = BottomBarAction.entries
                .filter { it != BottomBarAction.MAIN_HUB || BrowserPrefs.isMainHubEnabled() }
            val allHidden = actions.filter { it in currentHidden }
            val items = adapter.items
            items.clear()
            items.addAll(allHidden)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Hides a bottom action by moving it to the end of the order and adding it to the hidden set,
     * so a later move can reinsert it anywhere.
     */
    fun pinBottomAction(action: BottomBarAction) {
        if (!ensurePremium()) return
        val protectedActions = buildSet<BottomBarAction> {
            add(BottomBarAction.MENU)
            if (BrowserPrefs.isMainHubEnabled()) {
                add(BottomBarAction.MAIN_HUB)
            }
        }
        // Protected actions are ignored without feedback.
        if (action in protectedActions) {
            return
        }
        val currentOrder = bottomActions
        val currentHidden = hiddenBottomActions
        // Refused while two or fewer actions are visible, so the bar never drops below two; with
        // three visible the pin goes ahead and leaves two.
        if (currentOrder.count { it !in currentHidden } <= 2) {
            showSnackbar(R.string.menu_customization_bottom_minimum)
            return
        }
        // remove then add sends the action to the end even if it was already hidden; a second pin
        // leaves the hidden set unchanged.
        currentOrder.remove(action)
        currentOrder.add(action)
        currentHidden.add(action)
        refreshBottomBar()
    }

    /**
     * Inserts an action into the order at targetIndex and unhides it if it was hidden.
     */
    fun moveBottomAction(action: BottomBarAction, targetIndex: Int) {
        if (!ensurePremium()) return
        val currentOrder = bottomActions
        val oldIndex = currentOrder.indexOf(action)
        val currentHidden = hiddenBottomActions
        val wasHidden = action in currentHidden
        // Showing a hidden action is refused once eight are visible, so the bar holds at most
        // eight; reordering an action that is already visible is always allowed.
        if (wasHidden && currentOrder.count { it !in currentHidden } >= 8) {
            showSnackbar(R.string.menu_customization_bottom_maximum)
            return
        }
        currentOrder.remove(action)
        currentHidden.remove(action)
        // For a visible action moved forward, its own removal shifts later positions down by one.
        // Example: order A, B, C, D with A at 0 moved to target 3 gives 2, so A lands between C
        // and D. Hidden actions use the target unchanged.
        val normalizedTarget = if (!wasHidden && oldIndex in 0 until targetIndex) targetIndex - 1 else targetIndex
        // coerceIn turns an index past the end into an append and a negative one into an insert at
        // the front.
        currentOrder.add(normalizedTarget.coerceIn(0, currentOrder.size), action)
        refreshBottomBar()
    }

    /**
     * Rebuilds the top preview and the hidden list; it saves nothing, so pinTopAction and
     * moveTopAction persist before calling it.
     */
    fun refreshTopBar() {
        val binding = headerBinding
        val currentHidden = hiddenTopActions
        if (binding != null) {
            val container = binding.preview as LinearLayout
            container.removeAllViews()
            val visibleActions = topActions.filterNot { it in currentHidden }
            visibleActions.forEach { action ->
                val item = FrameLayout(requireContext())
                item.contentDescription = getString(action.labelRes)
                item.isClickable = true
                item.isFocusable = true
                item.layoutParams = LinearLayout.LayoutParams(
                    0,
                    item.resources.getDimensionPixelSize(R.dimen.menu_customization_top_preview_item_size),
                    if (action == TopBarAction.SEARCH) 3f else 1f
                )
                item.setOnLongClickListener(ItemLongClickListener(this, item, action, 6.toByte()))
                item.setOnClickListener(PreviewClickListener(action, this, 6.toByte()))

                // SEARCH is drawn as hint text with a leading search icon; every other action as a
                // centred icon.
                val content = if (action == TopBarAction.SEARCH) {
                    TextView(requireContext()).apply {
                        text = getString(R.string.action_search_hint)
                        gravity = Gravity.CENTER_VERTICAL
                        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.v2_ic_search, 0, 0, 0)
                        compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.compact_card_margin)
                        // The horizontal padding reuses the drawable padding, so the icon's inset
                        // from the edge equals its gap to the text.
                        setPaddingRelative(compoundDrawablePadding, 0, compoundDrawablePadding, 0)
                        textSize = 12f
                        background = context.getDrawable(R.drawable.v2_bg_menu_customization_search_preview)
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            resources.getDimensionPixelSize(R.dimen.menu_customization_top_search_preview_height),
                            Gravity.CENTER
                        )
                    }
                } else {
                    ImageView(requireContext()).apply {
                        setImageResource(action.iconRes)
                        val iconSize = resources.getDimensionPixelSize(R.dimen.menu_customization_top_preview_icon_size)
                        layoutParams = FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER)
                    }
                }
                item.addView(content)
                // SEARCH and MENU are always protected, MAIN_HUB only when the application id
                // matches the fixed package name; protected actions get no remove badge.
                val fixedActions = setOf(TopBarAction.SEARCH, TopBarAction.MENU)
                val application = AppHolder.application
                if (application == null) {
                    PreconditionHelper.throwUnavailable("Application runtime is not initialized yet.")
                    // This return leaves refreshTopBar midway, so the strip stays partly built and
                    // the hidden list is not refreshed.
                    return
                }
                val protectedActions = fixedActions + (
                    if (AppIdProvider.appId(application) == "com.torlelio.superapp") {
                        setOf(TopBarAction.MAIN_HUB)
                    } else {
                        emptySet()
                    }
                )
                if (action !in protectedActions) {
                    val removeBadge = ImageView(requireContext())
                    removeBadge.setImageResource(R.drawable.v2_ic_menu_customization_remove)
                    removeBadge.background = removeBadge.context.getDrawable(R.drawable.v2_bg_menu_customization_remove)
                    removeBadge.scaleType = ImageView.ScaleType.FIT_CENTER
                    removeBadge.elevation = removeBadge.resources.getDimension(R.dimen.card_stroke_width)
                    // Unlike the bottom badge, the top badge is padded and uses FIT_CENTER, so the
                    // icon is scaled to fit inside the padding.
                    val iconSize = removeBadge.resources.getDimensionPixelSize(R.dimen.menu_customization_top_remove_badge_padding)
                    removeBadge.setPadding(iconSize, iconSize, iconSize, iconSize)
                    val badgeSize = removeBadge.resources.getDimensionPixelSize(R.dimen.menu_customization_top_remove_badge_size)
                    removeBadge.layoutParams = FrameLayout.LayoutParams(
                        badgeSize,
                        badgeSize,
                        Gravity.TOP or Gravity.START
                    )
                    item.addView(removeBadge)
                }
                container.addView(item)
            }
        }
        // Same as the bottom list: hidden top actions in enum order, with MAIN_HUB listed only
        // while the main hub is enabled.
        topBarAdapter?.let { adapter ->
            val actions = TopBarAction.entries
                .filter { it != TopBarAction.MAIN_HUB || BrowserPrefs.isMainHubEnabled() }
            val allHidden = actions.filter { it in currentHidden }
            val items = adapter.items
            items.clear()
            items.addAll(allHidden)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Hides a top action by sending it to the end of the order and into the hidden set, then saves
     * the snapshot and redraws.
     */
    fun pinTopAction(action: TopBarAction) {
        if (!ensurePremium()) return
        val fixedActions = setOf(TopBarAction.SEARCH, TopBarAction.MENU)
        val application = AppHolder.application
        if (application == null) {
            PreconditionHelper.throwUnavailable("Application runtime is not initialized yet.")
            return
        }
        val protectedActions = fixedActions + (
            if (AppIdProvider.appId(application) == "com.torlelio.superapp") {
                setOf(TopBarAction.MAIN_HUB)
            } else {
                emptySet()
            }
        )
        // Protected actions are ignored without feedback.
        if (action in protectedActions) {
            return
        }
        val currentOrder = topActions
        currentOrder.remove(action)
        currentOrder.add(action)
        val currentHidden = hiddenTopActions
        currentHidden.add(action)
        val snapshot = ActionOrder(currentOrder.toList(), currentHidden.toSet())
        if (BrowserPrefs.canPersist()) {
            BrowserPrefs.saveOrder(
                "quicksearch_top_bar_order",
                "quicksearch_top_bar_hidden",
                BrowserPrefs.encodeTopBar(snapshot)
            )
        }
        refreshTopBar()
    }

    /**
     * Like moveBottomAction, except that the one-step shift applies whether or not the action was
     * hidden, and the number of visible actions has no upper limit.
     */
    fun moveTopAction(action: TopBarAction, targetIndex: Int) {
        if (!ensurePremium()) return
        val currentOrder = topActions
        val oldIndex = currentOrder.indexOf(action)
        currentOrder.remove(action)
        val currentHidden = hiddenTopActions
        currentHidden.remove(action)
        // Example: order S, M, X, Y with X at 2 moved to target 0 keeps 0, giving X, S, M, Y;
        // moved to target 4 it becomes 3, which after removal equals the size, so X is appended.
        val normalizedTarget = if (oldIndex in 0 until targetIndex) targetIndex - 1 else targetIndex
        currentOrder.add(normalizedTarget.coerceIn(0, currentOrder.size), action)
        val snapshot = ActionOrder(currentOrder.toList(), currentHidden.toSet())
        if (BrowserPrefs.canPersist()) {
            BrowserPrefs.saveOrder(
                "quicksearch_top_bar_order",
                "quicksearch_top_bar_hidden",
                BrowserPrefs.encodeTopBar(snapshot)
            )
        }
        refreshTopBar()
    }

    /**
     * Returns a ConcatAdapter that places a ViewDragCallback built around the header root ahead of
     * the given adapter; it needs headerBinding, so it only works after onCreateView has found
     * every header view.
     */
    fun createItemTouchCallback(adapter: RecyclerView.Adapter<*>): ConcatAdapter? {
        val binding = headerBinding
        if (binding != null) {
            val root = binding.root as LinearLayout
            return ConcatAdapter(
                ViewDragCallback(root, 2.toByte()),
                adapter
            )
        }
        PreconditionHelper.throwRequired("Required value was null.")
        return null
    }

    /**
     * Does nothing once the view is gone; -1 is Snackbar.LENGTH_SHORT.
     */
    fun showSnackbar(messageRes: Int) {
        val sourceView = binding?.root ?: return
        Snackbar.make(sourceView, messageRes, -1)
            .also { snackbar ->
                val anchor = ViewFinder.findAnchor(sourceView)
                if (anchor != null) {
                    snackbar.setAnchorView(anchor)
                }
                AppShell.styleSnackbar(snackbar)
            }
            .show()
    }

    /**
     * Browser menu mode maps to MENU_CUSTOMIZATION and both bar modes to BOTTOM_NAV_CUSTOMIZATION;
     * the value picks both the entitlement and the premium entry point.
     */
    val customizationSource: CustomizationSource
        get() = if (CustomizationMode.fromKey(arguments?.getString("menu_customization_mode")) == CustomizationMode.BROWSER_MENU) {
            CustomizationSource.MENU_CUSTOMIZATION
        } else {
            CustomizationSource.BOTTOM_NAV_CUSTOMIZATION
        }

    /**
     * Returns true when the cached entitlement is unlocked; otherwise it opens the premium screen
     * for this source and returns false, and every caller then abandons its edit.
     */
    fun ensurePremium(): Boolean {
        if (isPremium) return true
        val context = requireContext()
        // getValue throws NoSuchElementException if PremiumEntries.bySource has no entry for the
        // current source.
        ViewUtils.openPremiumScreen(
            context,
            PremiumEntries.bySource.getValue(customizationSource).entryPoint,
            null,
            28
        )
        return false
    }

    companion object {
        // Index of the first child whose horizontal midpoint lies right of x.
        @JvmStatic
        fun findDropIndex(container: LinearLayout, x: Float): Int {
            // Example: two children at left 0 and 100, each 100 wide, have midpoints 50 and 150; x
            // = 30 returns 0, x = 130 returns 1, and x = 250 returns 2, the child count, meaning
            // an append.
            for (index in 0 until container.childCount) {
                val child = container.getChildAt(index)
                if (x < child.left + child.width / 2f) {
                    return index
                }
            }
            return container.childCount
        }

        // Moves a browser menu row to another position; moving onto a hidden row hides the moved action, onto a visible one shows it.
        @JvmStatic
        fun moveBrowserMenuItem(
            fragment: MenuCustomizationFragment,
            items: ArrayList<CustomizationItem<ItemId>>,
            selectedIds: MutableSet<ItemId>,
            nonRemovableIds: Set<ItemId>,
            adapterRef: Ref.ObjectRef<CustomizationAdapter>,
            reorderListener: ReorderListener,
            fromIndex: Int,
            toIndex: Int
        ): Boolean {
            // An out-of-range index or a missing entitlement returns false with nothing changed.
            if (fragment.ensurePremium() && fromIndex >= 0 && fromIndex < items.size && toIndex >= 0 && toIndex < items.size) {
                val movedId = items[fromIndex].id
                val targetHidden = items[toIndex].id in selectedIds
                if (targetHidden) {
                    // Non-removable actions cannot be hidden this way, but they can still move
                    // among the visible rows.
                    if (movedId in nonRemovableIds) {
                        return false
                    }
                    // items.size minus selectedIds.size is the visible count, so hiding is refused
                    // while eight or fewer rows are visible; with 30 rows and 22 hidden, 8 remain
                    // and the move is blocked.
                    if (movedId !in selectedIds && items.size - selectedIds.size <= 8) {
                        fragment.showSnackbar(R.string.menu_customization_browser_minimum)
                        return false
                    }
                }
                if (targetHidden) {
                    selectedIds.add(movedId)
                } else {
                    selectedIds.remove(movedId)
                }
                // removeAt followed by add at toIndex matches what notifyItemMoved reports, so no
                // index shift is needed here, unlike the two bar move methods.
                items.add(toIndex, items.removeAt(fromIndex))
                val adapter = adapterRef.element
                    ?: throw UninitializedPropertyAccessException("lateinit property adapter has not been initialized")
                adapter.notifyItemMoved(fromIndex, toIndex)
                // Every row between the two positions is rebound with the payload, since their
                // neighbours changed; a move from 5 to 2 refreshes rows 2 to 5, a count of 4.
                adapter.notifyItemRangeChanged(
                    Math.min(fromIndex, toIndex),
                    Math.abs(toIndex - fromIndex) + 1,
                    "grouped_settings_row"
                )
                // The listener receives the new id order and a copy of the hidden set.
                reorderListener.invoke(items.map { it.id }, selectedIds.toSet())
                return true
            }
            return false
        }

        @JvmStatic
        fun setupGridLayout(recyclerView: RecyclerView) {
            val resources = recyclerView.resources
            // Four spans per row; span sizes and the reaction to layout changes come from
            // GridSpanSizeLookup and GridLayoutChangeListener.
            val layoutManager = GridLayoutManager(recyclerView.context, 4)
            layoutManager.spanSizeLookup = GridSpanSizeLookup(layoutManager, 0.toByte())
            recyclerView.layoutManager = layoutManager
            recyclerView.addOnLayoutChangeListener(GridLayoutChangeListener(recyclerView, resources, layoutManager, 0.toByte()))
        }
    }
}
