/*
 * Hosts the SoundWave screen inside a navigation shell. onCreate builds the shell from a rail or
 * bottom-bar layout, and on non-TV hosts it swaps the floating toolbar for a bottom navigation
 * view. It then inflates the main content, checks its required views, and installs the shell, the
 * navigation graph, the toolbar and the insets handling. Later screen changes go through
 * navigateIfSafe, which drops the request when the activity or fragment manager cannot take it or
 * the target is already shown. syncPowerState publishes a combination of isPowerEnabled and
 * isNavigating into powerState, and the volume keys drive the audio manager directly.
 */
package com.torlelio.superapp.product.soundwave.v2

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.NavigationRailView
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.AppShellSpec
import unnamed.AudioServices
import unnamed.AudioSessionMonitor
import unnamed.ClickActions
import unnamed.DeviceUtils
import unnamed.EffectCollector
import unnamed.EqualizerViewModel
import unnamed.HeaderBinding
import unnamed.HomeClickHandler
import unnamed.HostCallback
import unnamed.IconDefault
import unnamed.IconSuperApp
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.LayoutSpec
import unnamed.LoaderState
import unnamed.NavIconState
import unnamed.NavigationHost
import unnamed.NavigationOptions
import unnamed.ResultCallback
import unnamed.ResultContract
import unnamed.ResultLauncher
import unnamed.SettingsViewModel
import unnamed.ShellConfig
import unnamed.ShellFactory
import unnamed.ShellHost
import unnamed.ShellOrientation
import unnamed.SoundWaveCallbacks
import unnamed.StateUpdates
import unnamed.SystemBarController
import unnamed.ToolbarManager
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewLookup
import unnamed.ViewPlacement
import unnamed.ViewUtils
import unnamed.WindowInsetsHelper

class SoundWaveActivity : BaseNavigationActivity(), ShellHost {
    /**
     * Same instance as this; it is passed to ToolbarManager and to the TV check in onCreate.
     */
    private val self = this

    /**
     * Starts true to match isPowerEnabled; powerStateStream exposes it read-only.
     */
    private val powerState = MutableStateFlow(true)
    private var isPowerEnabled = true
    private val powerStateStream = powerState.asStateFlow()
    /**
     * Registered during construction, because AndroidX requires result launchers to be registered
     * before the activity is started.
     */
    private val resultLauncher = registerForActivityResult(ResultContract(2), ResultCallback(22)) as ResultLauncher

    @get:JvmName("soundWaveModel")
    private val soundWaveViewModel: EqualizerViewModel by viewModels(factoryProducer = SoundWaveCallbacks(20))

    private val settingsViewModel: SettingsViewModel by viewModels(factoryProducer = SoundWaveCallbacks(21))

    /**
     * checkNotNull throws IllegalStateException when AppHolder.application is null, so the
     * activity cannot be built before the runtime is initialized.
     */
    private val soundWaveController: LoaderState =
        run {
            checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }
            LoaderState(27)
        }

    private var headerBinding: HeaderBinding? = null
    /**
     * Assigned in onCreate. Until then, getPowerButton and getNavigationRail throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var appShell: AppShell
    private var cachedPowerState: Boolean? = null
    private var sessionBinding: HeaderBinding? = null
    private var isNavigating = false
    private lateinit var toolbarManager: ToolbarManager
    private var headerState: ToolbarState? = null
    /**
     * Set only after setupNavGraph in onCreate, so navigateIfSafe must not run before onCreate
     * finishes.
     */
    private lateinit var soundWaveNavController: NavigationHost
    private var sessionFlag = false

    override fun resolveRenderMode(): UiMode = UiMode.MODERN

    override fun usesWallpaper(): Boolean = true

    override fun usesToolbar(): Boolean = true

    override fun usesNavigationChrome(): Boolean = true

    /**
     * True for every host whose app id differs from the superapp id.
     */
    override val shouldShowRailForSystemDetection: Boolean
        get() = AppIdProvider.appId(this) != "com.torlelio.superapp"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutInflater = layoutInflater
        val context = layoutInflater.context
        val isTv = context.resources.getBoolean(R.bool.app_host_television)
        // With a navigation rail, the shell uses the rail layout and a linear root. Otherwise it
        // uses the bottom-controls layout. Both configs are copied with the same wallpaper.
        val factory =
            ShellFactory.create(
                layoutInflater,
                (
                    if (ViewUtils.usesNavigationRail(layoutInflater.context)) {
                        ShellConfig(
                            bottomBar = LayoutSpec(R.layout.v2_container_sound_wave_rail_modern),
                            rootOrientation = ShellOrientation.LINEAR,
                        )
                    } else {
                        ShellConfig(
                            bottomBar = LayoutSpec(R.layout.v2_container_sound_wave_bottom_controls),
                        )
                    }
                ).copy(wallpaper = R.drawable.abstract_wallpaper_01),
            )

        // Outside TV mode the floating toolbar is swapped for a bottom navigation bar
        if (!isTv) {
            // The replacement takes the removed view's index and reuses its layout params, so the
            // bottom navigation occupies exactly the toolbar's slot.
            val floatingToolbar = factory.findView(R.id.floating_toolbar)
            if (floatingToolbar != null) {
                val parent = floatingToolbar.parent as ViewGroup
                val index = parent.indexOfChild(floatingToolbar)
                val params = floatingToolbar.layoutParams
                parent.removeView(floatingToolbar)
                val bottomNav =
                    ViewUtils.createBottomNavigation(
                        layoutInflater.context,
                        R.id.sound_wave_modern_navigation,
                        R.menu.v2_sound_wave_modern_navigation,
                    )
                // Weight is cleared so a linear parent sizes the view by the measured width set
                // below rather than by sharing leftover space.
                if (params is LinearLayout.LayoutParams) {
                    params.weight = 0f
                }
                params.width = ViewUtils.measureWidth(bottomNav)
                params.height = ViewUtils.bottomNavigationHeight(layoutInflater.context)
                if (params is ViewGroup.MarginLayoutParams) {
                    params.bottomMargin = 0
                }
                parent.addView(bottomNav, index, params)
                parent.background = null
                ViewUtils.styleNavigationContainer(parent)
            }
        }

        val binding = factory.contentContainer()
        layoutInflater.inflate(R.layout.v2_activity_main_soundwave, binding)
        // The close button, the promo button and the nav host throw NullPointerException with the
        // resource name when absent. The promo card and base_ui lookups may return null.
        val headerContainer: ShapeableImageView =
            ViewLookup.findChildById(binding, R.id.action_close_promo)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + binding.resources.getResourceName(R.id.action_close_promo),
                )

        val actionSuperAppPromoBtn: GlassCardLayout =
            ViewLookup.findChildById(binding, R.id.action_superapp_promo_btn)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + binding.resources.getResourceName(R.id.action_superapp_promo_btn),
                )

        val actionSuperAppPromoCard =
            ViewLookup.findChildById<LinearLayout>(binding, R.id.action_superapp_promo_card)
        val baseUi = ViewLookup.findChildById<LinearLayout>(binding, R.id.base_ui)
        val navHostMain =
            ViewLookup.findChildById<FragmentContainerView>(binding, R.id.nav_host_main)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + binding.resources.getResourceName(R.id.nav_host_main),
                )

        val contentBinding =
            HeaderBinding(headerContainer, actionSuperAppPromoBtn, actionSuperAppPromoCard, 18)
        // On TV, the session view is inflated without attaching it, and the title lookup only
        // checks that session_app_name exists before the view is added as an overlay above the
        // chrome.
        if (isTv) {
            val sessionLayout = R.layout.v2_activity_main_soundwave_session
            val sessionView =
                layoutInflater.inflate(sessionLayout, factory.coordinator, false)
            val sessionTitleCheck =
                ViewLookup.findChildById<TextView>(sessionView, R.id.session_app_name)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + sessionView.resources.getResourceName(R.id.session_app_name),
                    )
            factory.addOverlay(sessionView as GlassCardLayout, ViewPlacement.ABOVE_CHROME)
        }
        // The shell is installed before the graph is set up. The nav_host_main container checked
        // above must exist for setupNavGraph.
        installAppShell(factory)
        appShell = factory
        headerBinding = contentBinding
        setupNavGraph(R.id.nav_host_main, R.navigation.v2_soundwave_nav_graph)
        soundWaveNavController = NavigationHost(mainNavController())

        val itemListener = SoundWaveCallbacks(this)
        val appNavigator = HomeClickHandler(this)
        toolbarManager = ToolbarManager(self, itemListener, appNavigator)
        // Insets apply only off TV. On API 30 and above, a smallest width of 600dp or more gives
        // TABLET_TOP_ONLY on the coordinator, so a 411dp phone on API 33 gets TOP_ONLY. Below API
        // 30, FULL insets go on the root container.
        if (!DeviceUtils.isTvDevice(self)) {
            if (Build.VERSION.SDK_INT >= 30) {
                if (resources.configuration.smallestScreenWidthDp >= 600) {
                    WindowInsetsHelper.applyTabletInsets(
                        InsetsListener(appShell.coordinator, InsetMode.TABLET_TOP_ONLY),
                    )
                } else {
                    WindowInsetsHelper.applyInsets(
                        InsetsListener(appShell.coordinator, InsetMode.TOP_ONLY),
                    )
                }
            } else {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(appShell.rootContainer(), InsetMode.FULL),
                )
            }
        }

        appShell.setupNavigation(this)
        val defaultTitle = getString(R.string.soundwave_app_name)

        // Only the superapp id on a non-TV device gets IconSuperApp. The superapp on TV and every
        // other host get IconDefault.
        val effectiveIcon: NavIconState =
            if (AppIdProvider.appId(this) == "com.torlelio.superapp" &&
                !DeviceUtils.isTvDevice(this)
            ) {
                IconSuperApp
            } else {
                IconDefault
            }

        val state =
            ToolbarState(
                title = defaultTitle,
                navigationIcon = effectiveIcon,
            )
        headerState = state

        appShell.applySpec(AppShellSpec(state))

        // When the shell has no power button, the lookup returns null and no listener is set.
        getPowerButton()?.setOnClickListener(ClickActions(this, 16))
        // Bound to the activity lifecycle scope, so the collector stops when the activity is
        // destroyed.
        lifecycleScope.launch(block = EffectCollector(this, null, 12))

        // On TV only, a HostCallback is added to the registry, and the registry is refreshed so
        // the new callback takes part.
        if (DeviceUtils.isTvDevice(this)) {
            val registry = callbackRegistry()
            registry.callbacks.add(HostCallback(this, 6))
            registry.refresh()
        }
    }

    /**
     * Returning false here disables up navigation for this activity.
     */
    override fun allowsNavigationUp(): Boolean {
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbarManager.inflateMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val manager = toolbarManager
        // Items the toolbar manager does not handle fall back to the default menu handling.
        return if (manager.handleItem(item.itemId)) true else super.onOptionsItemSelected(item)
    }

    // Volume up/down adjust the music stream directly
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // Both branches return true, so volume keys are consumed even when no audio manager is
        // available and never reach the default handling. Other key codes go to super.
        if (keyCode == 24) {
            val audioManager = AudioServices.audioManager
            return if (audioManager != null) {
                audioManager.adjustStreamVolume(3, 1, 5)
                true
            } else {
                true
            }
        } else if (keyCode == 25) {
            val audioManager = AudioServices.audioManager
            return if (audioManager != null) {
                audioManager.adjustStreamVolume(3, -1, 5)
                true
            } else {
                true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events (action 0) are offered to the rail. Key-up events always go to the
        // default dispatch.
        if (event.action == 0) {
            // On TV, a key the rail handles is consumed here and never reaches the focused view.
            if (DeviceUtils.isTvDevice(this) &&
                ViewUtils.handleRailKey(getNavigationRail(), currentFocus, event.keyCode)
            ) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        SystemBarController.update(this, false)
        // The session monitor restart and the model refresh happen only when sessionFlag is set;
        // otherwise resume only updates the system bars.
        if (sessionFlag) {
            AudioSessionMonitor.restart()
            soundWaveViewModel.refresh()
        }
    }

    fun syncPowerState() {
        // A navigation in progress forces false. For example, isPowerEnabled true with
        // isNavigating true publishes false.
        StateUpdates.publish(isPowerEnabled && !isNavigating, powerState, null)
    }

    /**
     * Returns null when the shell has no view with this id; a view of another type fails the cast.
     */
    fun getPowerButton(): Button? = appShell.findView(R.id.sound_wave_power_button) as Button?

    fun getNavigationRail(): NavigationRailView? = appShell.findView(R.id.rail_navigation) as NavigationRailView?

    fun getSoundWaveViewModel(): EqualizerViewModel = soundWaveViewModel

    fun navigateIfSafe(directionId: Int) {
        val fragmentManager =
            supportFragmentManager
        // Any of these conditions drops the request silently. Committing fragment transactions
        // after state is saved throws, and below STARTED the navigation would not be visible.
        if (isFinishing ||
            isDestroyed ||
            !lifecycle.currentState
                .isAtLeast(Lifecycle.State.STARTED) ||
            fragmentManager.isDestroyed ||
            fragmentManager.isStateSaved
        ) {
            return
        }
        val currentEntry = soundWaveNavController.navigator.currentEntry()
        // Asking for the destination already on top is a no-op, so repeated taps do not stack
        // copies of the same screen.
        if (currentEntry != null && currentEntry.destination.id == directionId) {
            return
        }
        try {
            val controller = soundWaveNavController
            val graph = controller.navigator.graph()
            // Passes the graph's start destination id along with the fade enter and exit
            // animations, which are listed twice.
            val options =
                NavigationOptions(
                    true,
                    true,
                    graph.startDestinationId,
                    false,
                    true,
                    R.anim.nextui_nav_fade_enter,
                    R.anim.nextui_nav_fade_exit,
                    R.anim.nextui_nav_fade_enter,
                    R.anim.nextui_nav_fade_exit,
                )
            // Any Throwable thrown by navigate is logged as a warning with the destination id and
            // swallowed, so a failed navigation leaves the current screen in place.
            controller.navigate(directionId, null, options, null)
        } catch (e: Throwable) {
            Log.w(
                "SoundWaveActivity",
                "navigateIfSafe: destination=$directionId skipped",
                e,
            )
        }
    }
}
