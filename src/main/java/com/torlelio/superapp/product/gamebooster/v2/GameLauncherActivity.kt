/*
 * Sets up the game launcher's main screen. It holds an app shell with a toolbar and either a
 * navigation rail or a bottom navigation bar, a content layout with a promo card and a navigation
 * host, and an options menu with app-update entries. onCreate inflates the shell, swaps in the
 * bottom bar when no rail is used and checks that the required content views exist. It then wires
 * the rail and bottom bar to navigateTopLevel, and a destination listener keeps their checked item
 * in step. Tablets skip the options menu and send key-down events to the rail first. The
 * toolbarManager field, set in onCreate, is read later by the menu callbacks.
 */
package com.torlelio.superapp.product.gamebooster.v2

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.asFlow
import androidx.lifecycle.coroutineScope
import androidx.navigation.fragment.NavHostFragment
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.BottomNavigationView
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.NavigationRailView
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.superapp.app.BaseApplication
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import unnamed.ActivityFlags
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.DeviceUtils
import unnamed.FinishCallback
import unnamed.IconDefault
import unnamed.IconSuperApp
import unnamed.NavigationConfig
import unnamed.PromoBinding
import unnamed.ReceiverRegistrar
import unnamed.ShellConfig
import unnamed.ShellFactory
import unnamed.ToolbarConfig
import unnamed.ToolbarManager
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewUtils
import unnamed.WindowInsetsHelper
import unnamed.WindowInsetsType
import androidx.navigation.NavController as cv5
import unnamed.NavOptionsOf as fv5
import androidx.viewbinding.ViewBindings as u0a

class GameLauncherActivity : BaseNavigationActivity(), NavigationConfig {

    override val uiStyle: UiMode = UiMode.MODERN
    override val hasStartupSequence: Boolean = true
    override val isLiveEffectEnabled: Boolean = true
    override val isDrawerEnabled: Boolean
        get() = false
    /**
     * True for every app id other than com.torlelio.superapp; the getter repeats the check on each
     * read.
     */
    override val needsPostCreateWallpaper: Boolean
        get() = AppIdProvider.getAppId(this) != "com.torlelio.superapp"

    private lateinit var toolbarManager: ToolbarManager
    private lateinit var appShell: AppShell
    private var railNavigation: NavigationRailView? = null
    private lateinit var promoBinding: PromoBinding

    private val selfActivity = this

    companion object {
        private val TOOLBAR_CONFIG =
            ShellConfig(
                ToolbarConfig(R.layout.v2_container_gamebooster_toolbar, R.id.widget_toolbar),
            )
    }

    /**
     * Only key-down events on tablets are offered to the rail handler; when it reports the key as
     * handled the event is consumed, and otherwise, as for every key-up, normal dispatch runs.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN &&
            DeviceUtils.isTablet(this) &&
            ViewUtils.handleRailKey(railNavigation, currentFocus, event.keyCode)
        ) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = layoutInflater
        val useRail = ViewUtils.usesNavigationRail(inflater.context)
        // Either the rail layout or the bottom controls layout becomes the bottom bar, and the
        // wallpaper is added to both choices.
        val shell =
            ShellFactory.inflate(
                inflater,
                (
                    if (useRail) {
                        TOOLBAR_CONFIG.copy(
                            bottomBar = ToolbarConfig(R.layout.v2_container_gamebooster_rail_modern),
                        )
                    } else {
                        TOOLBAR_CONFIG.copy(
                            bottomBar = ToolbarConfig(R.layout.v2_container_gamebooster_bottom_controls),
                        )
                    }
                ).copy(wallpaper = R.drawable.abstract_wallpaper_01),
            )
        if (!useRail) {
            // Without a rail, the floating toolbar slot is replaced by a bottom navigation bar
            val floatingToolbar = shell.findView(R.id.floating_toolbar)
            if (floatingToolbar != null) {
                // The new bar goes into the same parent at the same index and reuses the old
                // layout params, so it takes the floating toolbar's place in the layout.
                val parent = floatingToolbar.parent as ViewGroup
                val index = parent.indexOfChild(floatingToolbar)
                val layoutParams = floatingToolbar.layoutParams
                parent.removeView(floatingToolbar)
                val createdNavigation =
                    ViewUtils.createBottomNavigation(
                        inflater.context,
                        R.id.gb_bottom_navigation,
                        R.menu.v2_gamebooster_navigation,
                    )
                // A weight of 0 stops a LinearLayout parent from sizing the bar by weight, so the
                // measured width set next is used as it is.
                if (layoutParams is LinearLayout.LayoutParams) {
                    layoutParams.weight = 0f
                }
                layoutParams.width = ViewUtils.measureWidth(createdNavigation)
                layoutParams.height = ViewUtils.bottomNavigationHeight(inflater.context)
                (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
                parent.addView(createdNavigation, index, layoutParams)
                parent.background = null
                ViewUtils.prepareContainer(parent)
            }
        }
        installAppShell(shell)
        appShell = shell

        val container = appShell.contentContainer()
        val content = layoutInflater.inflate(R.layout.v2_activity_main_gamebooster, container, false)
        container.addView(content)

        // missingId always holds the id being looked up next, so if a lookup returns null the
        // exception below names that view; the lookups run close button, then promo button, then
        // the nav host container.
        var missingId = R.id.action_close_promo
        val closePromo: ShapeableImageView? = u0a.findChildViewById(content, R.id.action_close_promo)
        if (closePromo != null) {
            missingId = R.id.action_superapp_promo_btn
            val promoButton: GlassCardLayout? = u0a.findChildViewById(content, R.id.action_superapp_promo_btn)
            if (promoButton != null) {
                missingId = R.id.nav_host_main
                val navHostContainer: FragmentContainerView? = u0a.findChildViewById(content, R.id.nav_host_main)
                if (navHostContainer != null) {
                    promoBinding = PromoBinding(closePromo, promoButton, 10)

                    // Everything from here on runs only when all three views exist.
                    setupNavHost(R.id.nav_host_main, R.navigation.v2_game_booster_nav_graph)
                    toolbarManager = ToolbarManager(selfActivity)

                    // Insets are applied on phones only: on API 30 and later the coordinator gets
                    // top-only insets, using the tablet variant when the smallest width is at
                    // least 600dp, and below API 30 the root container gets full insets; tablets
                    // get none here.
                    if (!DeviceUtils.isTablet(selfActivity)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (selfActivity.resources.configuration.smallestScreenWidthDp >= 600) {
                                WindowInsetsHelper.applyTabletInsets(
                                    appShell.coordinator to WindowInsetsType.TABLET_TOP_ONLY,
                                )
                            } else {
                                WindowInsetsHelper.applyInsets(
                                    appShell.coordinator to WindowInsetsType.TOP_ONLY,
                                )
                            }
                        } else {
                            WindowInsetsHelper.applyInsets(
                                appShell.rootContainer() to WindowInsetsType.FULL,
                            )
                        }
                    }

                    appShell.attach(this)
                    appShell.setToolbar(
                        ToolbarState(
                            title = getString(R.string.gamelauncher_app_name),
                            icon = if (DeviceUtils.isTablet(this)) IconDefault else IconSuperApp,
                        ),
                    )

                    // The cast requires the fragment at nav_host_main to be a NavHostFragment,
                    // otherwise it throws ClassCastException.
                    val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment).navController
                    // Either bar can be absent, depending on which bottom bar layout was inflated,
                    // so both are used through null-safe calls.
                    val bottomNavigation =
                        appShell.findView(R.id.gb_bottom_navigation) as BottomNavigationView?
                    val railNavigationView =
                        appShell.findView(R.id.rail_navigation) as NavigationRailView?

                    bottomNavigation?.setOnItemSelectedListener { item ->
                        navigateTopLevel(navController, item.itemId)
                    }

                    railNavigation = railNavigationView
                    if (railNavigationView != null) {
                        railNavigationView.setOnItemSelectedListener { item ->
                            navigateTopLevel(navController, item.itemId)
                        }
                        // On tablets the rail takes focus at start, so D-pad input and the rail
                        // key handling in dispatchKeyEvent begin there.
                        if (DeviceUtils.isTablet(this)) {
                            railNavigationView.requestFocus()
                        }
                    }

                    // Checks the item whose id equals the new destination id in both bars, so menu
                    // item ids must match destination ids; a destination with no matching item
                    // leaves the checked item as it was.
                    navController.addOnDestinationChangedListener { _, destination, _ ->
                        val id = destination.id
                        bottomNavigation?.menu?.findItem(id)?.isChecked = true
                        railNavigationView?.menu?.findItem(id)?.isChecked = true
                    }

                    lifecycle.coroutineScope.launch {
                        // Opens the launch intent for com.torlelio.superapp; any exception from
                        // starting it is caught and the tap then does nothing.
                        promoBinding.actionGetPlus.setOnClickListener { view ->
                            try {
                                view.context.startActivity(
                                    view.context.packageManager.getLaunchIntentForPackage(
                                        "com.torlelio.superapp",
                                    ),
                                )
                            } catch (e: Exception) {
                                return@setOnClickListener
                            }
                        }
                        // Closing sets the get-plus view to GONE, which also frees its layout
                        // space.
                        promoBinding.actionClosePromo.setOnClickListener {
                            promoBinding.actionGetPlus.visibility = View.GONE
                        }
                    }

                    // On tablets a callback that finishes the activity is added to
                    // callbackRegistry, and the registry is then told of the change.
                    if (DeviceUtils.isTablet(this)) {
                        val dispatcher = callbackRegistry()
                        dispatcher.callbacks.add(FinishCallback { finish() })
                        dispatcher.notifyChanged()
                    }
                    return
                }
            }
        }
        // Reached only when one of the three lookups above returned null; getResourceName gives
        // the full resource name of missingId.
        throw NullPointerException(
            "Missing required view with ID: " + content.resources.getResourceName(missingId),
        )
    }

    /**
     * Tablets get no options menu, since returning false keeps it from showing. On phones the
     * first call does one-time setup: the in-app updater is taken from BaseApplication unless the
     * app id is com.quanoro.plus, and the menu is refreshed once from a coroutine.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val manager = toolbarManager
        val activity = manager.activity
        if (DeviceUtils.isTablet(activity)) {
            return false
        }
        activity.menuInflater.inflate(R.menu.v2_activity_gamebooster_sheet_menu, menu)
        manager.menu = menu
        if (!manager.menuInitialized) {
            manager.menuInitialized = true
            // The plus edition does not use the in-app updater
            if (manager.appId != "com.quanoro.plus") {
                manager.appUpdater = (activity.applicationContext as BaseApplication).appUpdater.value
            }
            lifecycle.coroutineScope.launch {
                manager.menu?.let { manager.updateMenu(it, manager.currentState) }
            }
        }
        manager.updateMenu(menu, manager.currentState)
        ReceiverRegistrar.register(activity, menu)
        // All three update entries start hidden; the check entry is not shown again here, while
        // the other two follow the combined flow below.
        val updateCheckItem: MenuItem? = menu.findItem(R.id.action_app_update_check)
        updateCheckItem?.isVisible = false
        val updateDownloadItem: MenuItem? = menu.findItem(R.id.action_app_update_download)
        updateDownloadItem?.isVisible = false
        val updateCompleteItem: MenuItem? = menu.findItem(R.id.action_app_update_complete)
        updateCompleteItem?.isVisible = false
        lifecycle.coroutineScope.launch {
            // Pairs the latest update-available and update-downloaded values: available and
            // downloaded shows the complete entry, available but not downloaded shows the download
            // entry, and not available hides both; for example, true with false shows only
            // download.
            combine(
                manager.isUpdateAvailable.asFlow(),
                manager.isUpdateDownloaded.asFlow(),
            ) { isUpdated, isDownloaded ->
                isUpdated to isDownloaded
            }.collectLatest { result ->
                val completeItem =
                    menu.findItem(R.id.action_app_update_complete)
                completeItem?.let {
                    completeItem.isVisible = result.first && result.second
                }
                val downloadItem =
                    menu.findItem(R.id.action_app_update_download)
                downloadItem?.let {
                    downloadItem.isVisible = result.first && !result.second
                }
            }
        }
        return true
    }

    /**
     * On phones the toolbar manager gets the item first and a true result ends handling; tablets,
     * and items it does not handle, go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val manager = toolbarManager
        if (!DeviceUtils.isTablet(manager.activity) && manager.handleItem(item.itemId)) return true
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the flag is set again each time the activity comes back to the
        // foreground.
        ActivityFlags.setEnabled(this, false)
    }

    /**
     * Backs the item-selected listeners of both bars, which return its result. It returns false
     * without navigating when the activity is finishing, destroyed or has saved its state, and
     * true when the current destination already is the target.
     */
    fun navigateTopLevel(
        navController: cv5,
        destinationId: Int,
    ): Boolean {
        if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) return false
        val currentEntry = navController.currentBackStackEntry
        if (currentEntry != null && currentEntry.destination.id == destinationId) return true

        // Navigates with the graph's start destination id and the fade enter and exit animations;
        // if navigate throws, the error is logged and false is returned.
        return runCatching {
            val startDestId = navController.graph.startDestinationId
            navController.navigate(
                destinationId,
                null,
                fv5(
                    true,
                    true,
                    startDestId,
                    false,
                    true,
                    R.anim.nextui_nav_fade_enter,
                    R.anim.nextui_nav_fade_exit,
                    R.anim.nextui_nav_fade_enter,
                    R.anim.nextui_nav_fade_exit,
                ),
                null,
            )
        }.onFailure { error ->
            Log.w("GameLauncherActivity", "navigateTopLevel: destination=$destinationId skipped", error)
        }.isSuccess
    }
}
