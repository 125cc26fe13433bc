/*
 * Builds the game booster home screen and drives starting a boost from it. onCreateView checks
 * that every required view is present before making the binding. onViewCreated picks a capture
 * mode from the SDK level, checks OpenGL ES support, wires the switches and buttons, and launches
 * coroutine jobs tied to the view lifecycle. A boost start goes through continueBoostStart: it
 * checks the frame-generation switch, capture support and overlay permission, then either opens
 * the MediaProjection consent screen or starts the boost service. The flags boostStarting,
 * boostStopping and permissionState feed updateBoostButton. The permission-request methods skip
 * repeat prompts within MIN_PROMPT_INTERVAL_MS using pending flags and timestamps.
 */
package com.torlelio.superapp.product.gamebooster.v2.dashboard

import android.app.ActivityManager
import android.content.Intent
import android.media.projection.MediaProjectionConfig
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import unnamed.ActionsBinding
import unnamed.AiFrequencyState
import unnamed.AiSettingsStore
import unnamed.AppShell
import com.google.android.material.snackbar.Snackbar as AppSnackbar
import unnamed.ApplicationProvider
import unnamed.BaseFragment
import unnamed.BoostBlockReason
import unnamed.BoostButtonState
import unnamed.BoostIntegration
import unnamed.CaptureMode
import unnamed.Checks
import unnamed.CoroutineLauncher
import unnamed.DefaultAction
import unnamed.DeviceProfile
import unnamed.DeviceUtils
import unnamed.Errors
import unnamed.FragmentGameboosterHomeBinding
import unnamed.FragmentScopedHandler
import unnamed.GameBoosterModule
import unnamed.HomeCheckedListener
import unnamed.HomeClickListener
import unnamed.HomeFragmentAction
import unnamed.HomeFragmentJob
import unnamed.HomeResultCallback
import unnamed.LazyValue
import unnamed.LifecycleScope
import unnamed.PostAction
import unnamed.ReceiverRegistrar
import unnamed.ResultLauncher
import unnamed.RuntimeBootstrap
import unnamed.ScopedResourcePool
import unnamed.StartActivityContract
import unnamed.StoragePermissions
import unnamed.SwitchUpdater
import unnamed.UiAction
import unnamed.ViewFinder
import unnamed.ViewLookup
import java.util.Objects

/**
 * The view-dependent methods read viewBinding, which exists only between onCreateView and
 * onDestroyView; the remaining fields are transient flags for the boost and permission flows.
 */
class GameBoosterHomeFragment : BaseFragment() {
    /**
     * Set only when every required view is found; cleared in onDestroyView. The update methods
     * return early when it is null, but onViewCreated and continueBoostStart use !!, so they must
     * only run while the view exists.
     */
    var viewBinding: FragmentGameboosterHomeBinding? = null

    /**
     * Read once at construction; the casts assume the module holds a LazyValue whose value is an
     * AiSettingsStore, otherwise construction fails with ClassCastException.
     */
    val stateStore: AiSettingsStore =
        (GameBoosterModule.instance.settingsStore as LazyValue<*>).value as AiSettingsStore

    /**
     * Initializers and init blocks run in declaration order, so this runs after stateStore is read
     * and before the fields below; with no application it reports an illegal-state error.
     */
    init {
        RuntimeBootstrap.ensureInitialized()
        if (ApplicationProvider.application == null) {
            Errors.illegalState("Application runtime is not initialized yet.")
        }
    }

    val viewPool: ScopedResourcePool = ScopedResourcePool(27.toByte())

    var awaitingCleaner = false
    var awaitingProjection = false
    /**
     * Set when an overlay settings screen is launched; cleared when the permission is already held
     * or both launch attempts fail.
     */
    var overlayRequestPending = false
    var allFilesRequestPending = false
    /**
     * Set true on most exits of continueBoostStart, but it stays true after the projection consent
     * screen is launched, so the button keeps showing STARTING.
     */
    var boostStarting = false
    /**
     * updateBoostButton clears this whenever the boost is not running, so STOPPING can only show
     * while the service still reports running.
     */
    var boostStopping = false
    /**
     * null means nothing blocks the boost; updateBoostButton clears it while running, and onResume
     * clears PERMISSION_REQUIRED once overlays are allowed.
     */
    var permissionState: BoostBlockReason? = null
    /**
     * When true, updateBoostButton enables the idle button even with both switches off.
     */
    var boostRetryPending = false
    /**
     * Global toggle read by updateFrameGenerationUi; false hides the frame-generation switch
     * entirely.
     */
    var frameGenerationEnabled = true
    var frameGenerationActive = false
    /**
     * Stays CHECKING until onViewCreated reads the GL version; isCaptureAvailable treats CHECKING
     * as unavailable.
     */
    var captureAvailability = AiFrequencyState.CHECKING

    // Capture mode for display frame capture (determined from the SDK level)
    var captureMode: CaptureMode = when {
        // The first matching branch wins, so the highest threshold is tested first; e.g. SDK 34
        // gives PLATFORM_PICKER_CAPTURE, SDK 30 gives DISPLAY_CAPTURE and SDK 28 gives
        // UNAVAILABLE.
        Build.VERSION.SDK_INT >= 37 -> CaptureMode.APP_ONLY_CAPTURE
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> CaptureMode.PLATFORM_PICKER_CAPTURE
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> CaptureMode.DISPLAY_CAPTURE
        else -> CaptureMode.UNAVAILABLE
    }

    /**
     * elapsedRealtime of the last overlay settings launch; compared with MIN_PROMPT_INTERVAL_MS
     * while a request is pending.
     */
    var lastOverlayRequestTime = 0L
    /**
     * elapsedRealtime of the last all-files settings launch; used the same way for all-files
     * access.
     */
    var lastAllFilesRequestTime = 0L

    // Updater for setting the switch states
    val switchUpdater: SwitchUpdater = SwitchUpdater(HomeFragmentAction(this, 0.toByte()), 28.toByte())

    // Launcher for the MediaProjection consent screen.
    val projectionLauncher: ResultLauncher =
        registerForActivityResult(StartActivityContract(4.toByte()), HomeResultCallback(this, 0.toByte()))
    val scopedHandler: FragmentScopedHandler =
        FragmentScopedHandler(this, HomeFragmentAction(this, 1.toByte()))
    /**
     * Like the other launchers, this is registered as a field initializer because
     * registerForActivityResult must be called before the fragment is created; results go to
     * HomeResultCallback with index 1.
     */
    val overlayPermissionLauncher: ResultLauncher =
        registerForActivityResult(StartActivityContract(4.toByte()), HomeResultCallback(this, 1.toByte()))
    /**
     * Used by requestAllFilesAccess for both settings intents it tries; results go to
     * HomeResultCallback with index 2.
     */
    val allFilesPermissionLauncher: ResultLauncher =
        registerForActivityResult(StartActivityContract(4.toByte()), HomeResultCallback(this, 2.toByte()))

    /**
     * Looks up the required views in a fixed order, and missingId always holds the id being
     * checked. The single error at the end therefore names the first absent view; e.g. if the
     * tap-cleaner switch is missing, it names action_tap_cleaner. Returns null if the error call
     * returns.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.v2_fragment_gamebooster_home, container, /* attachToRoot= */ false)
        var missingId = R.id.action_frame_generation
        val frameGenerationSwitch =
            ViewLookup.findChildViewById<View>(view, R.id.action_frame_generation) as Switch?
        if (frameGenerationSwitch != null) {
            missingId = R.id.action_tap_cleaner
            val tapCleanerSwitch = ViewLookup.findChildViewById<View>(view, R.id.action_tap_cleaner) as Switch?
            if (tapCleanerSwitch != null) {
                missingId = R.id.adviewLayout
                val adviewLayout = ViewLookup.findChildViewById<View>(view, R.id.adviewLayout) as FrameLayout?
                if (adviewLayout != null) {
                    missingId = R.id.category_system_settings
                    if ((ViewLookup.findChildViewById<View>(view, R.id.category_system_settings) as TextView?) != null) {
                        missingId = R.id.frame_gen_mode
                        val frameGenMode = ViewLookup.findChildViewById<View>(view, R.id.frame_gen_mode)
                        if (frameGenMode != null) {
                            // The settings button is searched inside frame_gen_mode rather than
                            // the root, so its error names the id through frameGenMode's
                            // resources.
                            val settingsButton =
                                ViewLookup.findChildViewById<View>(frameGenMode, R.id.frame_gen_settings_btn) as Button?
                            if (settingsButton == null) {
                                Errors.nullPointer(
                                    "Missing required view with ID: " +
                                        frameGenMode.resources.getResourceName(R.id.frame_gen_settings_btn)
                                )
                                return null
                            }
                            // Assumes frame_gen_mode is a LinearLayout; ActionsBinding's root is
                            // the row that updateFrameGenerationUi hides and shows.
                            val frameGenModeLayout = frameGenMode as LinearLayout
                            val stageSummary = ActionsBinding(frameGenModeLayout, settingsButton)
                            missingId = R.id.frame_generation_unsupported_summary
                            val unsupportedSummary =
                                ViewLookup.findChildViewById<View>(view, R.id.frame_generation_unsupported_summary) as TextView?
                            if (unsupportedSummary != null) {
                                missingId = R.id.widget_home
                                val widgetHome = ViewLookup.findChildViewById<View>(view, R.id.widget_home)
                                if (widgetHome != null) {
                                    // A separate tracker for widget_home's children, so its error
                                    // names the missing child instead of widget_home.
                                    var missingWidgetId = R.id.action_game_boost
                                    val gameBoostButton =
                                        ViewLookup.findChildViewById<View>(widgetHome, R.id.action_game_boost) as Button?
                                    if (gameBoostButton != null) {
                                        missingWidgetId = R.id.cpu_load
                                        val cpuLoad = ViewLookup.findChildViewById<View>(widgetHome, R.id.cpu_load) as Button?
                                        if (cpuLoad != null) {
                                            missingWidgetId = R.id.ram_load
                                            val ramLoad =
                                                ViewLookup.findChildViewById<View>(widgetHome, R.id.ram_load) as Button?
                                            if (ramLoad != null) {
                                                // Order matters: onViewCreated and updateBoostButton
                                                // read .first as the game boost button.
                                                val homeActions =
                                                    Triple(gameBoostButton, cpuLoad, ramLoad)
                                                // Assumes the inflated layout root is a
                                                // LazyContentView; the snackbars use it as their
                                                // parent view.
                                                val root = view as LazyContentView
                                                // Other methods read authorizeCapture as the
                                                // frame-generation switch and authorizeStorage as
                                                // the storage toggle.
                                                viewBinding = FragmentGameboosterHomeBinding(
                                                    root,
                                                    frameGenerationSwitch,
                                                    tapCleanerSwitch,
                                                    adviewLayout,
                                                    stageSummary,
                                                    unsupportedSummary,
                                                    homeActions,
                                                    10.toByte()
                                                )
                                                return root
                                            }
                                        }
                                    }
                                    Errors.nullPointer(
                                        "Missing required view with ID: " +
                                            widgetHome.resources.getResourceName(missingWidgetId)
                                    )
                                    return null
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup in the outer chain fails; the two nested checks report their own
        // ids.
        Errors.nullPointer("Missing required view with ID: " + view.resources.getResourceName(missingId))
        return null
    }

    /**
     * The order matters: captureAvailability must be set before updateFrameGenerationUi, or it
     * stays CHECKING and the switch is disabled. The jobs are launched in scopes of
     * viewLifecycleOwner's lifecycle rather than the fragment's own.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CoroutineLauncher.launch(
            LifecycleScope.of(viewLifecycleOwner.lifecycle),
            null,
            null,
            HomeFragmentJob(this, null, 12.toByte()),
            3
        )
        CoroutineLauncher.launch(
            LifecycleScope.of(viewLifecycleOwner.lifecycle),
            null,
            null,
            HomeFragmentJob(this, null, 4.toByte()),
            3
        )
        val sdk = Build.VERSION.SDK_INT
        // Same thresholds as the field initializer, applied again each time the view is created.
        captureMode = when {
            sdk >= 37 -> CaptureMode.APP_ONLY_CAPTURE
            sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> CaptureMode.PLATFORM_PICKER_CAPTURE
            sdk >= Build.VERSION_CODES.Q -> CaptureMode.DISPLAY_CAPTURE
            else -> CaptureMode.UNAVAILABLE
        }
        val context = requireContext()
        val activityManager = context.getSystemService(ActivityManager::class.java)
        // A missing ActivityManager or configuration info falls back to 0, which marks capture
        // unavailable.
        val configurationInfo = activityManager?.deviceConfigurationInfo
        // reqGlEsVersion packs the major version in the high 16 bits; e.g. ES 3.2 reports 0x30002,
        // which is at least 0x20000 and gives AVAILABLE, while 0x10001 gives UNAVAILABLE.
        val reqGlEsVersion = configurationInfo?.reqGlEsVersion ?: 0
        // Frame generation needs OpenGL ES 2.0 or newer
        captureAvailability =
            if (reqGlEsVersion >= 0x20000) AiFrequencyState.AVAILABLE else AiFrequencyState.UNAVAILABLE
        updateFrameGenerationUi()
        updateBoostButton()
        CoroutineLauncher.launch(
            LifecycleScope.of(viewLifecycleOwner.lifecycle),
            null,
            null,
            HomeFragmentJob(this, null, 0.toByte()),
            3
        )
        // On TV, focus goes to the frame-generation switch so D-pad navigation starts there.
        val activity = requireActivity()
        if (DeviceProfile.isTv(activity)) {
            (viewBinding!!.authorizeCapture as Switch).requestFocus()
        }
        ((viewBinding!!.gbHomeActions as Triple<*, *, *>).first as Button)
            .setOnClickListener(HomeClickListener(this, 1.toByte()))
        (viewBinding!!.authorizeCapture as Switch)
            .setOnCheckedChangeListener(HomeCheckedListener(this, 1.toByte()))
        (viewBinding!!.frameGenerationStageSummary as ActionsBinding).settingsButton
            .setOnClickListener(HomeClickListener(this, 0.toByte()))
        // All-files access exists only from Android 11 (R), so the storage toggle is hidden below
        // it; its listener is attached either way.
        if (sdk >= Build.VERSION_CODES.R) {
            (viewBinding!!.authorizeStorage as Switch).visibility = View.VISIBLE
        } else {
            (viewBinding!!.authorizeStorage as Switch).visibility = View.GONE
        }
        (viewBinding!!.authorizeStorage as Switch)
            .setOnCheckedChangeListener(HomeCheckedListener(this, 0.toByte()))
        // Refreshed again after the listeners are set and the storage toggle's visibility is
        // decided.
        updateBoostButton()
        CoroutineLauncher.launch(
            LifecycleScope.of(viewLifecycleOwner.lifecycle),
            null,
            null,
            HomeFragmentJob(this, null, 6.toByte()),
            3
        )
        // Runs the ad slot's default action; the post action stays unused.
        val postAction: UiAction = PostAction(this, 24.toByte())
        // 4 and 2 evaluates to 0, so the condition is false and the PostAction built above is the
        // action that runs.
        val action: UiAction = if ((4 and 2) != 0) DefaultAction(2.toByte()) else postAction
        action.run()
    }

    /**
     * Runs when the user comes back from a settings screen: the storage switch is unchecked if
     * access is still missing, and a PERMISSION_REQUIRED block is lifted once overlays are
     * allowed. The button is redrawn last, so it reflects the cleared state.
     */
    override fun onResume() {
        super.onResume()
        syncStoragePermissionSwitch()
        updateFrameGenerationUi()
        if (permissionState == BoostBlockReason.PERMISSION_REQUIRED) {
            val ctx = context
            if (ctx != null && Settings.canDrawOverlays(ctx)) {
                permissionState = null
            }
        }
        updateBoostButton()
    }

    /**
     * Ad views are removed while the binding still exists; nulling it afterwards makes later calls
     * to the update methods no-ops.
     */
    override fun onDestroyView() {
        viewBinding?.let { binding ->
            (binding.adviewLayout as FrameLayout).removeAllViews()
        }
        super.onDestroyView()
        viewBinding = null
    }

    /**
     * Needs both a supported GL version and an SDK level with some capture mode; CHECKING counts
     * as unavailable.
     */
    fun isCaptureAvailable(): Boolean {
        return captureAvailability == AiFrequencyState.AVAILABLE &&
            captureMode != CaptureMode.UNAVAILABLE
    }

    /**
     * Does nothing without a view; duration 0 is Snackbar.LENGTH_LONG.
     */
    fun showHardwareUnsupportedMessage() {
        viewBinding?.let { binding ->
            val rootView = binding.root as LazyContentView
            val snackbar = AppSnackbar.make(
                rootView,
                R.string.ai_hardware_unsupported_summary,
                0
            )
            Checks.applyStyle(snackbar)
            // When an anchor view is found, the snackbar sits above it instead of covering it.
            val editorInfo = ViewFinder.findAnchorView(rootView)
            if (editorInfo != null) {
                snackbar.setAnchorView(editorInfo)
            }
            AppShell.applyInsets(snackbar)
            snackbar.show()
        }
    }

    /**
     * Stops only when the boost reports running and the fragment still has a context and activity;
     * otherwise it does nothing beyond the missing-application error.
     */
    fun stopBoostIfRunning() {
        val app = ApplicationProvider.application
        if (app == null) {
            Errors.illegalState("Application runtime is not initialized yet.")
            return
        }
        if (app.isBoostRunning()) {
            val ctx = context
            if (ctx != null && activity != null) {
                BoostIntegration.stopBoostService(ctx)
            }
        }
    }

    /**
     * Picks one state in priority order: running (STOPPING or RUNNING), then starting, then ERROR,
     * PERMISSION_REQUIRED and UNSUPPORTED blocks, else OFF. E.g. not running with boostStarting
     * true and permissionState ERROR shows STARTING. Busy states disable the button; otherwise it
     * is enabled while running, or when a switch is on or a retry is pending.
     */
    fun updateBoostButton() {
        val binding = viewBinding ?: return
        val button = (binding.gbHomeActions as Triple<*, *, *>).first as Button
        val frameGenerationSwitch = binding.authorizeCapture as Switch
        val app = ApplicationProvider.application
        if (app == null) {
            Errors.illegalState("Application runtime is not initialized yet.")
            return
        }
        val running = app.isBoostRunning()

        // If boost is running now, clear transient permission-block state.
        if (!running) {
            // Clearing this once the service stops means STOPPING never outlives the service.
            boostStopping = false
        } else {
            permissionState = null
        }

        // If frame generation is disabled while it was unsupported, reset the state.
        if (permissionState == BoostBlockReason.UNSUPPORTED && !frameGenerationSwitch.isChecked) {
            // Unchecking frame generation lifts the UNSUPPORTED block, so the button can return to
            // OFF.
            permissionState = null
        }
        val starting = boostStarting
        val stopping = boostStopping
        val reason = permissionState
        val boostState = when {
            running ->
                if (stopping) BoostButtonState.STOPPING else BoostButtonState.RUNNING
            starting -> BoostButtonState.STARTING
            reason == BoostBlockReason.ERROR -> BoostButtonState.ERROR
            reason == BoostBlockReason.PERMISSION_REQUIRED ->
                BoostButtonState.PERMISSION_REQUIRED
            reason == BoostBlockReason.UNSUPPORTED -> BoostButtonState.UNSUPPORTED
            else -> BoostButtonState.OFF
        }
        // The label is updated even for busy states, before the early return below.
        button.text = getString(boostState.labelRes)
        val needsRetryEnable = boostRetryPending
        // Any state whose isBusy is true leaves the button disabled at half opacity.
        if (boostState.isBusy) {
            button.isEnabled = false
            button.alpha = 0.5f
            return
        }
        val currentApp = ApplicationProvider.application
        if (currentApp == null) {
            Errors.illegalState("Application runtime is not initialized yet.")
            return
        }
        // Running is checked again here; while running, the button stays enabled so the boost can
        // be stopped.
        if (currentApp.isBoostRunning()) {
            button.isEnabled = true
            button.alpha = 1.0f
            return
        }
        // Idle case, e.g. both switches off and no retry pending gives a disabled button at alpha
        // 0.5.
        val enabled = (binding.authorizeStorage as Switch).isChecked ||
            frameGenerationSwitch.isChecked ||
            needsRetryEnable
        button.isEnabled = enabled
        button.alpha = if (enabled) 1.0f else 0.5f
    }

    /**
     * Update UI visibility based on global frame generation enable/disable.
     * Hides the frame generation switch when disabled and its settings when capture is not available.
     */
    fun updateFrameGenerationUi() {
        // E.g. enabled with DISPLAY_CAPTURE but GL UNAVAILABLE: the switch is visible but disabled
        // and forced off, the summary shows the hardware message, and the settings row is hidden.
        val binding = viewBinding ?: return
        val unsupportedSummary = binding.frameGenerationUnsupportedSummary as TextView
        val frameGenerationSwitch = binding.authorizeCapture as Switch
        val enabled = frameGenerationEnabled
        val captureAvailable = enabled && isCaptureAvailable()

        // Hide/show the frame generation switch based on global setting
        frameGenerationSwitch.visibility = if (enabled) View.VISIBLE else View.GONE

        // Disable switch if hardware not supported
        frameGenerationSwitch.isEnabled = captureAvailable
        frameGenerationSwitch.isClickable = captureAvailable
        frameGenerationSwitch.isFocusable = captureAvailable
        frameGenerationSwitch.alpha = if (captureAvailable) 1.0f else 0.5f
        if (!captureAvailable) {
            // Forces the switch off through switchUpdater, so a disabled switch cannot stay
            // checked.
            switchUpdater.setCheckedSilently(frameGenerationSwitch, false)
        }

        // Show unsupported summary if frame generation is enabled but capture is not available
        if (enabled && !isCaptureAvailable()) {
            unsupportedSummary.setText(
                if (captureMode != CaptureMode.UNAVAILABLE)
                    R.string.ai_hardware_unsupported_summary
                else
                    R.string.frame_generation_capture_unavailable
            )
            unsupportedSummary.visibility = View.VISIBLE
        } else {
            unsupportedSummary.visibility = View.GONE
        }
        val actions = (binding.frameGenerationStageSummary as ActionsBinding).root
        actions.visibility = if (!captureAvailable) View.GONE else View.VISIBLE
    }

    /**
     * Gives up quietly and clears boostStarting without a context or activity. With frame
     * generation off, it starts the service straight away. With it on, it stops at the first
     * missing requirement (capture mode, then overlay permission), or hands off to the consent
     * screen.
     */
    fun continueBoostStart() {
        val context = context ?: run {
            boostStarting = false
            return
        }
        if (activity == null) {
            boostStarting = false
            return
        }
        // Only shows a message; it does not stop the flow, which goes on to the capture-mode and
        // overlay checks.
        if ((viewBinding!!.authorizeCapture as Switch).isChecked &&
            captureAvailability == AiFrequencyState.UNAVAILABLE
        ) {
            showHardwareUnsupportedMessage()
        }
        if ((viewBinding!!.authorizeCapture as Switch).isChecked) {
            // No capture mode at this SDK level: marks UNSUPPORTED so the button shows it until
            // the switch is unchecked.
            if (captureMode == CaptureMode.UNAVAILABLE) {
                viewBinding?.let { binding ->
                    val rootView = binding.root as LazyContentView
                    val snackbar = AppSnackbar.make(
                        rootView,
                        R.string.frame_generation_capture_unavailable,
                        0
                    )
                    Checks.applyStyle(snackbar)
                    val editorInfo = ViewFinder.findAnchorView(rootView)
                    if (editorInfo != null) {
                        snackbar.setAnchorView(editorInfo)
                    }
                    AppShell.applyInsets(snackbar)
                    snackbar.show()
                }
                permissionState = BoostBlockReason.UNSUPPORTED
                boostStarting = false
                updateBoostButton()
                return
            }
            val overlayContext = this.context
            val overlayGranted = overlayContext != null && Settings.canDrawOverlays(overlayContext)
            // Opens the overlay settings; onResume clears PERMISSION_REQUIRED once the user grants
            // it.
            if (!overlayGranted) {
                requestOverlayPermission()
                permissionState = BoostBlockReason.PERMISSION_REQUIRED
                boostStarting = false
                updateBoostButton()
                return
            }
            try {
                // "media_projection" is the value of Context.MEDIA_PROJECTION_SERVICE.
                val mediaProjectionManager =
                    context.getSystemService("media_projection") as MediaProjectionManager
                val sdk = Build.VERSION.SDK_INT
                // Chooses the consent intent by SDK level, with the same thresholds that set
                // captureMode.
                val requestedIntent = if (sdk >= 37) {
                    // API 37+ - Use typed MediaProjection configs
                    val config = MediaProjectionConfig.createConfigForDefaultDisplay()
                    mediaProjectionManager.createScreenCaptureIntent(config)
                } else if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // API 34-36 - System handles source selection
                    mediaProjectionManager.createScreenCaptureIntent(
                        MediaProjectionConfig.createConfigForUserChoice()
                    )
                } else {
                    // API 29-33 - Legacy display capture
                    mediaProjectionManager.createScreenCaptureIntent()
                }
                // Returns with boostStarting still true and without starting the service here.
                projectionLauncher.launch(requestedIntent, null)
                return
            } catch (e: Exception) {
                Log.e(
                    "GameBoosterHomeFragment",
                    "continueBoostStartAfterCleaner: projection launch failed",
                    e
                )
            }
        }

        // Reached with frame generation off, or after a failed projection launch.
        BoostIntegration.startBoostService(context, null)
        boostStarting = false
        updateBoostButton()
    }

    /**
     * Unchecks the storage toggle when all-files access (Android 11+) is missing.
     */
    fun syncStoragePermissionSwitch() {
        // Below Android 11 the permission counts as held. This only unchecks the switch, never
        // checks it, and it always ends by refreshing the button.
        val binding = viewBinding ?: return
        val hasPermission =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()
        if (!hasPermission) {
            val switchToSync = binding.authorizeStorage as Switch
            if (switchToSync.isChecked) {
                switchUpdater.setCheckedSilently(switchToSync, false)
            }
        }
        updateBoostButton()
    }

    /**
     * Returns true only when access is already held; after opening a settings screen it returns
     * false, and the result is picked up in onResume. While a request is pending, a call 800 ms
     * after the last launch returns false without relaunching, but one after 1500 ms relaunches.
     */
    fun requestAllFilesAccess(): Boolean {
        val launcher = allFilesPermissionLauncher
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) {
            allFilesRequestPending = false
            return true
        }
        val now = SystemClock.elapsedRealtime()
        if (allFilesRequestPending && now - lastAllFilesRequestTime < MIN_PROMPT_INTERVAL_MS) {
            return false
        }
        // With no context, returns false without marking a request pending.
        val ctx = context ?: return false
        allFilesRequestPending = true
        lastAllFilesRequestTime = now

        // API 30+ - Request MANAGE_ALL_FILES_ACCESS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Three screens are tried in order: the app's own all-files page, the general
            // all-files list, then app details through DeviceUtils.
            var appDetails = Intent(
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
            )
            var uri = Uri.parse("package:" + ctx.packageName)
            appDetails.data = uri
            val intent2 = Intent(
                Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
            )
            val intent3 = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Objects.requireNonNull(
                    Uri.parse("package:" + ctx.packageName)
                )
            )
            var opened = false
            try {
                launcher.launch(appDetails, null)
                opened = true
            } catch (_: Throwable) {
            }
            if (!opened) {
                try {
                    launcher.launch(intent2, null)
                    opened = true
                } catch (_: Throwable) {
                }
            }
            if (!opened) {
                opened = DeviceUtils.startActivitySafely(
                    this@GameBoosterHomeFragment,
                    intent3
                )
            }
            // Nothing opened, so the pending flag is cleared and the next call is not held back by
            // the interval.
            if (!opened) {
                allFilesRequestPending = false
                return false
            }
            return false
        } else {
            val activity = requireActivity()
            val missing = StoragePermissions.missingPermissions()
            if (missing.isNotEmpty()) {
                ReceiverRegistrar.requestPermissions(
                    activity,
                    missing,
                    2
                )
                // Will re-evaluate permissions in onResume.
            }
            return false
        }
    }

    /**
     * Same pattern as requestAllFilesAccess: true only if overlays are already allowed. It tries
     * the app-specific overlay page, then the general one, and returns false after opening either.
     */
    fun requestOverlayPermission(): Boolean {
        val launcher = overlayPermissionLauncher
        val ctx = context
        if (ctx != null && Settings.canDrawOverlays(ctx)) {
            overlayRequestPending = false
            return true
        }
        val now = SystemClock.elapsedRealtime()
        if (overlayRequestPending && now - lastOverlayRequestTime < MIN_PROMPT_INTERVAL_MS) {
            return false
        }
        val contextOverlay = context ?: return false
        overlayRequestPending = true
        lastOverlayRequestTime = now
        val appDetails = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Objects.requireNonNull(
                Uri.parse("package:" + contextOverlay.packageName)
            )
        )
        val intent2 = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION
        )
        var success = false
        try {
            launcher.launch(appDetails, null)
            success = true
        } catch (_: Throwable) {
        }
        if (!success) {
            try {
                launcher.launch(intent2, null)
                success = true
            } catch (_: Throwable) {
            }
            // Both launches failed, so the pending flag is cleared and the next call may try again
            // at once.
            if (!success) {
                overlayRequestPending = false
                return false
            }
        }
        return false
    }

    companion object {
        /**
         * Minimum gap, in elapsedRealtime milliseconds, before a pending permission screen may be
         * opened again.
         */
        private const val MIN_PROMPT_INTERVAL_MS = 1200L
    }
}
