/*
 * Presents a full-height bottom sheet where the user picks a cleanup kind, starts a scan through
 * the view model, selects found files, deletes them and then reads a report of what was removed,
 * failed or skipped. Emissions from the view model's kind, state, selection and scope flows all
 * end in refreshState, which reads the current values and has renderState rebuild the header, the
 * list rows and the action bar in one pass. The list is a ConcatAdapter with the header section
 * first, followed by the item adapter. Storage access is requested through the all-files settings
 * screen or through runtime permissions. The host activity's lock flag can hide the dialog and
 * show it again. When glass styling applies, the content is moved into a liquid scene before the
 * close button and panels are styled, because that styling depends on whether the scene was
 * attached.
 */
package com.torlelio.superapp.product.filemanager.v2.cleanup

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.Settings
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.CardSurface
import com.torlelio.nextui.component.dialog.BottomSheetDialog
import com.torlelio.nextui.component.dialog.BottomSheetDialogFragment
import com.torlelio.nextui.component.dialog.BottomSheetPresentationMode
import com.torlelio.nextui.glass.renderer.LiquidGlassSurface
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import com.torlelio.superapp.product.devicecare.v2.DeviceCareActivity
import com.torlelio.superapp.product.filemanager.v2.FileManagerActivity
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import unnamed.AccessResultHandler
import unnamed.ThemeModel
import unnamed.CleanupAdapter
import unnamed.CleanupDeleting
import unnamed.CleanupError
import unnamed.CleanupFailure
import unnamed.CleanupIdle
import unnamed.CleanupItem
import unnamed.CleanupKind
import unnamed.CleanupListListener
import unnamed.CleanupProgressDialog
import unnamed.CleanupReport
import unnamed.CleanupReportState
import unnamed.CleanupResults
import unnamed.CleanupRow
import unnamed.CleanupScanning
import unnamed.CleanupState
import unnamed.ColorMath
import unnamed.DesignMode
import unnamed.DesignModeHost
import unnamed.GlassCapsule
import unnamed.GlassBackdropBinder
import unnamed.GlassRegistry
import unnamed.GlassShape
import unnamed.IntentLauncher
import unnamed.LiquidGlassHost as LiquidGlassView
import unnamed.LiquidScenes
import androidx.recyclerview.widget.ConcatAdapter
import unnamed.SectionAdapter
import unnamed.ClipHelper as SheetViews
import unnamed.StorageCleanupViewModel
import unnamed.StoragePermissions
import unnamed.SheetStyle as SurfaceTint
import unnamed.ThemeAttributes
import unnamed.ThemeColors
import unnamed.V2ItemFilemanagerCleanupHeaderBinding
import unnamed.V2SheetFilemanagerCleanupBinding
import unnamed.ViewStateStyler

/** Bottom sheet that scans shared storage for files to clean up and deletes the chosen ones. */
class StorageCleanupSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. refreshState and updateListPadding can run
     * outside the view lifecycle, so they check it for null before using it.
     */
    private var binding: V2SheetFilemanagerCleanupBinding? = null
    /**
     * Set in onViewCreated. renderState and showMessage return early while it is null, so state
     * updates that arrive before the header exists or after the view is gone are ignored.
     */
    private var headerBinding: V2ItemFilemanagerCleanupHeaderBinding? = null

    /** True only once [attachLiquidScene] actually wrapped the content in a [LiquidSceneLayout]. */
    private var liquidSceneAttached = false

    /** Maps each cleanup kind to its chip in the header. */
    private var kindViews: Map<CleanupKind, View> = emptyMap()

    /** The location the cleanup is limited to, shown in the header. */
    private var scopePath = ""
    /**
     * Together with lastReport, this is compared by reference in renderState. The adapter gets new
     * rows only when the state hands over a different list or report object, not on every
     * selection change.
     */
    private var lastItems: List<CleanupItem>? = null
    private var lastReport: CleanupReport? = null
    /**
     * Dismissed and cleared whenever the content is locked and when the view is destroyed.
     */
    private var progressDialog: CleanupProgressDialog? = null

    /**
     * Scoped to this fragment, so scan and delete state survive recreation of the sheet's view.
     */
    private val viewModel: StorageCleanupViewModel by viewModels()
    /**
     * Held by the fragment rather than the view, so onDestroyView detaches it from the
     * RecyclerView. Row taps go to toggleSelection.
     */
    private val adapter = CleanupAdapter(::toggleSelection)

    private val accessResultHandler =
        AccessResultHandler(this) { requestStorageAccess() }

    /**
     * Registered as a property initializer because activity-result registration has to happen
     * before the fragment is started. The result is not inspected: refreshState re-renders, and
     * renderState checks the permissions again itself.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            refreshState()
        }

    /**
     * Inflated without attaching to the container. The binding is kept for the rest of the view's
     * life.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = V2SheetFilemanagerCleanupBinding.inflate(inflater, container, false)
        .also { binding = it }.root

    /**
     * The cast assumes the superclass builds a BottomSheetDialog; any other type would throw here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog).setPresentationMode(
                BottomSheetPresentationMode.FULL_HEIGHT,
            )
            // Keeps the listed file names out of screenshots and the recents preview.
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

    /**
     * Order matters here. The header and kindViews must exist before the flows are collected,
     * because renderState reads them. attachLiquidScene must run before the close button is
     * styled, because that styling branches on liquidSceneAttached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val header = V2ItemFilemanagerCleanupHeaderBinding.inflate(
            layoutInflater, binding!!.cleanupList, false,
        )
        headerBinding = header
        // The header scrolls with the items as the first section of the concatenated list.
        binding!!.cleanupList.adapter = ConcatAdapter(
            *arrayOf<RecyclerView.Adapter<*>>(SectionAdapter(header.root), adapter),
        )
        // Without an item animator, selection payload updates and resubmitted rows redraw without
        // change animations.
        binding!!.cleanupList.itemAnimator = null

        (activity as? FileManagerActivity)?.stateFlagRef?.observe(
            viewLifecycleOwner, ::applyContentLock,
        )
        (activity as? DeviceCareActivity)?.let { host ->
            viewLifecycleOwner.lifecycleScope.launch {
                // Each emission of the host's unlock flag is forwarded. Collection is cancelled
                // when the view is destroyed, as is the FileManagerActivity observer above.
                host.unlockedFlow.collect { applyContentLock(it) }
            }
        }

        binding!!.cleanupClose.setOnClickListener { dismiss() }
        kindViews = mapOf(
            CleanupKind.DUPLICATES to header.cleanupKindDuplicates,
            CleanupKind.APK_INSTALLERS to header.cleanupKindInstallers,
            CleanupKind.LARGE_FILES to header.cleanupKindLarge,
            CleanupKind.TEMPORARY to header.cleanupKindTemporary,
        )
        // Chips only ask the view model for a kind. Their selected look is set later in
        // renderState, once the kind flow emits.
        kindViews.forEach { (kind, kindView) ->
            kindView.setOnClickListener { viewModel.selectKind(kind) }
        }
        // These buttons only call into the view model. The visible effect comes back through the
        // state flow.
        header.cleanupScan.setOnClickListener { viewModel.scan() }
        header.cleanupStop.setOnClickListener { viewModel.stop() }
        header.cleanupAllowAccess.setOnClickListener { requestStorageAccess() }
        header.cleanupReportDone.setOnClickListener { viewModel.dismissReport() }
        // Does nothing when the host is not a FileManagerActivity.
        header.cleanupClearCache.setOnClickListener {
            (activity as? FileManagerActivity)?.clearCache()
        }
        header.cleanupFreeStorage.setOnClickListener {
            // The Boolean returned by tryStart is ignored here. requestStorageAccess uses it to
            // fall back to another intent.
            IntentLauncher.tryStart(this, Intent(StorageManager.ACTION_MANAGE_STORAGE))
        }
        // Cache clearing is only offered from Android 11 on.
        val cacheSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        // The button and its two labels are hidden together below Android 11.
        header.cleanupClearCache.isVisible = cacheSupported
        header.cleanupCacheBody.isVisible = cacheSupported
        header.cleanupCacheTitle.isVisible = cacheSupported
        binding!!.cleanupKeepOne.setOnClickListener { viewModel.keepOneDuplicate() }
        binding!!.cleanupClearSelection.setOnClickListener { viewModel.clearSelection() }
        binding!!.cleanupDelete.setOnClickListener { viewModel.deleteSelected() }

        // The liquid scene is attached only when all of these hold: the host is a DesignModeHost
        // outside V1_NEUTRAL, glass is enabled, and a surface color is available. In any other
        // case liquidSceneAttached stays false and the close button gets the plain oval
        // background.
        val glass = requireActivity() as? DesignModeHost
        if (glass != null && glass.designMode != DesignMode.V1_NEUTRAL &&
            ThemeModel.isGlassEnabled(requireActivity())
        ) {
            val wallpaper = ThemeModel.INSTANCE.surfaceColor(requireActivity())
            if (wallpaper != null) {
                attachLiquidScene(wallpaper)
            }
        }
        binding!!.cleanupClose.apply {
            if (liquidSceneAttached) {
                background = null
                // Inserted at index 0 so it sits behind the button's existing children.
                val border = GlassCapsule(requireContext(), null, 1).apply {
                    setGlassShape(GlassShape.CIRCLE)
                    setDesignMode(DesignMode.V2_LIQUID_GLASS)
                    // Decoration only: the button itself stays the click and focus target.
                    isClickable = false
                    isFocusable = false
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }
                addView(border, 0, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                (getChildAt(0) as? LiquidGlassSurface)?.let { renderer ->
                    GlassBackdropBinder(this, renderer).bind()
                }
            } else {
                val m3 = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(ColorStateList.valueOf(0x40FFFFFF))
                }
                background = m3
            }
        }
        // Header and action bar get a solid panel tone with readable text on top of it.
        for (container in listOf<ViewGroup>(header.root, binding!!.cleanupActions)) {
            GlassRegistry.setGlassEnabled(container, false)
            val ambient = ThemeModel.INSTANCE.surfaceColor(requireActivity())
            val panel = ColorMath.blend(
                ColorMath.withAlpha(
                    ambient ?: ThemeColors.resolveColor(
                        container.context, R.attr.colorSurface, 0xFF1C1C1E.toInt()),
                    255,
                ),
                0.08f,
                Color.WHITE,
            )
            // Text color follows panel brightness. A panel luminance of 0.7 gives black text, and
            // 0.2 gives white.
            applySurfaceColors(
                panel,
                if (ColorMath.luminance(panel) > 0.5) Color.BLACK else Color.WHITE,
                container,
                false,
            )
            SurfaceTint.applyTo(container, requireActivity())
        }
        // These three actions lose glass and use the accent color as a solid tint with white text.
        for (button in listOf(header.cleanupClearCache, header.cleanupAllowAccess, header.cleanupScan)) {
            button.setLiquidGlassEnabled(false)
            button.backgroundTintList = ColorStateList.valueOf(
                ThemeColors.getColor(
                    button.context,
                    ThemeAttributes.resolveResourceId(button, R.attr.nextUiAccentColor),
                ),
            )
            button.setTextColor(Color.WHITE)
        }
        binding!!.cleanupDelete.apply {
            setLiquidGlassEnabled(false)
            setTextColor(Color.WHITE)
        }
        // Clears any selected state on these chips so they start unhighlighted.
        for (chip in listOf(
            header.cleanupFreeStorage, header.cleanupStop, header.cleanupReportDone,
            binding!!.cleanupKeepOne, binding!!.cleanupClearSelection,
        )) {
            chip.isSelected = false
        }
        SurfaceTint.applyTo(binding!!.sheetTop, requireActivity())
        binding!!.cleanupList.addOnScrollListener(CleanupListListener(this))
        val list = binding!!.cleanupList
        val top = binding!!.sheetTop
        val dialogWindow = dialog?.window
        val activityWindow = requireActivity().window
        // Falls back to 0 when the dialog or its window is not available yet.
        val dimAmount = dialog?.window?.attributes?.dimAmount ?: 0f
        SheetViews.setupSheetBackdrop(
            list, top, dialogWindow, activityWindow, dimAmount,
            ThemeModel.INSTANCE.surfaceColor(requireActivity()),
        )
        // Runs once sheetTop has been laid out, so the top padding uses the bar's real height.
        binding!!.sheetTop.doOnLayout { updateListPadding() }

        viewLifecycleOwner.lifecycleScope.launch {
            // The emitted value is ignored. refreshState reads the current value of all three
            // flows, so kind, state and selection are always rendered together.
            merge(viewModel.kind, viewModel.state, viewModel.selection).collect {
                refreshState()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.scopePath.collect {
                // Stored before refreshing because renderState reads the field, not the flow.
                scopePath = it
                refreshState()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Hides the dialog on every start while the host reports its content as locked.
        if (!isAccessAllowed()) applyContentLock(false)
    }

    override fun onResume() {
        super.onResume()
        // Re-renders on each resume, so access granted in the settings screen is reflected in
        // canAccess.
        refreshState()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Lets the parent fragment manager's listeners know the sheet closed. The bundle is empty,
        // so no data is passed.
        parentFragmentManager.setFragmentResult("storage_cleanup_closed", Bundle.EMPTY)
    }

    override fun onDestroyView() {
        // The progress dialog is dismissed before the view goes away. The adapter is detached so
        // the list no longer refers to the fragment-held adapter, then both bindings are dropped
        // before super.
        progressDialog?.dismiss()
        progressDialog = null
        binding!!.cleanupList.adapter = null
        headerBinding = null
        binding = null
        super.onDestroyView()
    }

    /** Whether the host currently lets its content be shown; defaults to shown. */
    fun isAccessAllowed(): Boolean {
        (activity as? FileManagerActivity)?.stateFlagRef?.value?.let { return it }
        (activity as? DeviceCareActivity)?.unlockedFlow?.let { return it.value }
        // Reached when the host is neither activity, or the FileManagerActivity flag holds no
        // value. Content is then treated as unlocked.
        return true
    }

    /** Shows the sheet again once started, or hides it (and any dialog it opened). */
    fun applyContentLock(unlocked: Boolean) {
        // On unlock the dialog is shown only once the fragment is at least STARTED, so an unlock
        // that arrives in the background does not pop it up. On lock the dialog is hidden, not
        // dismissed, so the fragment and its scan state stay alive.
        if (unlocked) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                dialog?.show()
            }
            return
        }
        progressDialog?.dismiss()
        progressDialog = null
        dialog?.hide()
    }

    /** Moves the sheet's content into a liquid scene so the glass surfaces can sample it. */
    private fun attachLiquidScene(wallpaper: Int) {
        // Every existing root child is moved into the scene with its own layout params. The scene
        // then becomes the root's only child.
        val root = binding!!.root
        val scene = LiquidSceneLayout(requireActivity(), null).apply {
            setDesignMode(DesignMode.V2_LIQUID_GLASS)
            setTelevisionGlassAllowed(true)
            LiquidScenes.current().register(this)
            background = null
            setContentCaptureBaseColor(ColorMath.withAlpha(wallpaper, 255))
        }
        // The children are copied to a list first, because removeAllViews would otherwise change
        // the indices while they are being read.
        val rootChildren = (0 until root.childCount).map { root.getChildAt(it) }
        root.removeAllViews()
        rootChildren.forEach { child ->
            scene.addView(child, child.layoutParams)
        }
        root.addView(scene, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        scene.setContentBackdropEnabled(true)
        // Only the cleanup list is captured as backdrop content for the glass surfaces.
        scene.setContentCaptureViews(listOf(binding!!.cleanupList))
        liquidSceneAttached = true
    }

    private fun toggleSelection(item: CleanupItem) = viewModel.toggle(item)

    /**
     * Does nothing without a view. Otherwise it renders the current values of kind, state and
     * selection.
     */
    fun refreshState() {
        if (binding == null) return
        renderState(viewModel.kind.value, viewModel.state.value, viewModel.selection.value)
    }

    /**
     * On Android 11 and later it first tries this app's all-files access screen, then the general
     * one. If neither can be started, a denial message is shown in the header. Earlier versions
     * request runtime permissions, but only when the list is non-empty.
     */
    fun requestStorageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val packageUri = Uri.parse("package:" + requireContext().packageName)
            val launched = IntentLauncher.tryStart(
                this,
                Intent(
                    Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    packageUri,
                ),
            ) || IntentLauncher.tryStart(
                this,
                Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
            )
            if (!launched) showMessage(getString(R.string.permission_deny))
        } else {
            val missing = StoragePermissions.requiredPermissions()
            if (missing.isNotEmpty()) permissionLauncher.launch(missing, null)
        }
    }

    /**
     * Reuses the cache result label for the message. It is ignored once the header is gone.
     */
    fun showMessage(message: String) {
        val header = headerBinding ?: return
        header.cleanupCacheResult.text = message
        header.cleanupCacheResult.isVisible = true
    }

    /** Renders the chosen kind, the scan/delete state and the current selection. */
    fun renderState(kind: CleanupKind, state: CleanupState, selection: Set<String>) {
        val header = headerBinding ?: return
        val status = header.cleanupStatus
        val scanButton = header.cleanupScan
        val progress = header.cleanupProgress
        val scanning = state is CleanupScanning
        val busy = scanning || state is CleanupDeleting
        val context = requireContext()
        // Below Android 11, access requires every required runtime permission to be granted. From
        // Android 11 on, it requires all-files manager status.
        val canAccess = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            StoragePermissions.requiredPermissions().all { StoragePermissions.isGranted(context, it) }
        } else {
            Environment.isExternalStorageManager()
        }

        // While busy, every chip is disabled and the ones not chosen are dimmed to 0.45, so the
        // kind in progress stays clear.
        kindViews.forEach { (candidate, kindView) ->
            kindView.isSelected = candidate == kind
            kindView.isEnabled = !busy
            kindView.alpha = if (busy && candidate != kind) 0.45f else 1f
        }

        header.cleanupHint.setText(
            when (kind) {
                CleanupKind.DUPLICATES -> R.string.cleanup_hint_duplicates
                CleanupKind.APK_INSTALLERS -> R.string.cleanup_hint_installers
                CleanupKind.LARGE_FILES -> R.string.cleanup_hint_large
                CleanupKind.TEMPORARY -> R.string.cleanup_hint_temporary
            },
        )
        header.cleanupScope.text = getString(R.string.cleanup_scope, scopePath)
        header.cleanupPermission.isVisible = !canAccess
        // While busy, the scan button is replaced by the stop control. Without access the scan
        // button stays visible but disabled.
        scanButton.isVisible = !busy
        scanButton.isEnabled = canAccess
        header.cleanupStop.isVisible = busy
        val deleting = state is CleanupDeleting
        header.cleanupStopLabel.setText(
            if (deleting) R.string.cleanup_delete_stop else R.string.cleanup_scan_cancel,
        )
        // A running deletion cannot be left halfway.
        isCancelable = !deleting
        binding!!.cleanupClose.isEnabled = !deleting

        // Defaults for idle, report and error states: no list items, no progress bar, no status
        // text unless a branch sets it.
        var items: List<CleanupItem> = emptyList()
        var message: String? = null
        var showProgress = false
        var report: CleanupReport? = null
        when (state) {
            CleanupIdle -> Unit
            is CleanupScanning -> {
                progress.setIndeterminate(true)
                message = if (state.comparing) {
                    getString(R.string.cleanup_scanning_comparing)
                } else {
                    getString(R.string.cleanup_scanning_files, state.scannedFiles)
                }
                showProgress = true
            }
            is CleanupResults -> {
                items = state.items
                // An empty result gives the none-found line. Truncation adds its own line, after a
                // newline if needed. If neither applies, the text is empty and becomes null, which
                // hides the status. Example: zero items and truncated gives two lines.
                message = buildString {
                    if (state.items.isEmpty()) append(getString(R.string.cleanup_none_found))
                    if (state.truncated) {
                        if (isNotEmpty()) append('\n')
                        append(getString(R.string.cleanup_truncated))
                    }
                }.ifEmpty { null }
            }
            is CleanupDeleting -> {
                progress.setIndeterminate(false)
                // The maximum is clamped to at least 1, so a total of 0 still gives a valid bar of
                // 0 out of 1.
                progress.setMax(if (state.total < 1) 1 else state.total)
                progress.setProgressCompat(state.deleted, false)
                message = getString(R.string.cleanup_deleting_progress, state.deleted, state.total)
                items = state.items
                showProgress = true
            }
            is CleanupReportState -> report = state.report
            CleanupError -> message = getString(R.string.cleanup_error_scan)
        }
        progress.isVisible = showProgress
        status.isVisible = message != null
        status.text = message

        header.cleanupReport.isVisible = report != null
        if (report != null) {
            // The first line has the deleted count and their summed size. Failures add one line
            // with their count and the distinct reasons joined by commas. For example, reasons
            // permission, permission and changed give a count of 3 with two reasons listed.
            // Skipped files and any protected last copy add their own lines.
            val lines = buildList {
                add(getString(
                    R.string.cleanup_report_deleted,
                    report.deleted.size,
                    Formatter.formatFileSize(requireContext(), report.deleted.sumOf { it.size }),
                ))
                if (report.failed.isNotEmpty()) {
                    val reasons = report.failed.map { failure ->
                        getString(failureMessageRes(failure.second))
                    }.distinct().joinToString(", ")
                    add(getString(R.string.cleanup_report_not_deleted, report.failed.size, reasons))
                }
                if (report.notAttempted.isNotEmpty()) {
                    add(getString(R.string.cleanup_report_not_attempted, report.notAttempted.size))
                }
                if (report.failed.any { it.second == CleanupFailure.LAST_COPY_PROTECTED }) {
                    add(getString(R.string.cleanup_report_kept_copy))
                }
            }
            header.cleanupReportText.text = lines.joinToString("\n")
        }
        // New rows are built only when the list or report object changed. Selection-only updates
        // skip this.
        if (lastItems !== items || lastReport !== report) {
            lastItems = items
            lastReport = report
            // With a report, rows list deleted files, then failed files with their reason, then
            // skipped files, each labelled. Otherwise every found item gets a row with no label.
            adapter.submitItems(
                report?.let { finished ->
                    val deletedLabel = resources.getQuantityString(
                        R.plurals.files_deleted,
                        1,
                        1,
                        1,
                    )
                    val notAttemptedLabel = getString(R.string.cleanup_report_not_attempted, 1)
                    buildList {
                        finished.deleted.forEach { add(CleanupRow(it, deletedLabel)) }
                        finished.failed.forEach { failure ->
                            add(CleanupRow(
                                failure.first,
                                getString(failureMessageRes(failure.second)),
                            ))
                        }
                        finished.notAttempted.forEach { add(CleanupRow(it, notAttemptedLabel)) }
                    }
                } ?: items.map { CleanupRow(it, null) },
            )
        }
        // The "selection" payload is sent for every position of the item adapter, so bound rows
        // can refresh their selection without a full rebind.
        if (selection != adapter.selectedPaths) {
            adapter.selectedPaths = selection
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "selection")
        }
        // The action bar appears only for results that have items. In any other case the padding
        // is recomputed for the hidden bar and rendering stops.
        val visible = state is CleanupResults && items.isNotEmpty()
        binding!!.cleanupActions.isVisible = visible
        if (!visible) {
            updateListPadding()
            return
        }
        // With nothing selected, the summary counts and sizes all found items. With a selection it
        // uses only the selected ones. Example: 10 found and 3 selected uses the selected summary
        // with 3 and their total size.
        val selectedItems = items.filter { it.path in selection }
        val actionCount = if (selectedItems.isEmpty()) items.size else selectedItems.size
        val actionItems = selectedItems.ifEmpty { items }
        val size = Formatter.formatFileSize(requireContext(), actionItems.sumOf { it.size })
        binding!!.cleanupSummary.text = getString(
            if (selectedItems.isEmpty()) R.string.cleanup_found_summary
            else R.string.cleanup_selected_summary,
            actionCount,
            size,
        )

        binding!!.cleanupKeepOne.isVisible = kind == CleanupKind.DUPLICATES
        binding!!.cleanupClearSelection.isEnabled = selectedItems.isNotEmpty()
        binding!!.cleanupClearSelection.alpha = if (selectedItems.isNotEmpty()) 1f else 0.45f
        // Padding is recomputed after the action bar is laid out, since its height is only known
        // then.
        binding!!.cleanupActions.doOnLayout { updateListPadding() }
        // Deleting requires both a non-empty selection and storage access.
        binding!!.cleanupDelete.isEnabled = selectedItems.isNotEmpty() && canAccess
    }

    /** Keeps the list clear of the fixed top bar and, when shown, the action bar. */
    fun updateListPadding() {
        val currentBinding = binding ?: return
        val top = currentBinding.sheetTop
        val actions = currentBinding.cleanupActions
        val list = currentBinding.cleanupList
        // A visible action bar gets its height plus two margins; the shift doubles the margin.
        // Example: a 120 px bar with a 16 px margin gives 152 px. Without the bar the padding is
        // one margin.
        val bottomPadding = if (actions.isVisible) {
            actions.height + (resources.getDimensionPixelSize(R.dimen.activity_margin) shl 1)
        } else {
            resources.getDimensionPixelSize(R.dimen.activity_margin)
        }
        val topPaddingChanged = list.paddingTop != top.height
        list.setPadding(
            list.paddingLeft,
            top.height,
            list.paddingRight,
            bottomPadding,
        )
        // When the top padding changed while the list was already at its top, it is scrolled to
        // position 0, so the first row lines up under the new padding.
        if (topPaddingChanged && !list.canScrollVertically(-1)) list.scrollToPosition(0)
    }

    companion object {
        /**
         * Paints card surfaces in [background] and, inside them, turns off liquid glass and
         * switches static text with too little contrast to [foreground].
         */
        @JvmStatic
        fun applySurfaceColors(background: Int, foreground: Int, view: View, insideCard: Boolean) {
            // Once a CardSurface is reached, inCard stays true for all of its descendants through
            // the recursive calls.
            var inCard = insideCard
            if (view is CardSurface) {
                view.setCardBackgroundColor(background)
                view.setCardElevation(0f)
                inCard = true
            }
            if (inCard && view is LiquidGlassView) {
                view.setLiquidGlassEnabled(false)
            }
            // Views that duplicate their parent's state are restyled as a whole instead of having
            // their text recolored.
            if (view.isDuplicateParentStateEnabled) {
                ViewStateStyler.restyle(view)
            } else if (inCard && view is TextView && view !is Button) {
                // Only fixed, non-stateful text colors with a contrast ratio below 4.5 against the
                // card background are replaced. Buttons are left alone.
                if (!view.textColors.isStateful &&
                    ColorMath.contrast(view.currentTextColor, background) < 4.5
                ) {
                    view.setTextColor(foreground)
                }
            }
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) {
                    applySurfaceColors(background, foreground, view.getChildAt(index), inCard)
                }
            }
        }

        /**
         * Maps by ordinal, so the messages depend on the declaration order of CleanupFailure.
         * Reordering that enum changes which message appears, and any ordinal above 5 throws.
         */
        @JvmStatic
        fun failureMessageRes(failure: CleanupFailure): Int = when (failure.ordinal) {
            0 -> R.string.cleanup_failure_outside_scope
            1 -> R.string.cleanup_failure_not_file
            2 -> R.string.cleanup_failure_changed
            3 -> R.string.cleanup_failure_last_copy
            4 -> R.string.cleanup_failure_permission
            5 -> R.string.cleanup_failure_failed
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
