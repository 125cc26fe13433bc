package com.torlelio.superapp.product.nexechgold.v2

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.BottomNavigationView
import com.torlelio.nextui.component.NavigationRailView
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import unnamed.AppIdProvider
import unnamed.AppShell as AppShell2
import unnamed.AppShellSpec
import unnamed.DeviceUtils
import unnamed.FinishCallback
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.IconSuperApp
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.LayoutSpec
import unnamed.NavItemListener
import unnamed.NavItemSelectedListener
import unnamed.SessionRepository
import unnamed.ShellConfig
import unnamed.ShellFactory
import unnamed.ShellOrientation
import unnamed.ToolbarManager
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewPlacement
import unnamed.ViewUtils
import unnamed.WindowInsetsHelper

/**
 * Navigation host that uses either a rail or a bottom bar, as chosen by
 * ViewUtils.useRailNavigation. The toolbar title and icon follow the current navigation
 * destination.
 */
class TorlelioGoldActivity : BaseNavigationActivity() {
    // Base class methods - design style and features
    val designStyle = UiMode.MODERN
    override fun uiMode(): UiMode = designStyle

    /**
     * The post-create wallpaper applies only for the app id "com.quanoro.plus".
     */
    override val needsPostCreateWallpaper: Boolean
        get() = AppIdProvider.appId(this) == "com.quanoro.plus"

    val usesNavigationDrawer: Boolean
        get() = false

    override val hasStartupSequence: Boolean
        get() = true

    override val needsLauncherResult: Boolean
        get() = true

    // Activity state
    val activity = this
    lateinit var appShell: AppShell2

    lateinit var toolbarManager: ToolbarManager
    var titleState: ToolbarState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = layoutInflater

        // Base shell config; the rail layout is used when rail navigation applies
        val appInfo = if (ViewUtils.useRailNavigation(inflater.context)) {
            ShellConfig(
                bottomBar = LayoutSpec(layoutResId = R.layout.v2_container_torlelio_gold_rail_modern),
                rootOrientation = ShellOrientation.LINEAR,
            )
        } else {
            ShellConfig()
        }

        // Same config with the wallpaper background
        val mergedConfig = appInfo.copy(wallpaper = R.drawable.abstract_wallpaper_01)

        val shell = ShellFactory.create(inflater, mergedConfig)

        // --- Configure the Shell (Bottom Navigation Specifics) ---
        val context = inflater.context
        if (!ViewUtils.useRailNavigation(context)) {
            // 1. Create the bottom navigation
            val bottomNav = ViewUtils.createBottomNavigation(
                context = inflater.context,
                viewId = R.id.bottom_navigation,
                menuRes = R.menu.v2_activity_nexechgold_navigation,
            )

            // 2. Anchor it at the bottom centre
            val width = ViewUtils.bottomNavigationWidth(bottomNav)
            val height = ViewUtils.bottomNavigationHeight(inflater.context)

            val params = CoordinatorLayout.LayoutParams(width, height)
            // Gravity.BOTTOM (80) or CENTER_HORIZONTAL (1) gives 81.
            params.gravity = 81
            bottomNav.layoutParams = params

            shell.attachView(bottomNav, ViewPlacement.ABOVE_CHROME)

            // 3. Register the bottom nav view with the shell
            shell.registerBottomNavigation(bottomNav)

            ViewUtils.setupBottomNavigation(bottomNav)

        }

        // --- Inflate Content & Check View Existence ---
        // Inflate the main content layout into the shell's managed container
        val contentContainer = shell.contentContainer()
        inflater.inflate(R.layout.v2_activity_main_nexechgold, contentContainer)
        // Look up the nav host inside the inflated content
        val hostContainer = ViewBindings.findChildViewById<FragmentContainerView>(contentContainer, R.id.nav_host_main)

        // All further setup depends on nav_host_main. Without it the activity throws, naming the
        // missing id.
        if (hostContainer != null) {
            installAppShell(shell)

            // This must be set before findRailNavigation or selectNavItem run, because reading an
            // unset lateinit throws UninitializedPropertyAccessException.
            appShell = shell

            // Global setup
            setupNavGraph(R.id.nav_host_main, R.navigation.v2_torlelio_gold_nav_graph)

            // onCreateOptionsMenu and onOptionsItemSelected read this lateinit, so it has to exist
            // by the time onCreate returns.
            toolbarManager = ToolbarManager(activity)

            // Televisions get no insets. From API 30 only the coordinator's top is padded; before
            // that the root container takes all insets.
            if (!DeviceUtils.isTelevision(activity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowInsetsHelper.applyInsets(
                        InsetsListener(
                            appShell.coordinator,
                            InsetMode.TOP_ONLY
                        )
                    )
                } else {
                    WindowInsetsHelper.applyInsets(
                        InsetsListener(
                            appShell.rootContainer(),
                            InsetMode.FULL
                        )
                    )
                }
            }

            val toolbarIcon = IconDefault

            appShell.attachTo(this@TorlelioGoldActivity)

            // Get the NavController from the NavHostFragment
            val finderFragment = supportFragmentManager
                .findFragmentById(R.id.nav_host_main)!! as NavHostFragment
            val navController = finderFragment.navController

            // Define top-level destinations
            val topLevelDestinations = setOf(R.id.homeFragment, R.id.appsFragment, R.id.liveChatFragment)

            // Get current destination
            val destination = navController.currentDestination

            // Determine title
            val newTitle: CharSequence = destination?.label ?: getString(R.string.torlelio_gold_app_name)

            // Determine icon based on top-level status
            val isTopLevel = destination?.id in topLevelDestinations

            // The title falls back to the app name when there is no destination or it has no
            // label. Branch order matters here. On TV the default icon wins even below top level.
            // Elsewhere, a destination below top level gets IconModern, and top level gets
            // IconSuperApp only for the app id "com.torlelio.superapp". A null destination gives a
            // null id, which is not in the set, so it counts as not top-level.
            val state = ToolbarState(
                title = newTitle,
                navigationIcon = when {
                    // On TV the default icon is kept
                    DeviceUtils.isTelevision(this@TorlelioGoldActivity) -> toolbarIcon
                    !isTopLevel -> IconModern
                    AppIdProvider.appId(this@TorlelioGoldActivity) == "com.torlelio.superapp" -> IconSuperApp
                    else -> toolbarIcon
                },
            )
            titleState = state

            appShell.setTopBar(
                topBarConfig = AppShellSpec(
                    toolbar = state
                )
            )

            // Initial selection sync
            selectNavItem(destination?.id)

            // Setup listener
            navController.addOnDestinationChangedListener(
                NavItemListener(
                    this@TorlelioGoldActivity,
                    topLevelDestinations,
                    2.toByte()
                )
            )

            // This is the same NavHostFragment as above, looked up again. The rail or bottom bar
            // drives this controller.
            val navHostFragment = supportFragmentManager
                .findFragmentById(R.id.nav_host_main) as NavHostFragment?
            val hostNavController = navHostFragment!!.navController

            // Hook up rail or bottom navigation
            if (findRailNavigation() != null) {
                // On TV, focus starts on the rail so that D-pad input reaches it first.
                if (DeviceUtils.isTelevision(this@TorlelioGoldActivity))
                {
                    findRailNavigation()?.requestFocus()
                }

                findRailNavigation()?.setOnItemSelectedListener(NavItemSelectedListener(hostNavController, 0.toByte()))
            } else {
                // Without a rail, the bottom bar is looked up instead. It is null when absent, and
                // then no listener is set.
                val bottomNavigation = appShell.findView(R.id.bottom_navigation) as BottomNavigationView?
                bottomNavigation?.setOnItemSelectedListener(
                    NavItemSelectedListener(hostNavController, 1.toByte())
                )
            }

            AppIdProvider.updateCounter(
                SessionRepository.store()::getSessionCount,
                SessionRepository.store()::setSessionCount
            )

            // On TV, register a back callback
            if (DeviceUtils.isTelevision(this@TorlelioGoldActivity))
            {
                // Only televisions register this callback. The dispatcher checks callbacks added
                // later before earlier ones.
                val backDispatcherV2 = onBackPressedDispatcher

                backDispatcherV2.addCallback(
                    FinishCallback(
                        this@TorlelioGoldActivity,
                        0x05.toByte()
                    )
                )
            }
        } else {
            throw NullPointerException(
                "Missing required view with ID: ".plus(contentContainer.getResources().getResourceName(R.id.nav_host_main))
            )
        }
    }

    // The options menu is built by the toolbar manager
    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        // Always returns true, so the menu is shown.
        toolbarManager.createMenu(menu)
        return true
    }

    // Handle the action clicks
    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        // Items the toolbar manager does not handle fall through to the base class.
        val handled = toolbarManager.handleItem(item.getItemId())

        if (handled) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Passes key presses on TV to the navigation rail first.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only act on key down
        if (event.action == KeyEvent.ACTION_DOWN && DeviceUtils.isTelevision(activity)) {
            // Key-up events, and all keys on devices that are not televisions, skip the rail and
            // go straight to the default dispatch.
            if (ViewUtils.handleRailKey(
                    rail = findRailNavigation(),
                    focused = currentFocus,
                    keyCode = event.keyCode
                )
            ) {
                return true // Event consumed by the rail
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Returns null when the shell has no rail, as in the bottom navigation layout.
     */
    fun findRailNavigation(): NavigationRailView? =
        appShell.findView(R.id.rail_navigation) as NavigationRailView?

    fun selectNavItem(destinationId: Int?) {
        // Only the three top-level destinations map to menu items. Any other id, or null, leaves
        // the checked item unchanged.
        val menuItemId = when (destinationId) {
            R.id.homeFragment -> R.id.action_home
            R.id.appsFragment -> R.id.action_apps
            R.id.liveChatFragment -> R.id.action_livechat
            else -> null
        }

        // Both views are updated, and whichever one is absent is skipped by the safe calls.
        menuItemId?.let {
            // Update rail
            findRailNavigation()?.getMenu()?.findItem(it)?.setChecked(true)

            // Update bottom nav
            (appShell.findView(R.id.bottom_navigation) as BottomNavigationView?)
                ?.menu?.findItem(it)?.setChecked(true)
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
