/*
 * Hosts the scanner screen inside an app shell whose layout config depends on the host: phones get
 * a bottom navigation bar in place of the floating toolbar, while television and wide hosts get a
 * navigation rail. onCreate builds the shell, inflates the content into it, mounts a camera layer
 * beneath it, links the navigation view to the nav controller in both directions, and keeps the
 * content and bottom bar off a folding hinge. It does that by recomputing margins and padding
 * after each layout pass and each window-layout change. The feature flag is read in both onCreate
 * and onResume, and the activity finishes while it is off.
 */
package com.torlelio.superapp.product.scanner.v2.entry

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.core.graphics.Insets
import androidx.fragment.app.FragmentContainerView
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.navigation.ui.NavigationUI
import com.google.android.material.navigation.NavigationBarView as NavigationView

import com.torlelio.nextui.component.BottomNavigationView
import com.torlelio.nextui.component.NavigationRailView
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity

import kotlinx.coroutines.launch

import unnamed.AnalyticsEvent
import unnamed.AppIdProvider
import unnamed.AppPreferences
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.CameraLayer
import unnamed.DeviceUtils
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.IconModern
import unnamed.IconSuperApp
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.InsetsPolicy
import unnamed.LayoutSpec
import unnamed.LifecycleScope
import unnamed.NavIconState
import unnamed.ScannerBinding
import unnamed.ScannerViewModel
import unnamed.SessionRepository
import unnamed.ShellConfig
import unnamed.ShellFactory
import unnamed.ToolbarManager
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewPlacement
import unnamed.ViewUtils
import unnamed.WindowController
import unnamed.WindowFlags
import unnamed.WindowInsetsHelper

class ScannerActivity : BaseNavigationActivity() {

    /**
     * Stays unset when onCreate finishes early because the flag is off, as do the other lateinit
     * fields here.
     */
    private lateinit var binding: ScannerBinding
    private lateinit var appShell: AppShell
    private lateinit var toolbarManager: ToolbarManager
    override val uiStyle = UiMode.MODERN
    val activity: ScannerActivity = this
    val usesEdgeToEdge: Boolean = true

    private val viewModel by viewModels<ScannerViewModel>()
    val toolbarVisible = true
    val searchVisible = true
    val showsStatusBarScrim = false

    /**
     * True whenever the running app id differs from the super-app id; the same comparison picks
     * the toolbar icon in onCreate.
     */
    val isStandaloneApp: Boolean
        get() = AppIdProvider.appId(this) != "com.torlelio.superapp"

    /**
     * Nullable so onDestroy can run after an early finish in onCreate, when no layer was ever
     * built.
     */
    private var cameraLayer: CameraLayer? = null

    /**
     * Ends the activity outright and reports the back event as consumed.
     */
    fun onBackNavigation(): Boolean {
        finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning right after finish skips all setup, so every later callback must tolerate the
        // uninitialized fields.
        if (!FlagReader.read(FeatureFlags.v2ScannerEnabled)) {
            finish()
            return
        }
        // Placed after the flag check, so the event is recorded only when the screen is actually
        // built.
        LifecycleScope.trackFeature(this, AnalyticsEvent.BARCODE_SCANNING)

        val shellInflater = layoutInflater
        val ctx = shellInflater.context
        val r = ctx.resources
        val isTelevision = r.getBoolean(com.quanoro.tvsearch.R.bool.app_host_television)
        // A television always counts as a tablet here, so it takes the rail path too.
        val isTablet = isTelevision || r.getBoolean(com.quanoro.tvsearch.R.bool.app_host_wide_two_pane)

        // Phones use SHELL_CONFIG unchanged; other hosts copy it with the bottom bar replaced.
        var config = SHELL_CONFIG
        if (isTablet) {
            // Television and wide hosts use the navigation rail
            config = config.copy(
                bottomBar = LayoutSpec(com.quanoro.tvsearch.R.layout.v2_container_lens_rail_modern),
                searchView = config.searchView.takeIf { !isTelevision },
            )
        }

        val shell = ShellFactory.create(
            shellInflater,
            config.copy(wallpaper = com.quanoro.tvsearch.R.drawable.solid_wallpaper_01),
        )

        // On phones the floating toolbar is swapped for a bottom navigation view at the same child
        // index, so sibling order in its container is kept.
        if (!isTablet) {
            val searchBarView = shell.findView(com.quanoro.tvsearch.R.id.floating_toolbar)
            if (searchBarView != null) {
                // Assumes the toolbar has a ViewGroup parent; the cast throws otherwise.
                val oldLayout = searchBarView.parent as ViewGroup
                val idx = oldLayout.indexOfChild(searchBarView)
                oldLayout.removeView(searchBarView)

                val navView = ViewUtils.createBottomNavigation(oldLayout.context, 
                    com.quanoro.tvsearch.R.id.lens_navigation, 
                    com.quanoro.tvsearch.R.menu.v2_lens_navigation
                )
                
                // The minimum width per item is the search button size plus the bar gap, the same
                // sum applyInsets uses later.
                val itemWidth = r.getDimensionPixelSize(com.quanoro.tvsearch.R.dimen.fm_search_button_size) + 
                                r.getDimensionPixelSize(com.quanoro.tvsearch.R.dimen.lens_bar_gap)
                val reqWidth = ViewUtils.navigationWidth(
                    navView,
                    itemWidth
                )
                
                val lp = LinearLayout.LayoutParams(reqWidth, ViewUtils.navigationHeight(oldLayout.context))
                oldLayout.addView(navView, idx, lp)

                // Clear the container's background and clipping
                oldLayout.background = null
                // Turning off clipping lets the navigation view draw past the container bounds and
                // padding.
                oldLayout.clipChildren = false
                oldLayout.clipToPadding = false
                
                ViewUtils.styleNavigationContainer(oldLayout)
            }
        }
        installAppShell(shell)
        appShell = shell

        val container = appShell.contentContainer()
        // Inflated with attachToRoot false so the root gets layout params from the container
        // before it is added explicitly.
        val rootView = layoutInflater.inflate(
            com.quanoro.tvsearch.R.layout.v2_activity_main_scanner,
            container,
            false,
        )
        container.addView(rootView)

        // 1. Initialize ViewBinding
        val vb =
            ScannerBinding(rootView as FragmentContainerView)
        binding = vb

        // 2. Mount CameraLayer (Wallpaper)
        cameraLayer =
            CameraLayer(this). apply {
                id = com.quanoro.tvsearch.R.id.lens_camera_layer
                // Placed beneath everything else in the scene layout when there is one
                val layer = appShell.liquidRenderer
                // Without a renderer, the layer goes into the shell below its chrome.
                if (layer != null) {
                    layer.addView(
                        this,
                        0,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        ),
                    )
                    layer.setLiveWallpaperView(
                        this,
                    )
                } else {
                    appShell.addView(
                        this,
                        ViewPlacement.BELOW_CHROME,
                    )
                }
            }

        // 3. Delegate to shared activity for NavController setup
        setupNavHost(com.quanoro.tvsearch.R.id.nav_host_main, com.quanoro.tvsearch.R.navigation.v2_scanner_nav_graph)

        // 4. Bind Navigation
        val navView = appShell.findView(com.quanoro.tvsearch.R.id.lens_navigation) as NavigationView?
        ?: appShell.findView(com.quanoro.tvsearch.R.id.rail_navigation) as NavigationRailView?

        val hostLifecycle = lifecycle
        if (navView != null) {
            // Taps go to NavigationUI, while the coroutine below reflects navigation back into the
            // checked item, so both directions stay in sync.
            navView.setOnItemSelectedListener { item ->
                onNavigationItemSelected(item)
            }

            LifecycleScope.of(hostLifecycle).launch {
                syncNavigationSelection(navView)
            }
        }

        // 5. Keep content and the bottom bar clear of a folding hinge
        val bottomNavView = appShell.findView(com.quanoro.tvsearch.R.id.lens_navigation) as BottomNavigationView?
        val actionBar = (bottomNavView?.parent as? View)

        val content = vb.root
        val root = appShell.contentContainer()
        // One buffer is reused by every calculateInsets call to avoid allocating on each layout
        // pass.
        val navLoc = IntArray(2)

        // Written by the window-layout collector and read by calculateInsets; null means no hinge
        // and zero insets.
        var foldingFeature: FoldingFeature? = null

        // Insets that keep the view on the larger side of the hinge it crosses
        fun calculateInsets(nav: View): Insets {
            val fold = foldingFeature ?: return Insets.NONE

            nav.getLocationInWindow(navLoc)
            val navRect = Rect(navLoc[0], navLoc[1], navLoc[0] + nav.width, navLoc[1] + nav.height)
            val hingeRect = fold.bounds

            // Any orientation other than VERTICAL is treated as a horizontal hinge cutting the
            // view into a top part and a bottom part.
            if (fold.orientation != FoldingFeature.Orientation.VERTICAL) {
                val topOverlap = hingeRect.top - navRect.top
                val bottomOverlap = navRect.bottom - hingeRect.bottom

                // The hinge must lie strictly inside the view vertically and overlap it
                // horizontally; otherwise no inset applies.
                if (topOverlap > 0 && bottomOverlap > 0 && hingeRect.right > navRect.left && hingeRect.left < navRect.right) {
                    // For example, with the view spanning 0 to 1000 and the hinge 480 to 520, both
                    // parts are 480, the tie keeps the top part, and the bottom inset is 1000 -
                    // 480 = 520.
                    return if (topOverlap >= bottomOverlap) {
                        Insets.of(0, 0, 0, navRect.bottom - hingeRect.top)
                    } else {
                        Insets.of(0, hingeRect.bottom - navRect.top, 0, 0)
                    }
                }
            } else {
                val leftOverlap = hingeRect.left - navRect.left
                val rightOverlap = navRect.right - hingeRect.right

                if (leftOverlap > 0 && rightOverlap > 0 && hingeRect.bottom > navRect.top && hingeRect.top < navRect.bottom) {
                    // The same rule applied sideways: the view keeps the wider of the left and
                    // right parts, and a tie keeps the left one.
                    return if (leftOverlap >= rightOverlap) {
                        Insets.of(0, 0, navRect.right - hingeRect.left, 0)
                    } else {
                        Insets.of(hingeRect.right - navRect.left, 0, 0, 0)
                    }
                }
            }
            return Insets.NONE
        }

        fun applyInsets() {
            // The content margins follow the hinge as it crosses the content container.
            val contentInsets = calculateInsets(root)
            val rBottom = contentInsets.bottom
            val rRight = contentInsets.right
            val tTop = contentInsets.top

            val lp = content.layoutParams as ViewGroup.MarginLayoutParams
            val lLeft = contentInsets.left
            // Margins are reassigned only when they change, because setting layoutParams requests
            // a new layout that would fire this listener again.
            if (lp.leftMargin != lLeft || lp.topMargin != tTop || lp.rightMargin != rRight || lp.bottomMargin != rBottom) {
                lp.setMargins(lLeft, tTop, rRight, rBottom)
                content.layoutParams = lp
            }

            if (bottomNavView != null && actionBar != null) {
                // An unmeasured bar has zero width, so the work waits for the next layout pass,
                // which calls this again.
                if (actionBar.width == 0) return

                val barInsets = calculateInsets(actionBar)
                val lInset = barInsets.left
                val rInset = barInsets.right
                // Only the side padding changes, so the bar's own top and bottom padding survive.
                actionBar.setPadding(lInset, actionBar.paddingTop, rInset, actionBar.paddingBottom)

                val availW = actionBar.width
                val searchBtnW = resources.getDimensionPixelSize(com.quanoro.tvsearch.R.dimen.fm_search_button_size)
                val itemMinW = searchBtnW + resources.getDimensionPixelSize(com.quanoro.tvsearch.R.dimen.lens_bar_gap)
                // This time the available bar width is passed in as well, which the first sizing
                // call in onCreate did not do.
                val newWidth = ViewUtils.navigationWidth(
                    bottomNavView,
                    itemMinW,
                    availW,
                )
                // As with the margins, the width is written only on change to avoid a relayout
                // loop.
                if (bottomNavView.layoutParams.width != newWidth) {
                    val navLp = bottomNavView.layoutParams
                    navLp.width = newWidth
                    bottomNavView.layoutParams = navLp
                }
            }
        }

        // Re-apply the hinge insets whenever the content or the bar is laid out again
        val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            applyInsets()
        }

        // Either view being laid out again re-runs the full calculation.
        root.addOnLayoutChangeListener(layoutListener)
        actionBar?.addOnLayoutChangeListener(layoutListener)

        // Track folding features
        LifecycleScope.of(hostLifecycle).launch {
            WindowInfoTracker.getOrCreate(this@ScannerActivity)
                .windowLayoutInfo(this@ScannerActivity)
                .collect { info ->
                    foldingFeature = info.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull()
                    applyInsets()
                }
        }

        // 6. Setup Toolbar Manager
        toolbarManager =
            ToolbarManager(activity)

        configureWindow()

        // Window insets for devices other than televisions
        val isTv = DeviceUtils.isTelevision(activity)
        if (!isTv) {
            // From API 30 the shell coordinator takes only top insets and the content root gets a
            // separate listener; older versions send full insets to the coordinator alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.install(
                    InsetsListener(appShell.coordinator, InsetMode.TOP_ONLY),
                    InsetsListener(binding.root, InsetMode.NO_PADDING),
                )
            } else {
                WindowInsetsHelper.install(
                    InsetsListener(appShell.coordinator, InsetMode.FULL),
                )
            }
        }

        // Attached only after the window and inset setup above.
        appShell.attach(this)

        val title = getString(com.quanoro.tvsearch.R.string.lens_app_name)
        val navIcon: NavIconState =
            if (AppIdProvider.appId(this) == "com.torlelio.superapp") IconSuperApp else IconModern

        // Toolbar header
        appShell.applySpec(AppShellSpec(toolbar = ToolbarState(title = title, navigationIcon = navIcon)))

        // 7. Session count
        AppIdProvider.trackSessions(
            SessionRepository.instance()::getSessionCount,
            SessionRepository.instance()::setSessionCount,
        )
    }

    /**
     * Navigates to the graph destination whose id matches the menu item id and returns whether it
     * was handled.
     */
    private fun onNavigationItemSelected(item: MenuItem): Boolean =
        NavigationUI.onNavDestinationSelected(item, mainNavController())

    /** Keeps the checked navigation item on the shown destination. */
    private suspend fun syncNavigationSelection(navView: NavigationView) {
        // Never completes while collecting; a destination without a matching menu item leaves the
        // current check unchanged.
        mainNavController().currentBackStackEntryFlow.collect { entry ->
            navView.menu.findItem(entry.destination.id)?.isChecked = true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Guards against the unset toolbarManager left by the early finish in onCreate.
        if (isFinishing) return false
        toolbarManager.createMenu(menu)
        return true
    }

    override fun onDestroy() {
        // The layer is unbound and removed from whichever parent it was given, either the renderer
        // or the shell.
        cameraLayer?.let {
            it.bind(null)
            (it.parent as? ViewGroup)?.removeView(it)
        }
        cameraLayer = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (toolbarManager.handleItem(item.itemId)) return true
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The flag is read again on every resume, so turning it off while paused closes the
        // screen.
        if (!FlagReader.read(FeatureFlags.v2ScannerEnabled)) {
            finish()
            return
        }
        configureWindow()

        AppPreferences.setFlag(this, false)
    }

    fun configureWindow() {
        // Called from both onCreate and onResume, so the edge-to-edge setup is reapplied on each
        // resume.
        WindowController.applyEdgeToEdge(this, InsetsPolicy(0, 0) { false })
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowFlags.configure(window)
        }
    }

    private companion object {
        /**
         * The base shell layout: a lite toolbar bound to the widget_toolbar id, plus the scanner
         * bottom controls as the bottom bar.
         */
        val SHELL_CONFIG =
            ShellConfig(
                LayoutSpec(com.quanoro.tvsearch.R.layout.v2_container_app_toolbar_lite, com.quanoro.tvsearch.R.id.widget_toolbar),
                LayoutSpec(com.quanoro.tvsearch.R.layout.v2_container_scanner_bottom_controls),
            )
    }
}
