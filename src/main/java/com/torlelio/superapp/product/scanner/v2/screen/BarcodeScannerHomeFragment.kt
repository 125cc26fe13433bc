/*
 * Runs a camera code-scanner screen. It inflates the layout, wires its buttons to the
 * activity-scoped ScannerViewModel, and redraws the torch, zoom, result card and status card from
 * the model's uiState flow. Camera start is gated by checkCameraPermission, which runs on each
 * resume and prompts for CAMERA only while permissionRequested is false; that flag is kept across
 * recreation through the saved state. Setup runs in order: onCreate binds the model to the host,
 * onCreateView builds the binding and camera placeholder, onViewCreated attaches listeners and the
 * state collector, then onResume runs. The binding is non-null only between onCreateView and
 * onDestroyView.
 */
package com.torlelio.superapp.product.scanner.v2.screen

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.google.android.material.snackbar.Snackbar
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.CardView
import com.torlelio.nextui.component.TextView
import java.io.Serializable
import java.util.Locale
import com.torlelio.nextui.component.LinearProgressIndicator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.ImageView
import com.quanoro.tvsearch.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppRuntime
import unnamed.BaseFragment
import unnamed.CameraLayer
import unnamed.CameraState
import unnamed.HostHelper
import unnamed.LensMode
import unnamed.MenuAction
import unnamed.MenuOption
import unnamed.ModelStatus
import unnamed.PendingResult
import unnamed.PermissionChecks
import unnamed.RecognitionResult
import unnamed.ScannerHomeBinding
import unnamed.ScannerOverlayListener
import unnamed.ScannerViewModel
import unnamed.SnackbarStyle
import unnamed.TargetLanguage
import unnamed.ViewAnchors

class BarcodeScannerHomeFragment : BaseFragment() {
    /**
     * Construction throws IllegalStateException when AppRuntime.instance is null, so this fragment
     * can only be created once the application runtime exists.
     */
    init {
        if (AppRuntime.instance == null) {
            error("Application runtime is not initialized yet.")
        }
    }

    private val hostHelper = HostHelper(this)
    /**
     * The model is shared with the activity, so its jobs and state outlive this fragment's view
     * and must be cancelled by hand in onDestroy.
     */
    private val viewModel: ScannerViewModel by activityViewModels()
    /**
     * Starts at CHECKING, moves to PERMISSION_REQUIRED when the user denies the permission, and
     * returns to CHECKING when a check or request starts or the view is destroyed.
     */
    private val cameraState = MutableStateFlow(CameraState.CHECKING)
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is started. The pending flag is cleared first so the recursive
     * checkCameraPermission call on grant does not return early.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()) { granted ->
        permissionRequestLaunched = false
        if (granted) {
            checkCameraPermission()
        } else {
            cameraState.value = CameraState.PERMISSION_REQUIRED
        }
    }
    /**
     * GetContent hands back null when the user cancels the picker, so only a chosen Uri reaches
     * openGalleryImage.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.openGalleryImage(it) }
    }
    /**
     * Becomes true once the system permission dialog has been launched; it is saved and restored
     * so a recreated fragment does not prompt again.
     */
    private var permissionRequested = false
    /**
     * Stops onResume from starting the camera again while one is running; reset in onDestroyView
     * because the camera is started with the view lifecycle owner.
     */
    private var cameraStarted = false

    /**
     * Tracks whether the camera permission request has been launched and its result is pending.
     */
    private var permissionRequestLaunched = false
    private var pendingResult: PendingResult? = null
    private var lastScannedText: String? = null
    private var binding: ScannerHomeBinding? = null
    /**
     * Set only when the activity provides a shared camera layer; otherwise the placeholder lives
     * inside this layout's camera frame.
     */
    private var cameraLayer: CameraLayer? = null
    private var cameraPlaceholderView: View? = null
    private var galleryButton: Button? = null
    /**
     * Pairs the view a layout listener was added to with that listener, so onDestroyView can
     * remove it.
     */
    private var bottomBarWatcher: Pair<View, View.OnLayoutChangeListener>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation savedInstanceState is null, the comparison with true yields false, and
        // the permission prompt is allowed.
        permissionRequested = savedInstanceState?.getBoolean(
            STATE_PERMISSION_REQUESTED ) == true

        val model = viewModel
        model.host = hostHelper.host
        val state = model.modelState
        state.value.sourceLanguage
        state.update { it.copy(sourceLanguage = "en") }
        // Cancelling before relaunching keeps at most one download-observing job on the model,
        // even when the fragment is recreated over the same activity-scoped model.
        model.modelJob?.cancel()
        model.modelJob = model.viewModelScope.launch {
            model.observeModelDownloads()
        }
        // tryEmit does not suspend, so onCreate can request a refresh without a coroutine.
        model.refreshRequests.tryEmit(Unit)

        val savedState = requireContext().getSharedPreferences(
            LANGUAGE_STORE, Context.MODE_PRIVATE)
        val languageModel = viewModel

        // The stored values are read but not applied.
        savedState.getString(
            LANGUAGE_SOURCE_KEY,
            null)
        savedState.getString(
            LANGUAGE_TARGET_KEY,
            null)

        // The flag lives on the activity-scoped model, so the code below runs once per model
        // instance rather than once per fragment.
        if (languageModel.hasRestoredTargetLanguage) {
            return
        }
        languageModel.hasRestoredTargetLanguage = true
        languageModel.savedStateHandle.contains(
            LENS_TARGET_LANGUAGE_KEY)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.v2_fragment_scanner_home, container, false)
        // Looks up every required child; stops at the first one that is missing.
        var missingId = R.id.cameraView
        // The do-while(false) runs once; break@bind jumps past the return to the throw, and
        // missingId then still names the lookup that failed.
        bind@ do {
            val cameraView = ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: break@bind
            missingId = R.id.flashlight_toggle
            val flashlightToggle = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.language_bar
            // This view is required but not kept; the lookup only proves it is present.
            ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@bind
            missingId = R.id.lens_bottom_stack
            ViewBindings.findChildViewById<ScrollView>(view, missingId) ?: break@bind
            missingId = R.id.lens_center_slot
            ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: break@bind
            missingId = R.id.lens_control_row
            val lensControlRow = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@bind
            missingId = R.id.lens_original_chip
            val lensOriginalChip = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.lens_original_still
            val lensOriginalStill = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.lens_overlay
            val lensOverlay = ViewBindings.findChildViewById<LensOverlayView>(view, missingId) ?: break@bind
            missingId = R.id.lens_result_card
            val lensResultCard = ViewBindings.findChildViewById<CardView>(view, missingId) ?: break@bind
            missingId = R.id.lens_result_close
            val lensResultClose = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.lens_result_copy
            val lensResultCopy = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.lens_result_detail
            val lensResultDetail = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.lens_result_icon
            val lensResultIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: break@bind
            missingId = R.id.lens_result_primary
            val lensResultPrimary = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.lens_result_read_full
            val lensResultReadFull = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.lens_result_share
            val lensResultShare = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.lens_result_title
            val lensResultTitle = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.lens_result_warning
            val lensResultWarning = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.lens_settings_button
            val lensSettingsButton = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.lens_source_button
            val lensSourceButton = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.lens_stage
            val lensStage = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: break@bind
            missingId = R.id.lens_status_action
            val lensStatusAction = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.lens_status_card
            val lensStatusCard = ViewBindings.findChildViewById<CardView>(view, missingId) ?: break@bind
            missingId = R.id.lens_status_progress
            val lensStatusProgress =
                ViewBindings.findChildViewById<LinearProgressIndicator>(view, missingId) ?: break@bind
            missingId = R.id.lens_status_text
            val lensStatusText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@bind
            missingId = R.id.lens_still_image
            val lensStillImage = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: break@bind
            missingId = R.id.lens_target_button
            val lensTargetButton = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.one
            val one = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.snackbar_area
            ViewBindings.findChildViewById<Space>(view, missingId) ?: break@bind
            missingId = R.id.three
            val three = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.translate_controls
            val translateControls = ViewBindings.findChildViewById<Group>(view, missingId) ?: break@bind
            missingId = R.id.two
            val two = ViewBindings.findChildViewById<Button>(view, missingId) ?: break@bind
            missingId = R.id.zoom_controls
            val zoomControls = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@bind

            // Arguments are positional, so swapping two views of the same type would still compile
            // but bind the wrong widgets. The cast throws ClassCastException if the layout root is
            // not a CoordinatorLayout.
            val currentBinding = ScannerHomeBinding(
                view as CoordinatorLayout, cameraView,
                flashlightToggle, lensControlRow, lensOriginalChip, lensOriginalStill,
                lensOverlay, lensResultCard, lensResultClose, lensResultCopy, lensResultDetail,
                lensResultIcon, lensResultPrimary, lensResultReadFull, lensResultShare, lensResultTitle,
                lensResultWarning, lensSettingsButton, lensSourceButton, lensStage,
                lensStatusAction, lensStatusCard, lensStatusProgress, lensStatusText,
                lensStillImage, lensTargetButton, one, three,
                translateControls, two, zoomControls)
            binding = currentBinding
            // The placeholder is created with the view, and checkCameraPermission returns early
            // while it is null, so the camera cannot start before a view exists.
            cameraPlaceholderView = View(inflater.context)

            return currentBinding.root
        } while (false)
        // getResourceName returns the full package:type/entry name of the first missing id.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The model is activity-scoped, so its three jobs would keep running after this fragment is
     * gone unless cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        val model = viewModel
        val state = model.modelState
        model.modelJob?.cancel()
        model.modelJob = null
        model.analysisJob?.cancel()
        model.analysisJob = null
        model.translationJob?.cancel()
        model.translationJob = null
        // Once the download job is cancelled, a DOWNLOADING status would have nothing behind it,
        // so it is reset to IDLE.
        if (state.value.downloadStatus == ModelStatus.DOWNLOADING) {
            state.update { it.copy(downloadStatus = ModelStatus.IDLE) }
        }
        model.host = null
    }

    override fun onDestroyView() {
        // Only reached after a successful onCreateView, so the binding is set here.
        val currentBinding = binding!!
        currentBinding.lensOverlay.listener = null
        // The camera layer belongs to the activity and outlives this view, so the placeholder is
        // detached from it rather than destroyed with the layout.
        cameraLayer?.detach(cameraPlaceholderView)
        cameraLayer = null
        bottomBarWatcher?.let { watcher ->
            watcher.first.removeOnLayoutChangeListener(watcher.second)
        }
        bottomBarWatcher = null
        galleryButton?.setOnClickListener(null)
        galleryButton = null
        // The listeners above are removed before super.onDestroyView, while the views are still
        // reachable.
        super.onDestroyView()
        cameraPlaceholderView = null
        // Resetting these lets the next view restart the camera through onResume and
        // checkCameraPermission.
        cameraStarted = false
        cameraState.value = CameraState.CHECKING
        pendingResult = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Running the check on each resume covers returning from system settings with the
        // permission newly granted.
        checkCameraPermission()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the permission-prompt flag is saved; it is read back in onCreate.
        outState.putBoolean(STATE_PERMISSION_REQUESTED, permissionRequested)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The gallery button belongs to the activity layout, not this fragment's, so it may be
        // null and every use is null-safe.
        galleryButton = requireActivity().findViewById(R.id.lens_gallery_bar_button)

        val placeholder = cameraPlaceholderView
        if (placeholder != null) {
            val currentCameraLayer = requireActivity().findViewById<CameraLayer?>(
                R.id.lens_camera_layer)

            // With a shared layer, the placeholder moves into it and the layer follows this
            // layout's cameraView through the anchor's layout listener. detach(null) first drops
            // any previous attachment, and updateBounds is called once directly.
            if (currentCameraLayer != null) {
                cameraLayer = currentCameraLayer
                val anchor = binding!!.cameraView
                currentCameraLayer.detach(null)
                currentCameraLayer.previewView = placeholder
                currentCameraLayer.anchorView = anchor
                currentCameraLayer.addView(placeholder, FrameLayout.LayoutParams(0, 0))
                anchor.addOnLayoutChangeListener(currentCameraLayer.anchorLayoutListener)
                currentCameraLayer.updateBounds()
            } else {
                // Without a shared layer, the placeholder simply fills the camera frame.
                binding!!.cameraView.addView(placeholder, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

        val glassButtons = listOf(
            binding!!.flashlightToggle,
            binding!!.one,
            binding!!.two,
            binding!!.three,
            binding!!.lensSourceButton,
            binding!!.lensTargetButton,
            binding!!.lensSettingsButton,
            binding!!.lensOriginalChip,
            binding!!.lensOriginalStill,
            binding!!.lensStatusAction,
            binding!!.lensResultPrimary,
            binding!!.lensResultCopy,
            binding!!.lensResultShare,
            binding!!.lensResultClose,
            binding!!.lensResultReadFull,
        )
        // The glass effect is turned off on every listed button and, below, on both cards.
        for (button in glassButtons) {
            button.setLiquidGlassEnabled(false)
        }
        binding!!.lensStatusCard.setLiquidGlassEnabled(false)
        binding!!.lensResultCard.setLiquidGlassEnabled(false)

        // The torch and zoom buttons stay disabled and dimmed to 0.4 alpha until render sees
        // cameraReady.
        disableControls()
        val zoomEntries = getZoomControls()

        zoomEntries.forEach { (button , multiplier) ->
            button.text = getString(R.string.lens_zoom_ratio, multiplier.toInt())
            button.setOnClickListener {
                viewModel.setZoomRatio(multiplier)
            }
        }

        binding!!.flashlightToggle.setOnClickListener {
            viewModel.requestToggleFlashlight()
        }

        galleryButton?.setOnClickListener {
            galleryLauncher.launch("image/*")
        }

        binding!!.lensOriginalChip.setOnClickListener {
            viewModel.toggleShowOriginal()
        }

        binding!!.lensOriginalStill.setOnClickListener {
            viewModel.toggleShowOriginal()
        }

        binding!!.lensSourceButton.setOnClickListener {
            viewModel.requestSelectSourceForMode()
        }

        binding!!.lensTargetButton.setOnClickListener {
            viewModel.requestSelectTargetLanguage()
        }

        binding!!.lensSettingsButton.setOnClickListener {
            viewModel.requestOpenSettings()
        }

        binding!!.lensResultClose.setOnClickListener {
            viewModel.requestCloseResult()
        }

        binding!!.lensResultPrimary.setOnClickListener {
            viewModel.requestOpenResult()
        }

        binding!!.lensResultCopy.setOnClickListener {
            viewModel.requestCopyResult()
        }

        binding!!.lensResultShare.setOnClickListener {
            viewModel.requestShareResult()
        }

        val bottomBarIds = requireActivity().findViewById<View?>(R.id.lens_bottom_bar)
        val extraSpace = binding!!.lensStage
        val previousPosition = IntArray(2)
        // Keeps the stage clear of the activity's bottom bar.
        val bottomBarListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (binding == null) return@OnLayoutChangeListener
            // previousPosition is reused as scratch space, first for the stage position and then
            // for the bar position.
            extraSpace.getLocationInWindow(previousPosition)
            val stageBottom = previousPosition[1] + extraSpace.height
            val barTop = bottomBarIds?.let {
                it.getLocationInWindow(previousPosition)
                previousPosition[1]
            } ?: stageBottom
            val inset = (stageBottom - barTop).coerceAtLeast(0)
            // Padding is set only when it changes, because setPadding requests a layout that fires
            // this listener again.
            if (extraSpace.paddingBottom != inset) {
                extraSpace.setPadding(
                    extraSpace.paddingLeft, extraSpace.paddingTop, extraSpace.paddingRight, inset)
            }
        }

        // The listener is added to both the bar and the stage, so a move of either one recomputes
        // the inset.
        bottomBarIds?.addOnLayoutChangeListener(bottomBarListener)
        extraSpace.addOnLayoutChangeListener(bottomBarListener)
        val watcherTarget = bottomBarIds ?: extraSpace
        bottomBarWatcher = Pair(watcherTarget, bottomBarListener)
        binding!!.lensOverlay.listener = ScannerOverlayListener(viewModel)
        // Reports the overlay size on every layout pass, including passes where the size did not
        // change.
        binding!!.lensOverlay.addOnLayoutChangeListener { overlayView, _, _, _, _, _, _, _, _ ->
            viewModel.onOverlaySizeChanged(overlayView.width, overlayView.height)
        }

        // Collection runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            observeState()
        }
    }

    private fun menuOption(
        titleRes: Int,
        checked: Boolean = false,
        action: MenuAction? = null,
    ): MenuOption = MenuOption(getString(titleRes), checked, action)

    /**
     * While disabled, the torch toggle still mirrors the model's torchEnabled; the zoom buttons
     * are unchecked.
     */
    private fun disableControls() {
        val flashlightToggle = binding!!.flashlightToggle
        flashlightToggle.isEnabled = false
        flashlightToggle.alpha = 0.4f
        binding!!.flashlightToggle.setChecked(viewModel.torchEnabled.value)
        for ((button, _) in getZoomControls()) {
            button.isEnabled = false
            button.alpha = 0.4f
            button.setChecked(false)
        }
    }

    private fun buildLanguageList(): List<String> {
        val supported = viewModel.host?.let { emptyList<String>() }.orEmpty()
        return supported.map { code -> displayLanguageName(code) }
    }

    /**
     * Both original-view toggles are hidden, but their checked state still follows showOriginal.
     */
    private fun hideOriginalToggles() {
        val currentBinding = binding ?: return
        val originalStill = currentBinding.lensOriginalStill
        val originalChip = currentBinding.lensOriginalChip
        originalChip.visibility = View.GONE
        originalStill.visibility = View.GONE
        val showOriginal = viewModel.showOriginal.value
        originalChip.setChecked(showOriginal)
        originalStill.setChecked(showOriginal)
    }

    /**
     * A new list is built from the binding on each call, so it throws if there is no view. The
     * floats are the ratios passed to setZoomRatio.
     */
    private fun getZoomControls(): List<Pair<Button, Float>> = listOf(
        Pair(binding!!.one, 1.0f),
        Pair(binding!!.two, 2.0f),
        Pair(binding!!.three, 3.0f),
    )

    private suspend fun observeState() {
        viewModel.uiState.collect {
            // Emissions that arrive with no view are skipped rather than rendered.
            if (binding == null) return@collect
            hideOriginalToggles()
            render(it)
        }
    }

    /** Enables the torch and zoom once the camera runs, and shows the code read with its actions. */
    private fun render(state: ScannerViewModel.UiState) {
        val currentBinding = binding!!
        // A false cameraReady does not disable the controls again; only disableControls, run at
        // view creation, turns them off.
        if (state.cameraReady) {
            currentBinding.flashlightToggle.isEnabled = true
            currentBinding.flashlightToggle.alpha = 1f
            currentBinding.flashlightToggle.setChecked(state.torch)
            for ((button, _) in getZoomControls()) {
                button.isEnabled = true
                button.alpha = 1f
            }
        }
        val result = state.result
        currentBinding.lensOverlay.hasCode = result != null
        currentBinding.lensResultCard.visibility = if (result != null) View.VISIBLE else View.GONE
        if (result != null) {
            // Underscores in the format's enum name become spaces, so a name like A_B shows as "A
            // B".
            currentBinding.lensResultTitle.text = result.barcodeFormat.name.replace('_', ' ')
            currentBinding.lensResultDetail.text = result.text
        }
        currentBinding.lensStatusCard.visibility = if (state.noCode) View.VISIBLE else View.GONE
        state.launch?.let {
            // The launch is marked consumed before startActivity, so a later emission of the same
            // state does not open it twice, even when starting the activity fails.
            viewModel.onIntentLaunched()
            launchIntentSafely(it)
        }
    }

    /**
     * Example: on the first resume without permission, both flags are set and the dialog opens. A
     * resume while the dialog is pending returns at the launched check. After a denial, the
     * callback sets PERMISSION_REQUIRED, and later resumes set it again without prompting.
     */
    private fun checkCameraPermission() {
        // Returns when the fragment is detached, or before onCreateView has made the placeholder.
        val context = context ?: return
        val placeholder = cameraPlaceholderView ?: return
        val granted = PermissionChecks.isGranted(context, Manifest.permission.CAMERA)

        if (granted) {
            // Repeated resumes with permission granted do not start a second camera.
            if (cameraStarted) return
            cameraStarted = true
            cameraState.value = CameraState.CHECKING
            val owner = viewLifecycleOwner
            owner.lifecycleScope.launch {
                // Starting the camera with the view lifecycle owner binds it to this view, not to
                // the fragment.
                viewModel.startCamera(context, owner, placeholder)
            }
            return
        }

        if (!permissionRequested) {
            permissionRequested = true
            permissionRequestLaunched = true
            cameraState.value = CameraState.CHECKING
            permissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }

        if (permissionRequestLaunched) return
        cameraState.value = CameraState.PERMISSION_REQUIRED
    }

    private fun launchIntentSafely(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val anchor = binding!!.root
            val activityContext = context ?: return
            val message = activityContext.getString(R.string.open_file_no_application)
            // A snackbar needs an attached view. Otherwise the message falls back to a toast on
            // the application context.
            if (anchor.isAttachedToWindow) {
                val snackbar = Snackbar.make(anchor, message, Snackbar.LENGTH_LONG)
                SnackbarStyle.decorate(snackbar)
                val anchorView = ViewAnchors.findSnackbarAnchor(anchor)
                if (anchorView != null) {
                    snackbar.setAnchorView(anchorView)
                }
                snackbar.show()
                return
            }
            val applicationContext = activityContext.applicationContext
            if (applicationContext != null) {
                Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    private suspend fun translateText(uri: Uri, mode: LensMode): Serializable {
        val context = requireContext().applicationContext
        val selectedTarget: TargetLanguage = viewModel.targetLanguage.value
        val recognition = RecognitionResult()
        if (mode != LensMode.TRANSLATE) {
            return Pair(recognition, selectedTarget)
        }
        setOf(selectedTarget)
        return Pair(recognition, selectedTarget)
    }

    private companion object {
        /**
         * The first key is for the saved-state bundle; the others name the shared preferences
         * file, its keys and a saved-state-handle key.
         */
        const val STATE_PERMISSION_REQUESTED = "lens_permission_requested"
        const val LANGUAGE_STORE = "lens_languages"
        const val LANGUAGE_SOURCE_KEY = "source"
        const val LANGUAGE_TARGET_KEY = "target"
        const val LENS_TARGET_LANGUAGE_KEY = "lens_target"

        /**
         * Example: "fr" with an English default locale gives "French". The titlecase call matters
         * for locales that return lowercase names; under a French default, "en" gives "anglais",
         * which becomes "Anglais".
         */
        fun displayLanguageName(languageTag: String): String =
            Locale.forLanguageTag(languageTag).getDisplayLanguage(Locale.getDefault())
                .replaceFirstChar { it.titlecase(Locale.getDefault()) }
    }
}
