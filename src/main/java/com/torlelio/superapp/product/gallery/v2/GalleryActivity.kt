/*
 * Hosts the gallery, or the media center on devices that report the leanback feature, inside an
 * app shell built in onCreate, and shows the photo viewer as a full-screen overlay instead of a
 * navigation destination. showPhotoViewer attaches a black FragmentContainerView above the window,
 * hides the shell and its chrome, and fades the overlay in. dismissViewerOverlay reverses those
 * steps and removes the fragment and container once the fade-out ends. When the launching intent
 * carries a media item, the viewer opens at once and dismissing it finishes the activity. The
 * shared state is overlayView, overlayDismissing, focusBeforeOverlay and pendingCallback, and
 * appShell must be assigned in onCreate before any method that reads it.
 */
package com.torlelio.superapp.product.gallery.v2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import com.quanoro.tvsearch.R
import com.google.android.material.snackbar.Snackbar
import com.torlelio.nextui.component.NavigationRailView
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import java.lang.ref.WeakReference
import unnamed.ActivityCallbacks
import unnamed.AlbumViewModel
import unnamed.AppEnvironment
import unnamed.AppGraph
import unnamed.AppShell
import unnamed.AppShellFactory
import unnamed.BackCallback
import unnamed.BottomControlsOffsetListener
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.GalleryBinding
import unnamed.IconBack
import unnamed.IconDefault
import unnamed.IconSuperApp
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.ItemId
import unnamed.LiquidScenes
import unnamed.MediaGroupingDialog
import unnamed.MediaItem
import unnamed.MediaPermissionState
import unnamed.MediaPermissionType
import unnamed.MediaPermissions
import unnamed.MediaSort
import unnamed.MediaType
import unnamed.NavHost
import unnamed.NavIconStyle
import unnamed.PlayerIntents
import unnamed.RailKeyHandler
import unnamed.RailNavigator
import unnamed.SettingsNavigator
import unnamed.ShellLayout
import unnamed.SnackbarAnchor
import unnamed.SnackbarStyler
import unnamed.SystemBarStyler
import unnamed.ToolbarItem
import unnamed.ToolbarManager
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewPlacement
import unnamed.WindowInsetsHelper

/**
 * Gallery / media center screen hosted in the shared [AppShell]; the photo viewer opens as an
 * overlay above the shell instead of as a navigation destination.
 */
class GalleryActivity : BaseNavigationActivity(), ActivityCallbacks, NavHost {

    override val uiStyle = UiMode.MODERN

    /**
     * Computed once per instance, so the layouts, nav graph, rail ids and D-pad handling all stay
     * on the branch picked at first read.
     */
    val isMediaCenter: Boolean by lazy {
        packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }

    private val viewModel: AlbumViewModel by viewModels { AlbumViewModel.Factory }

    /**
     * Kept only for comparison, so setActiveFilters invalidates the menu just when the set really
     * changes.
     */
    private var activeFilters: Set<Any> = emptySet()
    /**
     * Last permission state seen; onCreate records it and onResume compares against it to decide
     * whether to reload.
     */
    private var mediaPermissionState = MediaPermissionState.NONE

    // Item handed over by the launching intent; when present the viewer runs standalone.
    private val pendingItem: MediaItem? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(MediaItem.EXTRA_MEDIA_ITEM, MediaItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(MediaItem.EXTRA_MEDIA_ITEM)
        }
    }

    /**
     * Enabled only while an overlay exists: showPhotoViewer turns it on and the end of the
     * fade-out turns it off, so back presses otherwise reach the default handling.
     */
    private val backCallback = object : BackCallback() {
        override fun handleBack() {
            dismissViewerOverlay()
        }
    }

    /**
     * A permission counts as permanently denied when it was refused and no rationale should be
     * shown. For example, {image: false, video: true} with no rationale for image sets the flag,
     * so the next request opens app settings. The reload runs whatever the outcome.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        permanentlyDenied = results.any { (permission, granted) ->
            !granted && !shouldShowRequestPermissionRationale(permission)
        }
        viewModel.reload(false)
    }

    private val intentSenderLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
    ) { result ->
        val callback = pendingCallback
        // Cleared before the callback runs, so the guard in requestIntentSender accepts a new
        // request made from inside the callback.
        pendingCallback = null
        // Only RESULT_OK counts as success; a cancelled sender reports false.
        callback?.onResult(result.resultCode == RESULT_OK)
    }

    private val canShowToolbar = true
    private val canShowNavigation = true

    /**
     * Weak, so a focused view removed from the hierarchy while the overlay is open is not held in
     * memory.
     */
    private var focusBeforeOverlay: WeakReference<View>? = null
    private lateinit var binding: GalleryBinding
    private lateinit var appShell: AppShell
    private lateinit var toolbarManager: ToolbarManager
    private var railNavigator: RailNavigator? = null
    private var searchQuery: String? = null
    private var permanentlyDenied = false
    private var pendingCallback: BottomControlsOffsetListener? = null
    private var overlayView: FragmentContainerView? = null
    /**
     * Raw screen coordinates of the last ACTION_UP, passed to the viewer as originX and originY.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Set for the length of the fade-out, so a second dismiss during the animation does nothing.
     */
    private var overlayDismissing = false

    fun showPhotoViewer(args: Bundle?) {
        // Only one overlay at a time; a repeat call is ignored, whatever its arguments.
        if (overlayView != null) return

        // Focus is recorded only in D-pad mode, so it can be restored when the overlay closes.
        if (isMediaCenter) {
            val focused = currentFocus
            focusBeforeOverlay = if (focused != null) WeakReference(focused) else null
        }
        val view = FragmentContainerView(this)
        // A fixed id lets both the fragment transaction below and a fragment restored under the
        // photo_viewer tag find this container.
        view.id = R.id.viewer_overlay
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        view.setBackgroundColor(Color.BLACK)
        appShell.attachView(view, ViewPlacement.WINDOW_ABOVE)

        val shell = appShell
        // The bars get false here and true on dismissal, while the root and content frame get null
        // both times. The renderer is resampled only while it has not been released.
        AppShell.applyGlass(shell.getRoot(), null)
        AppShell.applyGlass(shell.topBar, false)
        AppShell.applyGlass(shell.railBar, false)
        AppShell.applyGlass(shell.contentFrame, null)
        AppShell.applyGlass(shell.bottomBar, false)
        val renderer = shell.liquidRenderer
        if (renderer != null && !renderer.isReleased) {
            renderer.resetSampling()
            renderer.invalidate()
        }

        // INVISIBLE rather than GONE, so the shell keeps its layout while it is covered.
        appShell.getRoot().visibility = View.INVISIBLE
        setChromeVisible(false)
        overlayView = view
        backCallback.isEnabled = true
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(280L).setInterpolator(DecelerateInterpolator()).start()

        // Null args attach only the container; onCreate passes null when a restored viewer
        // fragment already exists.
        if (args != null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add(view.id, PhotoViewerFragment::class.java, args, "photo_viewer")
            }
        }
    }

    fun chromeStyle(): UiMode = uiMode

    fun showsToolbar(): Boolean = canShowToolbar

    fun showsNavigation(): Boolean = canShowNavigation

    /**
     * True when hosted by any package other than the one compared here; updateAppBar uses the same
     * comparison to pick the icon.
     */
    fun usesStandaloneBranding(): Boolean =
        AppEnvironment.hostPackage(this) != "com.torlelio.superapp"

    override fun dismissViewerOverlay() {
        // A standalone viewer has no gallery behind it, so dismissal closes the whole activity.
        if (pendingItem != null) {
            finish()
            return
        }
        val view = overlayView
        if (view != null && !overlayDismissing) {
            overlayDismissing = true
            // The shell and chrome come back at once, so they show through while the overlay fades
            // out over 200 ms; cleanup waits for the end action.
            appShell.getRoot().visibility = View.VISIBLE

            val shell = appShell
            AppShell.applyGlass(shell.getRoot(), null)
            AppShell.applyGlass(shell.topBar, true)
            AppShell.applyGlass(shell.railBar, true)
            AppShell.applyGlass(shell.contentFrame, null)
            AppShell.applyGlass(shell.bottomBar, true)
            val renderer = shell.liquidRenderer
            if (renderer != null && !renderer.isReleased) {
                renderer.resetSampling()
                renderer.invalidate()
            }

            setChromeVisible(true)
            view.animate().alpha(0f).setDuration(200L).setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    // allowStateLoss keeps the removal from throwing if the end action runs after
                    // the state was saved. The fragment goes before its container is detached.
                    supportFragmentManager.findFragmentByTag("photo_viewer")?.let { fragment ->
                        supportFragmentManager.commit(allowStateLoss = true) { remove(fragment) }
                    }
                    (view.parent as? ViewGroup)?.removeView(view)
                    overlayView = null
                    overlayDismissing = false
                    backCallback.isEnabled = false
                    // Restores focus only if the remembered view is still alive; outside media
                    // center mode the reference is always null.
                    focusBeforeOverlay?.get()?.requestFocus()
                    focusBeforeOverlay = null
                }
                .start()
        }
    }

    /**
     * Empty on the phone layout. The videos tab gets the five sort options plus settings, the
     * photos tab gets density plus settings, and any other destination gets settings alone.
     */
    override fun toolbarItems(): List<ToolbarItem> {
        var items: List<ToolbarItem> = emptyList()
        if (!isMediaCenter) return items
        val settings = ToolbarItem(
            ItemId.MEDIA_SETTINGS,
            getString(R.string.media_center_tab_settings),
            R.drawable.v2_ic_media_tune,
        )
        val destinationId = mainNavController().currentDestination?.id
        if (destinationId != null && destinationId == R.id.videosFragment) {
            items = sortOptions.map { (itemId, sort, titleRes) ->
                val title = (if (viewModel.sortOrder.value == sort) "\u2713 " else "") + getString(titleRes)
                ToolbarItem(itemId, title, R.drawable.v2_ic_media_sort)
            }
        } else if (destinationId != null && destinationId == R.id.photosFragment) {
            items = listOf(
                ToolbarItem(
                    ItemId.MEDIA_DENSITY,
                    getString(R.string.media_group_title),
                    R.drawable.v2_ic_media_sort,
                ),
            )
        }
        return items + listOf(settings)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events in media center mode; RailKeyHandler gets the first chance to
        // consume them.
        if (event.action == KeyEvent.ACTION_DOWN && isMediaCenter) {
            val rail = appShell.findView(R.id.media_center_rail_navigation) as NavigationRailView?
            if (RailKeyHandler.handle(rail, currentFocus, event.keyCode)) return true

            // D-pad right out of the rail: move focus to the nearest focusable in the content.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && overlayView == null) {
                // The rail's parent is the focus container, with the rail itself as a fallback;
                // with no rail the key goes to default dispatch.
                val container: View = rail?.parent as? View ?: rail ?: return super.dispatchKeyEvent(event)
                // Walks up the ancestors of the focused view to test whether focus sits inside the
                // rail container.
                val focusInRail = generateSequence(currentFocus) { it.parent as? View }.any { it === container }
                if (!focusInRail) return super.dispatchKeyEvent(event)

                val focusables = ArrayList<View>()
                appShell.contentContainer().addFocusables(focusables, View.FOCUS_RIGHT, View.FOCUSABLES_ALL)
                val location = IntArray(2)
                // Among the visible, focusable, non-zero-width views in the content, picks the
                // smallest screen x and breaks ties by smallest y, so the leftmost then topmost
                // view wins. The shared location array is refilled for each key read.
                val target = focusables
                    .filter { it.isShown && it.isFocusable && it.width > 0 }
                    .minWithOrNull(
                        compareBy<View>(
                            { it.getLocationOnScreen(location); location[0] },
                            { it.getLocationOnScreen(location); location[1] },
                        ),
                    )
                // Consumes the key only if focus actually moved; otherwise default dispatch
                // handles it.
                if (target != null && target.requestFocus()) return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /** Remembers where the last touch ended so the viewer can animate from there. */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            lastTouchX = event.rawX
            lastTouchY = event.rawY
        }
        // Only records the position; the event is always passed on.
        return super.dispatchTouchEvent(event)
    }

    override fun openItems(items: List<MediaItem>, item: MediaItem, type: MediaType, sort: MediaSort?) {
        // A null search keeps the current album key in the viewer arguments.
        openViewer(items, item, type, sort, null)
    }

    override fun setSearchQuery(query: String?) {
        // Equal queries, including null to null, skip rebuilding the app bar.
        if (searchQuery == query) return
        searchQuery = query
        updateAppBar()
    }

    override fun showSnackbar(message: Int) {
        val root = binding.root
        val snackbar = Snackbar.make(root, message, Snackbar.LENGTH_SHORT)
        val anchor = SnackbarAnchor.find(root)
        if (anchor != null) {
            // Anchors the snackbar so it sits above the found view instead of over it.
            snackbar.setAnchorView(anchor)
        }
        SnackbarStyler.style(snackbar)
        snackbar.show()
    }

    override fun requestIntentSender(intentSender: IntentSender, callback: BottomControlsOffsetListener?) {
        // Only one request can be in flight; a request made while another is pending is ignored,
        // and its callback is never called.
        if (pendingCallback != null) {
            return
        }
        pendingCallback = callback
        intentSenderLauncher.launch(IntentSenderRequest.Builder(intentSender).build(), null)
    }

    override fun launchExternalPlayer(items: List<MediaItem>, item: MediaItem?) {
        val intent = PlayerIntents.create(this, items, item)
        try {
            startActivity(intent, null)
        } catch (e: ActivityNotFoundException) {
            showSnackbar(R.string.gallery_player_unavailable)
        }
    }

    override fun onToolbarAction(itemId: ItemId): Boolean {
        // Acts only in media center mode and only before the state is saved, so no dialog or
        // navigation starts after onSaveInstanceState.
        if (isMediaCenter && !supportFragmentManager.isStateSaved) {
            val option = sortOptions.firstOrNull { it.first == itemId }
            if (option != null) {
                // Sort entries are matched before the when; the check mark moves the next time
                // toolbarItems builds the list.
                viewModel.sortOrder.update(option.second)
                return true
            }
            return when (itemId) {
                ItemId.MEDIA_SETTINGS -> {
                    SettingsNavigator.open(this, "media_center_settings", null)
                    true
                }
                ItemId.MEDIA_DENSITY -> {
                    MediaGroupingDialog.show(this, viewModel)
                    true
                }
                else -> false
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is checked before anything is built; finishing here leaves appShell, binding
        // and toolbarManager uninitialized.
        if (!(FlagReader.read(FeatureFlags.galleryEnabled) as Boolean)) {
            finish()
            return
        }
        val item = pendingItem
        if (item != null) {
            // Gives the standalone viewer a one-item list before the overlay opens.
            viewModel.viewerItems = listOf(item)
        }

        // Resolve the mode before the shell is built.
        isMediaCenter
        val shell = AppShellFactory.create(
            layoutInflater,
            if (isMediaCenter) {
                ShellLayout(R.layout.v2_container_media_center_rail, R.menu.v2_media_center_navigation)
            } else {
                ShellLayout(R.layout.v2_container_gallery_rail, R.menu.v2_gallery_navigation)
            },
        )
        installAppShell(shell)
        appShell = shell

        val container = appShell.contentContainer()
        val rootView: View? = layoutInflater.inflate(R.layout.v2_activity_main_gallery, container, false)
        // Inflated without attaching and then added explicitly; the root must be a
        // FragmentContainerView for the binding cast to succeed.
        container.addView(rootView)
        if (rootView == null) throw NullPointerException("rootView")
        binding = GalleryBinding(rootView as FragmentContainerView)
        setupNavHost(
            R.id.nav_host_main,
            if (isMediaCenter) R.navigation.v2_media_center_nav_graph else R.navigation.v2_gallery_nav_graph,
        )

        toolbarManager = ToolbarManager(this, { toolbarItems() }, { itemId: ItemId -> onToolbarAction(itemId) })

        if (!isMediaCenter) {
            // Insets are applied only on the phone layout: top only on API 30 and later, full
            // insets below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.apply(InsetsListener(appShell.getRoot(), InsetMode.TOP_ONLY))
            } else {
                WindowInsetsHelper.apply(InsetsListener(appShell.getRoot(), InsetMode.FULL))
            }
        }

        // Recorded here, so the first onResume reloads only if access changed or is partial.
        mediaPermissionState = MediaPermissions.state(this, mediaPermissionTypes)
        appShell.attachTo(this)
        updateAppBar()

        val navigator = RailNavigator(
            this,
            appShell,
            viewModel,
            R.id.gallery_bottom_navigation,
            if (isMediaCenter) R.id.media_center_rail_navigation else R.id.gallery_rail_navigation,
            if (isMediaCenter) R.string.media_center_search_hint else R.string.gallery_search_hint,
            ::openFromSearch,
        )
        navigator.attach(mainNavController())
        // Restores the flag that onSaveInstanceState wrote under KEY_SEARCH_OPEN and reopens the
        // search view to match.
        val searchOpen = savedInstanceState != null && savedInstanceState.getBoolean(KEY_SEARCH_OPEN)
        navigator.searchOpen = searchOpen
        if (searchOpen) {
            navigator.searchView?.show()
        }
        railNavigator = navigator

        if (isMediaCenter) {
            navigator.initialFocusView?.requestFocus()
        }

        backDispatcher().register(backCallback, this)

        // After recreation the fragment manager already holds the viewer, so only the container is
        // rebuilt; otherwise a standalone item opens with the standalone flag set.
        if (supportFragmentManager.findFragmentByTag("photo_viewer") != null) {
            showPhotoViewer(null)
        } else {
            val standaloneItem = pendingItem
            if (standaloneItem != null) {
                val args = Bundle()
                args.putString("itemKey", standaloneItem.key)
                args.putBoolean("standalone", true)
                showPhotoViewer(args)
            }
        }

        val sessionsForRead = AppGraph.sessionRepository()
        val sessionsForWrite = AppGraph.sessionRepository()
        // The repository getter and setter go in as function references.
        AppEnvironment.recordSession(sessionsForRead::getSessionCount, sessionsForWrite::setSessionCount)

        if (isMediaCenter) {
            // In media center mode a listener that finishes the activity is added and dispatch is
            // called at once.
            val callbacks = shellCallbacks()
            callbacks.listeners.add { finish() }
            callbacks.dispatch()
        }
    }

    private fun openFromSearch(item: MediaItem) {
        val type = if (item.isVideo()) MediaType.VIDEO else MediaType.IMAGE
        // orEmpty makes search non-null, so openViewer leaves out the album key even when no query
        // is set.
        openViewer(listOf(item), item, type, null, searchQuery.orEmpty())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Covers an onCreate that returned early, when toolbarManager was never initialized.
        if (isFinishing) return false
        toolbarManager.populateMenu(menu)
        return true
    }

    override fun onDestroy() {
        // Released before super so the navigator lets go of the shell before the activity is torn
        // down.
        railNavigator?.release()
        railNavigator = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (toolbarManager.handleItem(item.itemId)) return true
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so turning the flag off closes an activity that is already
        // open.
        if (!(FlagReader.read(FeatureFlags.galleryEnabled) as Boolean)) {
            finish()
            return
        }
        if (pendingItem == null) {
            SystemBarStyler.apply(this, false)
            // Reload when access changed, or while only part of the library is accessible.
            val state = MediaPermissions.state(this, mediaPermissionTypes)
            // A changed state reloads once. PARTIAL reloads on every resume because the state
            // cannot be seen to change while access stays partial.
            if (state != mediaPermissionState || state == MediaPermissionState.PARTIAL) {
                mediaPermissionState = state
                viewModel.reload(false)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val navigator = railNavigator
        if (navigator != null) {
            val searchView = navigator.searchView
            // Saved only when a navigator exists; a missing search view counts as closed.
            outState.putBoolean(KEY_SEARCH_OPEN, searchView != null && searchView.isShowing())
        }
    }

    fun showsBackButton(): Boolean = false

    override fun setActiveFilters(filters: Set<Any>) {
        if (activeFilters != filters) {
            activeFilters = filters
            // Guards calls made before onCreate assigns appShell, which would otherwise throw on
            // the lateinit read.
            if (::appShell.isInitialized) {
                appShell.invalidateMenu()
            }
        }
    }

    override fun openAppSettings() {
        // The package URI opens this app's own details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        try {
            startActivity(intent, null)
        } catch (e: ActivityNotFoundException) {
            showSnackbar(R.string.media_snack_failed)
        }
    }

    override fun requestMediaPermissions() {
        // After a permanent denial the system no longer shows a dialog, so settings open instead.
        if (permanentlyDenied) {
            openAppSettings()
            return
        }
        permissionLauncher.launch(MediaPermissions.requiredPermissions(mediaPermissionTypes), null)
    }

    fun openViewer(items: List<MediaItem>, item: MediaItem, type: MediaType, sort: MediaSort?, search: String?) {
        // An empty list falls back to the tapped item alone.
        viewModel.viewerItems = if (items.isEmpty()) listOf(item) else items
        val albumKey = mainNavController().currentBackStackEntry?.arguments?.getString("albumKey")
        val args = Bundle()
        args.putString("itemKey", item.key)
        args.putBoolean("startVideo", item.isVideo())
        // The album key comes from the current back stack entry and goes in only for non-search
        // opens. For example, openFromSearch passes "", so no album key is set.
        if (search == null) {
            args.putString("albumKey", albumKey)
        }
        args.putString("search", search)
        args.putString("type", type.name)
        // Enums travel by name; a null sort is stored as null.
        args.putString("sort", sort?.name)
        args.putFloat("originX", lastTouchX)
        args.putFloat("originY", lastTouchY)
        showPhotoViewer(args)
    }

    /**
     * The title is the query when one is set, otherwise the app name. For example, query "cat" on
     * the phone layout gives title "cat", a back icon and false as the last flag. An empty query
     * also counts as set. Media center always keeps the default icon.
     */
    fun updateAppBar() {
        var icon: NavIconStyle = IconDefault
        val query = searchQuery
        val hasQuery = query != null
        val shell = appShell
        val title = query ?: getString(
            if (isMediaCenter) R.string.media_center_app_name else R.string.gallery_app_name,
        )
        if (!isMediaCenter) {
            if (hasQuery) {
                icon = IconBack
            } else if (AppEnvironment.hostPackage(this) == "com.torlelio.superapp") {
                icon = IconSuperApp
            }
        }
        shell.setToolbar(ToolbarState(title, 0, icon, !hasQuery))
    }

    private fun setChromeVisible(visible: Boolean) {
        // INVISIBLE rather than GONE, matching the shell root, so the chrome keeps its layout
        // while hidden.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        for (id in listOf(R.id.modern_top_chrome, R.id.bottom_bar)) {
            findViewById<View>(id)?.visibility = visibility
        }
        val rail = findViewById<View>(
            if (isMediaCenter) R.id.media_center_rail_navigation else R.id.gallery_rail_navigation,
        )
        (rail?.parent as? View)?.visibility = visibility
        val scene: LiquidSceneLayout? = LiquidScenes.find(appShell.getRoot())
        // Window-foreground sampling follows chrome visibility, so it is off while the overlay
        // covers the shell.
        scene?.setWindowForegroundSampling(visible)
    }

    private companion object {
        const val KEY_SEARCH_OPEN = "media_search_open"

        /**
         * Each triple is a toolbar id, a sort order and a title. List order sets menu order, and
         * onToolbarAction looks entries up by id.
         */
        val sortOptions = listOf(
            Triple(ItemId.MEDIA_SORT_NEWEST, MediaSort.NEWEST, R.string.media_sort_newest),
            Triple(ItemId.MEDIA_SORT_OLDEST, MediaSort.OLDEST, R.string.media_sort_oldest),
            Triple(ItemId.MEDIA_SORT_NAME, MediaSort.NAME, R.string.media_sort_name),
            Triple(ItemId.MEDIA_SORT_SIZE, MediaSort.SIZE, R.string.media_sort_size),
            Triple(ItemId.MEDIA_SORT_DURATION, MediaSort.DURATION, R.string.media_sort_duration),
        )

        /**
         * Images and videos are used both for the state check and for the permission request.
         */
        val mediaPermissionTypes = setOf(MediaPermissionType.IMAGE, MediaPermissionType.VIDEO)
    }
}
