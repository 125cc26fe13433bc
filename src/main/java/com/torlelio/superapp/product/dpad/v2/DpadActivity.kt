/*
 * Hosts a TV remote screen inside an app shell, with D-pad, volume, mute, power, keyboard,
 * touchpad and quick search controls whose clicks and touches go to small listener objects that
 * call back into this activity and its DpadViewModel. A ConnectionState read from
 * viewModel.connection.state drives updateControls, which turns it into flags for stateListener,
 * and renderDiscovery, which redraws the discovery dialog while it is showing. onCreate can finish
 * early before binding and toolbarManager exist, so the menu and destroy paths guard against that.
 * Dialogs are kept in fields so later calls can reuse or replace them and onDestroy can dismiss
 * every one.
 */
package com.torlelio.superapp.product.dpad.v2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.quanoro.tvsearch.R
import com.google.android.material.snackbar.Snackbar
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.nextui.component.TextInputLayout
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.product.dpad.protocol.DiscoveredTv
import com.torlelio.superapp.product.dpad.v2.touchpad.TouchpadView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlinx.coroutines.launch
import unnamed.AppInfo
import unnamed.AppPreferences
import unnamed.AppShell
import unnamed.ShellConfig as AppShellConfig
import unnamed.IconModern as BackNavigation
import unnamed.CloseNavigation
import unnamed.Colors
import unnamed.ConnectedState
import unnamed.ConnectionState
import unnamed.UiMode as DesignStyle
import unnamed.DeviceCapabilities
import unnamed.DeviceKeys
import unnamed.DeviceUtils as DeviceType
import unnamed.DialogDismissListener
import unnamed.DisconnectedState
import unnamed.DiscoveryShowListener
import unnamed.DpadActivityJob
import unnamed.DpadActivityListener
import unnamed.DpadClickListener
import unnamed.DpadFeatures
import unnamed.DpadHost
import unnamed.DpadRunnable
import unnamed.DpadStateListener
import unnamed.DpadViewModel
import unnamed.DpadViewModelJob
import unnamed.FailedState
import unnamed.FeatureFlags
import unnamed.IdleState
import unnamed.InsetSides
import unnamed.InsetTarget
import unnamed.InsetsHelper
import unnamed.ItemClickListener
import unnamed.PairCodeState
import unnamed.PairingState
import unnamed.Permissions
import unnamed.PremiumFeatures
import unnamed.ReconnectingState
import unnamed.RepeatJobHolder
import unnamed.RepeatTouchListener
import unnamed.SavedDeviceActionListener
import unnamed.ScanningState
import unnamed.ScreenMode
import unnamed.SnackbarAnchors
import unnamed.StopEvent
import unnamed.SurfaceStyle
import unnamed.SurfaceStyler
import unnamed.TextInputShowListener
import unnamed.ThemeAttrs
import unnamed.LayoutSpec as ToolbarLayout
import unnamed.ToolbarManager
import unnamed.AppShellSpec as ToolbarSpec
import unnamed.ToolbarState as ToolbarTitle
import unnamed.TouchpadPaneJob
import unnamed.TouchpadSensitivity
import unnamed.V2ActivityMainDpadBinding
import unnamed.ViewModelFactoryProducer
import unnamed.VolumeDownCapability
import unnamed.VolumeDownCommand
import unnamed.VolumeUpCapability
import unnamed.VolumeUpCommand
import android.widget.TextView as AndroidTextView

/**
 * Screen that hosts the remote controls; it is also a DpadHost and the owner that
 * ItemClickListener reports picked TVs to through onItemClick.
 */
class DpadActivity : BaseActivity(), DpadHost, ItemClickListener.Owner {
    /**
     * Set only after every required view is found in onCreate; onDestroy checks isInitialized
     * because onCreate returns before this when the feature flag is off.
     */
    lateinit var binding: V2ActivityMainDpadBinding
    /**
     * Shell that supplies the toolbar, the main, content and root containers, and snackbar
     * styling; it must be inflated before the layout is added to its content container.
     */
    lateinit var appShell: AppShell
    /**
     * Created in onCreate after binding, so it does not exist when onCreate finished early;
     * onCreateOptionsMenu avoids touching it in that case.
     */
    lateinit var toolbarManager: ToolbarManager
    /**
     * Held so showDiscoveryDialog can reuse a dialog that is still showing, renderDiscovery can
     * redraw it, and onDestroy can dismiss it.
     */
    var discoveryDialog: AlertDialog? = null
    var settingsDialog: AlertDialog? = null
    /**
     * Holds text input dialog between showTextInputDialog calls; a new call dismisses the old one
     * before building another.
     */
    var pendingValue: String? = null
    var textInputDialog: AlertDialog? = null
    var pairingDialog: AlertDialog? = null
    /**
     * Receives connection, input, support and saved flags from updateControls; when null,
     * updateControls computes them and drops the result.
     */
    var stateListener: DpadStateListener? = null
    /**
     * Passed to stateListener as its second flag on every updateControls call.
     */
    var inputActive = false
    var pairingPending = false
    /**
     * Set in onCreate only on a fresh start when a permission prompt was actually launched; in
     * that case the startup runnable is not posted.
     */
    var permissionRequested = false
    override val isFullscreenContent = true
    override val uiMode: DesignStyle = DesignStyle.MODERN
    /**
     * Lazily created through a factory producer and kept by the platform across configuration
     * changes, so state such as the connection survives rotation.
     */
    val viewModel: DpadViewModel by viewModels(factoryProducer = ViewModelFactoryProducer(23))
    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the activity is started; results go to a DpadActivityListener for this activity.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), DpadActivityListener(this))
    override val hasToolbar = true
    override val hasWallpaper = true
    /**
     * True whenever the running package name is not the literal shown; the same literal also picks
     * the back icon over the close icon in onCreate.
     */
    override val isStandaloneApp: Boolean get() = !AppInfo.packageName(this).equals("com.example.superapp")

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // With the feature flag off the activity finishes at once, leaving binding, appShell and
        // toolbarManager uninitialized for the rest of its life.
        if (!(FeatureFlags.read(DpadFeatures.enabled) as Boolean)) {
            finish()
            return
        }
        // Uses a copy of the shared shell config with only the wallpaper replaced, so the
        // companion value itself is not changed.
        this.appShell = this.inflateScreen(APP_SHELL_CONFIG.copy(wallpaper = R.drawable.abstract_wallpaper_01))
        val group = this.appShell.contentContainer()
        // Inflated with the container as parent but not attached, so the layout gets that parent's
        // layout params; it is then added by hand.
        val view = layoutInflater.inflate(R.layout.v2_activity_main_dpad, group, false)
        group.addView(view)
        // A missing view aborts with the resource name of the first id that could not be found.
        var missingId = R.id.back
        this.binding = run bind@{
            val back = ViewBindings.findChildViewById<GlassCardLayout>(view, R.id.back)
            if (back != null) {
                missingId = R.id.connect_info
                val connectInfo = ViewBindings.findChildViewById<TextView>(view, R.id.connect_info)
                if (connectInfo != null) {
                    missingId = R.id.connect_info_card
                    val connectInfoCard = ViewBindings.findChildViewById<GlassCardLayout>(view, R.id.connect_info_card)
                    if (connectInfoCard != null) {
                        missingId = R.id.content
                        val content = ViewBindings.findChildViewById<LinearLayout>(view, R.id.content)
                        if (content != null) {
                            missingId = R.id.dpad
                            // The dpad view must be present for binding to succeed, but only its
                            // presence is checked and it is not passed into the binding.
                            if (ViewBindings.findChildViewById<GlassCardLayout>(view, R.id.dpad) != null) {
                                missingId = R.id.home
                                val home = ViewBindings.findChildViewById<GlassCardLayout>(view, R.id.home)
                                if (home != null) {
                                    missingId = R.id.keyboard
                                    val keyboard = ViewBindings.findChildViewById<GlassCardLayout>(view, R.id.keyboard)
                                    if (keyboard != null) {
                                        missingId = R.id.mute
                                        val mute = ViewBindings.findChildViewById<GlassCardLayout>(view, R.id.mute)
                                        if (mute != null) {
                                            missingId = R.id.power
                                            val power = ViewBindings.findChildViewById<GlassCardLayout>(view, R.id.power)
                                            if (power != null) {
                                                missingId = R.id.quick_search
                                                val quickSearch = ViewBindings.findChildViewById<GlassCardLayout>(view, R.id.quick_search)
                                                if (quickSearch != null) {
                                                    missingId = R.id.quick_search_premium_badge
                                                    val quickSearchPremiumBadge = ViewBindings.findChildViewById<ShapeableImageView>(view, R.id.quick_search_premium_badge)
                                                    if (quickSearchPremiumBadge != null) {
                                                        missingId = R.id.touchpad
                                                        val touchpad = ViewBindings.findChildViewById<TouchpadView>(view, R.id.touchpad)
                                                        if (touchpad != null) {
                                                            // The touchpad pane is looked up without updating
                                                            // missingId or a null check, so its absence does not
                                                            // abort; the binding and later code treat it as
                                                            // optional.
                                                            val touchpadPane = ViewBindings.findChildViewById<FrameLayout>(view, R.id.touchpad_pane)
                                                            missingId = R.id.touchpad_settings
                                                            val touchpadSettings = ViewBindings.findChildViewById<ShapeableImageView>(view, R.id.touchpad_settings)
                                                            if (touchpadSettings != null) {
                                                                missingId = R.id.volume_down
                                                                val volumeDown = ViewBindings.findChildViewById<GlassCardLayout>(view, R.id.volume_down)
                                                                if (volumeDown != null) {
                                                                    missingId = R.id.volume_up
                                                                    val volumeUp = ViewBindings.findChildViewById<GlassCardLayout>(view, R.id.volume_up)
                                                                    if (volumeUp != null) {
                                                                        // The root is cast to ScrollView, so the layout's
                                                                        // top-level element must be a ScrollView or this
                                                                        // throws ClassCastException.
                                                                        return@bind V2ActivityMainDpadBinding(
                                                                            view as ScrollView, back, connectInfo,
                                                                            connectInfoCard, content, home, keyboard, mute,
                                                                            power, quickSearch, quickSearchPremiumBadge, touchpad,
                                                                            touchpadPane, touchpadSettings, volumeDown, volumeUp
                                                                        )
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when one lookup returned null; missingId then still names that view,
            // for example the keyboard id if home was found but keyboard was not.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        this.toolbarManager = ToolbarManager(this)
        // Insets are applied only off TV; on API 30 and later the top inset goes to the main
        // container and the bottom inset to the content column, below that the main container
        // takes all sides.
        if (!DeviceType.isTv(this)) {
            if (Build.VERSION.SDK_INT >= 30) {
                InsetsHelper.apply(
                    InsetTarget(this.appShell.mainContainer(), InsetSides.TOP_ONLY),
                    InsetTarget(this.binding.content, InsetSides.BOTTOM_ONLY)
                )
            } else {
                InsetsHelper.apply(InsetTarget(this.appShell.mainContainer(), InsetSides.FULL))
            }
        }
        // Attaching happens after binding so the shell can work with the already added content.
        this.appShell.attach(this)
        // The navigation icon is the back icon only when the package name equals the literal also
        // used by isStandaloneApp, otherwise the close icon.
        val toolbarTitle = ToolbarTitle(
            getString(R.string.dpad_app_name),
            icon = if (AppInfo.packageName(this).equals("com.example.superapp")) BackNavigation else CloseNavigation,
        )
        this.appShell.applySpec(ToolbarSpec(toolbarTitle))
        // Each tappable card gets its own DpadClickListener carrying this activity and an integer
        // that selects its action inside that listener.
        this.binding.connectInfoCard.setOnClickListener(DpadClickListener(this, 7))
        this.binding.keyboard.setOnClickListener(DpadClickListener(this, 8))
        this.binding.power.setOnClickListener(DpadClickListener(this, 9))
        this.binding.home.setOnClickListener(DpadClickListener(this, 0))
        this.binding.back.setOnClickListener(DpadClickListener(this, 1))
        this.binding.mute.setOnClickListener(DpadClickListener(this, 2))
        // Volume buttons use touch listeners rather than clicks, each with its own new
        // RepeatJobHolder, so the up and down buttons never share one holder.
        this.binding.volumeUp.setOnTouchListener(RepeatTouchListener(this, VolumeUpCapability, RepeatJobHolder(), VolumeUpCommand))
        this.binding.volumeDown.setOnTouchListener(RepeatTouchListener(this, VolumeDownCapability, RepeatJobHolder(), VolumeDownCommand))
        // Sensitivity is stored as an enum name; a stored name matching no TouchpadSensitivity
        // entry falls back to NORMAL instead of failing.
        val savedSensitivity = AppPreferences.getString("dpad_touchpad_sensitivity", "NORMAL")
        this.binding.touchpad.setSensitivity(
            TouchpadSensitivity.entries.firstOrNull { it.name == savedSensitivity } ?: TouchpadSensitivity.NORMAL
        )
        // Haptics default to on when the preference has never been written.
        this.binding.touchpad.setHapticsEnabled(AppPreferences.getBoolean("dpad_touchpad_haptics", true))
        // The touchpad gets a separate DpadActivityListener instance from the one passed to the
        // permission launcher.
        this.binding.touchpad.setListener(DpadActivityListener(this))

        SurfaceStyler.applyStyle(this.binding.touchpadSettings, SurfaceStyle.BUTTON_ICON)
        this.binding.touchpadSettings.setOnClickListener(DpadClickListener(this, 4))
        // 0 and 8 are View.VISIBLE and View.GONE; the premium flag is read once here, so a later
        // flag change does not show or hide the card until the activity is recreated.
        this.binding.quickSearch.setVisibility(if (isQuickSearchEnabled()) 0 else 8)
        this.binding.quickSearch.setOnClickListener(DpadClickListener(this, 3))
        // Jobs launched in lifecycleScope are cancelled when the activity is destroyed.
        lifecycleScope.launch(block = DpadActivityJob(this, null, 3))
        val touchpadPane = this.binding.touchpadPane
        // This job only starts when the optional touchpad pane exists in the inflated layout.
        if (touchpadPane != null) {
            lifecycleScope.launch(block = TouchpadPaneJob(this, touchpadPane, null, 1))
        }
        // A null bundle means a fresh start rather than a restore after recreation.
        if (bundle == null) {
            // If a prompt was launched, the startup runnable is skipped and permissionRequested
            // records that a prompt is pending.
            if (this.requestMissingPermissions()) {
                this.permissionRequested = true
            } else {
                // Posting to the root view defers the runnable until the current message finishes,
                // after the layout has been added.
                this.binding.root.post(DpadRunnable(this, 0))
            }
            return
        }
        // On a restore the permissions are asked for again if still missing, but the result is
        // ignored and the startup runnable is not posted.
        this.requestMissingPermissions()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // finish() in onCreate leaves toolbarManager uninitialized, so reading it here would
        // throw; returning false shows no menu instead.
        if (this.isFinishing()) {
            return false
        } else {
            this.toolbarManager.createMenu(menu)
            return true
        }
    }

    /**
     * Every open dialog is dismissed before the activity window goes away so none is left attached
     * to a destroyed activity.
     */
    override fun onDestroy() {
        val pairing = this.pairingDialog
        if (pairing != null) {
            pairing.dismiss()
        }
        val discovery = this.discoveryDialog
        if (discovery != null) {
            discovery.dismiss()
        }
        val settings = this.settingsDialog
        if (settings != null) {
            settings.dismiss()
        }
        val textInput = this.textInputDialog
        if (textInput != null) {
            textInput.dismiss()
        }
        // The cleanup job runs only when the activity is really finishing, not on a configuration
        // change, and only if binding was created.
        if (this.isFinishing()) {
            if (this::binding.isInitialized) {
                val model = this.viewModel
                // Launched in the view model's own scope, not lifecycleScope, which is being
                // cancelled as this activity is destroyed.
                model.viewModelScope.launch(block = DpadViewModelJob(model, null, 0))
            }
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu ids the toolbar manager handles stop here; any others fall through to the base
        // activity.
        if (this.toolbarManager.onItemSelected(item.getItemId())) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The flag is checked again on every resume, so turning it off while the activity is in
        // the background finishes it on return.
        if (FeatureFlags.read(DpadFeatures.enabled) as Boolean) {
            ScreenMode.apply(this, false)
        } else {
            finish()
        }
    }

    override fun onStop() {
        val model = this.viewModel
        // The counter is incremented before StopEvent is posted, so anything handling the event
        // sees the new count.
        model.stopCounter.incrementAndGet()
        model.events.post(StopEvent)
        super.onStop()
    }

    /**
     * Builds a new discovery dialog only when none exists or the previous one is no longer
     * showing; otherwise the call does nothing and the open dialog keeps its content.
     */
    fun showDiscoveryDialog(refreshOnShow: Boolean) {
        // The state is read once here and passed both to the show listener and to the first
        // render.
        val state = this.viewModel.connection.state.value
        val current: Dialog? = this.discoveryDialog
        if (current == null || !current.isShowing()) {
            val content = this.getLayoutInflater().inflate(R.layout.v2_dialog_dpad_discovery, null as ViewGroup?)
            val dialog = AlertDialogBuilder(this)
                .setTitle(R.string.dpad_action_select_tv)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null as DialogInterface.OnClickListener?)
                .setPositiveButton(R.string.retry_btn, null as DialogInterface.OnClickListener?)
                .create()
            // The show listener receives the dialog, the refreshOnShow flag and the captured
            // state, so work that needs the shown dialog runs there.
            dialog.setOnShowListener(DiscoveryShowListener(dialog, refreshOnShow, state, this))
            dialog.setOnDismissListener(DialogDismissListener(this, 3))
            this.discoveryDialog = dialog
            dialog.show()
            // Called after show() because renderDiscovery returns without drawing unless the
            // dialog is showing.
            this.renderDiscovery(state)
        }
    }

    /**
     * Turns a ConnectionState into four flags for stateListener: connected, the current
     * inputActive value, supported and saved.
     */
    fun updateControls(state: ConnectionState) {
        val connected = state is ConnectedState
        val connectedState = if (connected) state as ConnectedState else null
        // Unsupported when the connected device lacks capability bit 0x200.
        val supported = connectedState == null || (connectedState.capabilities and 0x200) == 512
        val device = (state as? ConnectedState)?.device
        val deviceId = device?.id()
        // False when not connected or when the connected device has no id; otherwise asks the view
        // model's device store.
        val saved = deviceId != null && this.viewModel.deviceStore.isSaved(deviceId)
        this.stateListener?.onStateChanged(connected, this.inputActive, supported, saved)
    }

    /**
     * Returns true only when a permission prompt was launched, and false on TV or when every
     * needed permission is already granted.
     */
    fun requestMissingPermissions(): Boolean {
        if (DeviceType.isTv(this)) {
            return false
        }
        val sdk = Build.VERSION.SDK_INT
        // On API 33 and later nearby Wi-Fi devices is needed, plus local network access from API
        // 37; older versions ask for fine and coarse location instead.
        val permissions: List<String> = if (sdk >= 33) {
            buildList {
                if (sdk >= 37) {
                    add("android.permission.ACCESS_LOCAL_NETWORK")
                }
                add("android.permission.NEARBY_WIFI_DEVICES")
            }
        } else {
            listOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
        }
        // Only ungranted permissions are requested; for example on API 34 with nearby Wi-Fi
        // devices already granted the list stays empty and no prompt appears.
        val list = ArrayList<String>()
        for (next in permissions) {
            if (!Permissions.isGranted(this, next)) {
                list.add(next)
            }
        }
        return if (list.isEmpty()) {
            false
        } else {
            this.permissionLauncher.launch(list.toTypedArray<String>(), null)
            true
        }
    }

    /**
     * Requires a connected device, otherwise shows a snackbar and builds no dialog; isQuickSearch
     * changes only the title and hint, not the positive button label.
     */
    fun showTextInputDialog(isQuickSearch: Boolean = false) {
        if (this.viewModel.connection.state.value !is ConnectedState) {
            this.showSnackbar(this.getString(R.string.dpad_error_connect_first))
            return
        }
        // Any previous text input dialog is dismissed first, so at most one is held in
        // textInputDialog.
        val previous = this.textInputDialog
        if (previous != null) {
            previous.dismiss()
        }
        val content = this.getLayoutInflater().inflate(R.layout.v2_dialog_dpad_text_input, null as ViewGroup?)
        val inputLayout = content.findViewById<TextInputLayout>(R.id.text_input_layout)
        val input = content.findViewById<TextInputEditText>(R.id.text_input)
        // The fields are reset because each dialog starts with empty text and no error; the cursor
        // is then placed at the end, which is position 0 after clearing.
        inputLayout.setError(null)
        input.setText("")
        input.setSelection(input.getText()?.length ?: 0)
        if (isQuickSearch) {
            inputLayout.setHint(this.getString(R.string.dpad_quick_search_search_hint))
        }
        val dialog = AlertDialogBuilder(this)
            .setTitle(if (isQuickSearch) R.string.dpad_quick_search_search else R.string.dpad_action_send_text)
            .setView(content)
            .setPositiveButton(R.string.dpad_action_send_text, null as DialogInterface.OnClickListener?)
            .setNegativeButton(R.string.close_btn, null as DialogInterface.OnClickListener?)
            .create()
        dialog.setOnShowListener(TextInputShowListener(dialog, input, inputLayout, this, isQuickSearch))
        dialog.setOnDismissListener(DialogDismissListener(this, 1))
        this.textInputDialog = dialog
        dialog.show()
    }

    /**
     * Shows a long snackbar on the shell's root container, anchored above a view when
     * SnackbarAnchors finds one, with the shell's message bar styling.
     */
    fun showSnackbar(s: String) {
        val viewGroup = this.appShell.rootContainer()
        val snackbar = Snackbar.make(viewGroup, s, Snackbar.LENGTH_LONG)
        val anchor = SnackbarAnchors.findAnchor(viewGroup)
        if (anchor != null) {
            snackbar.setAnchorView(anchor)
        }
        AppShell.styleMessageBar(snackbar)
        snackbar.show()
    }

    /**
     * Returns true when not connected, so callers are blocked only when a connected device fails
     * check; then it shows the capability-unavailable snackbar and returns false.
     */
    fun requireCapability(check: (DeviceCapabilities) -> Boolean): Boolean {
        val obj = this.viewModel.connection.state.value as? ConnectedState
        if (obj != null && !(check(DeviceCapabilities(obj.capabilities)) as Boolean)) {
            val string = this.getString(R.string.dpad_capability_unavailable)
            this.showSnackbar(string)
            return false
        } else {
            return true
        }
    }

    /**
     * Redraws the discovery dialog for state, but only while it is showing and only if every
     * expected child view is found; any missing view makes the call return silently.
     */
    fun renderDiscovery(state: ConnectionState) {
        val dialog = this.discoveryDialog
        if (dialog != null && dialog.isShowing()) {
            val progress: View? = dialog.findViewById<View>(R.id.discovery_progress)
            if (progress != null) {
                val message: AndroidTextView? = dialog.findViewById<TextView>(R.id.discovery_message)
                if (message != null) {
                    val savedTitle: View? = dialog.findViewById<TextView>(R.id.discovery_saved_title)
                    if (savedTitle != null) {
                        val savedList: LinearLayout? = dialog.findViewById<LinearLayout>(R.id.saved_device_list_container)
                        if (savedList != null) {
                            val disconnectButton: View? = dialog.findViewById<Button>(R.id.discovery_disconnect_button)
                            if (disconnectButton != null) {
                                val listTitle: View? = dialog.findViewById<TextView>(R.id.discovery_list_title)
                                if (listTitle != null) {
                                    val deviceList: LinearLayout? = dialog.findViewById<LinearLayout>(R.id.device_list_container)
                                    if (deviceList != null) {
                                        val discovered = state.discoveredDevices()
                                        val saved = state.savedDevices()
                                        val discoveredEmpty = discovered.isEmpty()
                                        val savedEmpty = saved.isEmpty()
                                        // 0 is View.VISIBLE and 8 is View.GONE; the progress
                                        // indicator shows only when there are neither saved nor
                                        // discovered devices.
                                        progress.setVisibility(if (discoveredEmpty && savedEmpty) 0 else 8)
                                        savedTitle.setVisibility(if (!savedEmpty) 0 else 8)
                                        savedList.setVisibility(if (!savedEmpty) 0 else 8)
                                        // The disconnect button is visible only while connected,
                                        // and its listener is set again on every render.
                                        disconnectButton.setVisibility(if (state is ConnectedState) 0 else 8)
                                        listTitle.setVisibility(if (!discoveredEmpty) 0 else 8)
                                        deviceList.setVisibility(if (!discoveredEmpty) 0 else 8)
                                        disconnectButton.setOnClickListener(DpadClickListener(this, 6))
                                        // Scanning with a blank or null message and Idle choose
                                        // the same text; for example two saved and zero discovered
                                        // devices give the saved-only text, any discovered device
                                        // gives the select-device text, and none at all gives the
                                        // supporting text.
                                        message.setText(
                                            when (state) {
                                                is ReconnectingState -> this.getString(R.string.dpad_status_reconnecting, state.deviceName)
                                                is PairingState -> this.getString(R.string.dpad_status_pairing, state.deviceName)
                                                is PairCodeState -> this.getString(R.string.dpad_status_pair_code, state.code)
                                                is ConnectedState -> this.getString(R.string.dpad_status_connected, state.device.displayName())
                                                is FailedState -> state.message
                                                is DisconnectedState -> state.message
                                                is ScanningState -> {
                                                    val text = state.message
                                                    if (text != null && !text.isBlank()) text
                                                    else {
                                                        if (!savedEmpty && discoveredEmpty) this.getString(R.string.dpad_discovery_saved_only_text)
                                                        else if (!discoveredEmpty) this.getString(R.string.dpad_discovery_select_device)
                                                        else this.getString(R.string.dpad_discovery_supporting_text)
                                                    }
                                                }
                                                is IdleState -> {
                                                    if (!savedEmpty && discoveredEmpty) this.getString(R.string.dpad_discovery_saved_only_text)
                                                    else if (!discoveredEmpty) this.getString(R.string.dpad_discovery_select_device)
                                                    else this.getString(R.string.dpad_discovery_supporting_text)
                                                }
                                            }
                                        )
                                        // Rows are rebuilt only when the set of shown keys differs from the current devices.
                                        val shownSavedKeys = ArrayList<String>()
                                        // Children whose tag is not a String are left out of the
                                        // shown keys.
                                        for (index in 0 until savedList.childCount) {
                                            val tag: Any? = savedList.getChildAt(index).tag
                                            var key: String? = null
                                            if (tag is String) {
                                                key = tag
                                            }
                                            if (key != null) {
                                                shownSavedKeys.add(key)
                                            }
                                        }

                                        val shownSaved = shownSavedKeys.toSet()
                                        val savedKeys = ArrayList<String>(saved.size)
                                        for (device in saved) {
                                            savedKeys.add(DeviceKeys.savedKey(device))
                                        }

                                        // Compared as sets, so a new order of the same devices or
                                        // a duplicated key does not trigger a rebuild; shown keys
                                        // a and b against saved devices b and a keep the existing
                                        // rows.
                                        if (shownSaved != savedKeys.toSet()) {
                                            savedList.removeAllViews()
                                            for (device in saved) {
                                                val item = this.getLayoutInflater().inflate(R.layout.v2_dialog_dpad_saved_device_item, savedList, false)
                                                item.tag = DeviceKeys.savedKey(device)
                                                item.findViewById<TextView>(R.id.device_name).text = device.displayName()
                                                item.findViewById<TextView>(R.id.device_host).text = this.getString(R.string.dpad_saved_device_details, device.host(), device.port())
                                                // Each saved row gets two listeners for its device,
                                                // reconnect and forget, told apart by the trailing
                                                // integer.
                                                item.findViewById<Button>(R.id.device_reconnect).setOnClickListener(SavedDeviceActionListener(this, device, 0))
                                                item.findViewById<Button>(R.id.device_forget).setOnClickListener(SavedDeviceActionListener(this, device, 1))
                                                savedList.addView(item)
                                            }
                                        }

                                        // An empty discovered list clears its rows and ends the
                                        // render, so the set comparison below runs only when
                                        // devices were found.
                                        if (discoveredEmpty) {
                                            deviceList.removeAllViews()
                                            return
                                        }

                                        val shownDiscoveredKeys = ArrayList<String>()
                                        for (index in 0 until deviceList.childCount) {
                                            val tag: Any? = deviceList.getChildAt(index).tag
                                            var key: String? = null
                                            if (tag is String) {
                                                key = tag
                                            }
                                            if (key != null) {
                                                shownDiscoveredKeys.add(key)
                                            }
                                        }

                                        val shownDiscovered = shownDiscoveredKeys.toSet()
                                        val discoveredKeys = ArrayList<String>(discovered.size)
                                        for (device in discovered) {
                                            discoveredKeys.add(DeviceKeys.discoveredKey(device))
                                        }

                                        // Same set rule as for saved devices: matching keys leave
                                        // the current rows untouched.
                                        if (shownDiscovered == discoveredKeys.toSet()) {
                                            return
                                        }

                                        deviceList.removeAllViews()
                                        for (device in discovered) {
                                            val item = this.getLayoutInflater().inflate(R.layout.v2_dialog_dpad_device_item, deviceList, false)
                                            item.tag = DeviceKeys.discoveredKey(device)
                                            (item.findViewById<TextView>(R.id.device_name)).text = device.name
                                            (item.findViewById<TextView>(R.id.device_host)).text = device.host
                                            // Accent colours are resolved from theme attributes
                                            // per row, then used as the card background and the
                                            // text colour for name and host.
                                            val accentColor = Colors.resolve(item.getContext(), ThemeAttrs.resolve(item, R.attr.appAccentColor))
                                            val onAccentColor = Colors.resolve(item.getContext(), ThemeAttrs.resolve(item, R.attr.appAccentOnColor))
                                            // The row layout's root must be a GlassCardLayout or
                                            // this cast throws.
                                            val card = item as GlassCardLayout
                                            card.setCardBackgroundColor(accentColor)
                                            card.setStrokeWidth(0)
                                            (card.findViewById<TextView>(R.id.device_name)).setTextColor(onAccentColor)
                                            (card.findViewById<TextView>(R.id.device_host)).setTextColor(onAccentColor)
                                            // Tapping a discovered row hands its device to an
                                            // ItemClickListener owned by this activity.
                                            item.setOnClickListener(ItemClickListener(this, device, 19))
                                            deviceList.addView(item)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** A found TV was picked in the TV list. */
    override fun onItemClick(kind: Int, item: Any?) {
        // The kind argument is ignored; item must be a DiscoveredTv or the cast throws
        // ClassCastException before any connection starts.
        this.viewModel.connection.connect(item as DiscoveredTv)
    }

    companion object {
        /**
         * Shell config shared by every instance; onCreate copies it with a wallpaper rather than
         * changing it.
         */
        val APP_SHELL_CONFIG = AppShellConfig(
            ToolbarLayout(R.layout.v2_container_app_toolbar_lite, R.id.widget_toolbar)
        )
        /**
         * Matches exactly six uppercase hexadecimal characters: 0A1B2C matches, while 0a1b2c and
         * 0A1B2 do not.
         */
        val PAIR_CODE_PATTERN = Regex("^[0-9A-F]{6}$")

        @JvmStatic
        fun isQuickSearchEnabled(): Boolean = FeatureFlags.read(PremiumFeatures.quickSearch) as Boolean

        // Dims a control when its feature is explicitly unavailable.
        @JvmStatic
        fun applyEnabledAlpha(view: View, enabled: Boolean?) {
            // Only an explicit false dims; true and null both give full opacity 1.0.
            view.setAlpha(if (enabled == false) 0.4f else 1.0f)
        }
    }
}
