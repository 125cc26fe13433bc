/*
 * Shows one pane of a file browser: a RecyclerView of folder entries, a breadcrumb bar, a per-file
 * action dialog and a multi-select card. onCreate reads the pane side and registers two result
 * launchers, and onCreateView binds every required view or reports the first missing one.
 * onViewCreated styles the selection card and wires scroll, layout-change, attach and pre-draw
 * listeners that keep content padded below the overlay views, applies an optional category from
 * the arguments, then launches StorageFragmentLoad in the view lifecycle's scope. Later loads go
 * through loadFolder, which cancels the previous job, reroutes to the storage root when a volume
 * has vanished, and passes saved list state only when reloading the same path. onDestroyView
 * removes listeners, restores shared chrome state and clears the binding, in that order, while the
 * companion holds the padding routine and a weak map shared by all instances.
 */
package com.torlelio.superapp.product.filemanager.v2.storage

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.LinearProgressIndicator
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.product.filemanager.model.FileModel
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import unnamed.ActionDialogListener
import unnamed.AppHolder
import unnamed.AppShell
import unnamed.ArchiveFormats
import unnamed.AttachListener
import unnamed.BackPressCallback
import unnamed.BaseFragment
import unnamed.BindingViews
import unnamed.CategoryState
import unnamed.Checks
import unnamed.ClockSource
import unnamed.CoroutineLauncher
import unnamed.DeviceUtils
import unnamed.Errors
import unnamed.FileActionCallback
import unnamed.FileActionSet
import unnamed.FileManagerViewModel
import unnamed.ItemKind
import kotlinx.coroutines.Job as JobHandle
import unnamed.LauncherContract
import unnamed.LauncherResultHandler
import unnamed.LayoutManagerBase
import unnamed.LifecycleScope
import unnamed.ListFactory
import unnamed.LoadFolderJob
import unnamed.LoaderState
import unnamed.NavigationHelper
import unnamed.OpenFileIntents
import unnamed.PreDrawListener
import unnamed.ResultLauncher
import unnamed.ResultUtils
import unnamed.FileListScrollListener as ScrollListener
import unnamed.SearchAdapter
import unnamed.SideEnum
import unnamed.StatusSnackbar
import unnamed.StorageFragmentBinding
import unnamed.StorageFragmentLoad
import unnamed.ViewCollector
import unnamed.SnackbarAnchors as ViewFinder2
import unnamed.ViewModelDelegates
import unnamed.ViewModelFactoryProducer
import unnamed.ViewModelSourceProvider
import java.io.File
import java.util.Locale
import java.util.WeakHashMap

class StorageFragment : BaseFragment() {

    /**
     * Set only when onCreateView finds every view, and cleared at the end of onDestroyView.
     * Methods that dereference it with !! assume the view exists; showSnackbar, showSnackbarRes
     * and showSelectFolderHint return early on null instead.
     */
    var binding: StorageFragmentBinding? = null
    /**
     * Both launchers are registered in onCreate, because registerForActivityResult must be called
     * before the fragment is started.
     */
    var openFileLauncher: ResultLauncher? = null
    var pickFolderLauncher: ResultLauncher? = null
    /**
     * Read by showFileActions and updateSelectionUi for the selection mode and the selected items,
     * so it must be initialized before either runs.
     */
    lateinit var fileAdapter: SearchAdapter
    /**
     * Created in onViewCreated; getStorageRootPath checks isInitialized and builds a temporary
     * ListFactory when it is not set yet.
     */
    lateinit var repository: ListFactory
    /**
     * The running folder load. loadFolder cancels it before starting another, onResume only starts
     * one when it is null or inactive, and onDestroyView cancels it.
     */
    var loadJob: JobHandle? = null
    /**
     * The last top padding applied by updateContentPadding, used to skip repeated work. It is
     * reset to 0 in onDestroyView so the next view always gets its padding applied.
     */
    var contentPaddingTop = 0
    /**
     * Removed from the activity's callback registry in onDestroyView.
     */
    var backStackListener: BackPressCallback? = null
    /**
     * detachListeners removes the pre-draw listener from this recorded observer and also from the
     * recycler's current one, because a view's ViewTreeObserver can be replaced when it attaches
     * to a window.
     */
    var observedViewTreeObserver: ViewTreeObserver? = null
    var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    var attachStateListener: View.OnAttachStateChangeListener? = null
    val viewModel: FileManagerViewModel by ViewModelDelegates.createViewModelLazy(
        this, FileManagerViewModel::class,
        ViewModelSourceProvider(this, 0), ViewModelSourceProvider(this, 1), ViewModelFactoryProducer(27)
    )

    val coroutineScopeHolder = ClockSource.create()
    /**
     * loadFolder compares the requested path against this value, and only an equal path keeps the
     * layout manager's saved state.
     */
    var currentPath: String = ""
    /**
     * A LinkedHashSet keeps insertion order and ignores duplicates. handleDisconnectedStorage
     * treats its entries as candidate volume roots for a path.
     */
    val selectedPaths = LinkedHashSet<String>()
    var sortOrder = ItemKind.NAME

    /**
     * Construction fails outright when the runtime is missing: Errors.fail is called and a
     * NullPointerException follows whether or not fail returns.
     */
    init {
        if (AppHolder.runtime == null) {
            Errors.fail("Application runtime is not initialized yet.")
            throw NullPointerException()
        }
    }

    /**
     * Decides which view-model path onResume reads, whether breadcrumbs are drawn (the right pane
     * gets none) and what openPath receives on a disconnected volume.
     */
    var paneType: SideEnum = SideEnum.LEFT
    val scrollHelper = LoaderState(27)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument, or an index outside SideEnum.entries (for example -1), falls back to
        // LEFT.
        val typeInt = arguments?.getInt("pane_type", 0)
        paneType = if (typeInt != null && typeInt in 0 until SideEnum.entries.size) {
            SideEnum.entries[typeInt]
        } else {
            SideEnum.LEFT
        }

        openFileLauncher = registerForActivityResult(LauncherContract(4), LauncherResultHandler(this, 0))

        pickFolderLauncher = registerForActivityResult(LauncherContract(2), LauncherResultHandler(this, 1))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is not attached here; the fragment manager attaches the returned root.
        val view = inflater.inflate(R.layout.v2_fragment_filemanager_storage, container, false)
        // Holds the ID being looked up, so when any lookup returns null, return@run leaves it
        // naming the missing view for the error message below.
        var missingId = R.id.btn_cancel_selection
        run {
            val btnCancelSelection = BindingViews.findChild(view, missingId) as Button? ?: return@run
            missingId = R.id.btn_copy_selected
            val btnCopySelected = BindingViews.findChild(view, missingId) as Button? ?: return@run
            missingId = R.id.btn_delete_selected
            val btnDeleteSelected = BindingViews.findChild(view, missingId) as Button? ?: return@run
            missingId = R.id.btn_select_all
            val btnSelectAll = BindingViews.findChild(view, missingId) as Button? ?: return@run
            missingId = R.id.btn_share_selected
            val btnShareSelected = BindingViews.findChild(view, missingId) as Button? ?: return@run
            missingId = R.id.btn_zip_selected
            val btnZipSelected = BindingViews.findChild(view, missingId) as Button? ?: return@run
            missingId = R.id.card_multi_select
            val cardMultiSelect = BindingViews.findChild(view, missingId) as GlassCardLayout? ?: return@run
            missingId = R.id.layout_breadcrumb
            val layoutBreadcrumb = BindingViews.findChild(view, missingId) as LinearLayout? ?: return@run
            missingId = R.id.layout_restricted
            val layoutRestricted = BindingViews.findChild(view, missingId) as LinearLayout? ?: return@run
            // The layout's root must be a CoordinatorLayout, otherwise this cast throws.
            val root = view as CoordinatorLayout
            missingId = R.id.nsv_info_container
            val nsvInfoContainer = BindingViews.findChild(view, missingId) as LazyContentView? ?: return@run
            missingId = R.id.progress_bar
            // The progress bar must be present but is not kept in the binding.
            if (BindingViews.findChild(view, missingId) as LinearProgressIndicator? == null) return@run
            missingId = R.id.rv_files
            val rvFiles = BindingViews.findChild(view, missingId) as RecyclerView? ?: return@run
            missingId = R.id.tv_empty
            val tvEmpty = BindingViews.findChild(view, missingId) as TextView? ?: return@run
            missingId = R.id.tv_selected_count
            val tvSelectedCount = BindingViews.findChild(view, missingId) as TextView? ?: return@run
            binding = StorageFragmentBinding(
                root, btnCancelSelection, btnCopySelected, btnDeleteSelected, btnSelectAll,
                btnShareSelected, btnZipSelected, cardMultiSelect, layoutBreadcrumb, layoutRestricted,
                nsvInfoContainer, rvFiles, tvEmpty, tvSelectedCount
            )
            // Returning from inside run exits onCreateView, so the lines after run only execute
            // when a lookup failed.
            return root
        }
        // getResourceName turns the ID into its readable package:type/entry form for the report;
        // returning null leaves the fragment without a view.
        Errors.missingView("Missing required view with ID: " + view.resources.getResourceName(missingId))
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Not null here, because onCreateView returned a view only after setting binding.
        val rebinding = binding!!

        // Clears only the bottom padding and keeps the other three sides.
        rebinding.rvFiles.setPaddingRelative(
            rebinding.rvFiles.paddingStart,
            rebinding.rvFiles.paddingTop,
            rebinding.rvFiles.paddingEnd,
            0
        )

        // The three pane IDs mark a multi-pane activity layout, and only then does the list get
        // space_sm padding on both horizontal sides. A context that is not an Activity skips this.
        val activity = requireContext() as? Activity
        if (activity != null && (activity.findViewById<View>(R.id.nav_host_detail) != null ||
                    activity.findViewById<View>(R.id.pane_detail) != null ||
                    activity.findViewById<View>(R.id.pane_storage) != null)
        ) {
            val dpadPadding = resources.getDimensionPixelSize(R.dimen.space_sm)
            rebinding.rvFiles.setPaddingRelative(
                dpadPadding,
                rebinding.rvFiles.paddingTop,
                dpadPadding,
                rebinding.rvFiles.paddingBottom
            )
        }

        // Card margins equal space_sm plus the list's horizontal padding so the card lines up with
        // the list items; it reads the padding set just above, so this must come after it.
        rebinding.cardMultiSelect.let { card ->
            val params = card.layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = resources.getDimensionPixelSize(R.dimen.space_sm) + rebinding.rvFiles.paddingStart
            params.marginEnd = resources.getDimensionPixelSize(R.dimen.space_sm) + rebinding.rvFiles.paddingEnd
            card.layoutParams = params
        }

        val recycler = rebinding.rvFiles
        // The breadcrumb bar is the parent of layoutBreadcrumb, and the overlay views collected
        // from it are stacked above the list.
        val breadcrumbBar = rebinding.layoutBreadcrumb.parent as View
        val collectors = ViewCollector.collectOverlays(breadcrumbBar)
        // In multi-pane layouts the bar is forced to 64dp, for example 128 px at density 2.0;
        // otherwise 0 keeps its layout height. The same value is the minimum top padding passed to
        // updateContentPadding.
        val breadcrumbHeight = if (activity != null && (activity.findViewById<View>(R.id.nav_host_detail) != null ||
                    activity.findViewById<View>(R.id.pane_detail) != null ||
                    activity.findViewById<View>(R.id.pane_storage) != null)
        ) {
            (64f * resources.displayMetrics.density).toInt()
        } else 0

        if (breadcrumbHeight > 0) {
            val params = breadcrumbBar.layoutParams
            params.height = breadcrumbHeight
            breadcrumbBar.layoutParams = params
        }

        // Raised elevation lets the card and the overlays draw over the scrolling list.
        rebinding.cardMultiSelect.translationZ = 1f
        val accent = ViewModelDelegates.resolveColor(rebinding.root, R.attr.appAccentColor)
        val accentOn = ViewModelDelegates.resolveColor(rebinding.root, R.attr.appAccentOnColor)

        // Every selection action button gets the accent fill, an on-accent icon, no stroke and no
        // glass effect.
        listOf(
            rebinding.btnSelectAll,
            rebinding.btnCopySelected,
            rebinding.btnZipSelected,
            rebinding.btnDeleteSelected,
            rebinding.btnShareSelected,
            rebinding.btnCancelSelection
        ).forEach { button ->
            button.setLiquidGlassEnabled(false)
            button.setBackgroundTintList(ColorStateList.valueOf(accent))
            button.setIconTint(ColorStateList.valueOf(accentOn))
            button.setStrokeWidth(0)
        }

        // With clipping off, children of the chrome parent can draw outside their bounds.
        val chromeParent = breadcrumbBar.parent as ViewGroup
        chromeParent.clipChildren = false
        chromeParent.clipToPadding = false

        for (collector in collectors) {
            collector.translationZ = 1f
        }

        recycler.addOnScrollListener(ScrollListener(this))

        // Any layout change of an overlay or of the selection card recomputes the content's top
        // padding. The card triggers the update, but only the overlay views are summed.
        for (v in collectors + rebinding.cardMultiSelect) {
            v.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateContentPadding(breadcrumbHeight, collectors, this, recycler) }
        }

        val containerPos = IntArray(2)
        val locationOnScreen = IntArray(2)
        val preDraw = PreDrawListener(
            this,
            containerPos,
            chromeParent,
            locationOnScreen,
            breadcrumbBar,
            recycler,
            collectors,
            rebinding.cardMultiSelect,
            breadcrumbHeight
        )
        // Kept so detachListeners can remove it later.
        preDrawListener = preDraw

        // Attach listeners only fire on future attach events, so when the recycler is already
        // attached the callback is invoked by hand.
        val attachListener = AttachListener(this, preDraw, 6)
        attachStateListener = attachListener
        recycler.addOnAttachStateChangeListener(attachListener)
        if (recycler.isAttachedToWindow) {
            attachListener.onViewAttachedToWindow(recycler)
        }

        repository = ListFactory(requireContext())
        val args = arguments
        if (args != null) {
            // A category is applied only when the bundle has an id. Missing name or icon ints read
            // as 0, missing extensions become an empty list, and special_path may be null.
            val bundleOption = args.getBundle("category")
            if (bundleOption != null) {
                val id = bundleOption.getString("id")
                if (id != null) {
                    val category = CategoryState(
                        id,
                        bundleOption.getInt("name"),
                        bundleOption.getInt("icon"),
                        bundleOption.getStringArrayList("extensions") ?: emptyList(),
                        bundleOption.getString("special_path")
                    )
                    viewModel.setCategory(category)
                }
            }
        }

        // Repeats the pane_type lookup from onCreate with the same fallback to LEFT.
        arguments?.let { paneArgs ->
            val idx = paneArgs.getInt("pane_type", 0)
            paneType = if (idx in 0 until SideEnum.entries.size) {
                SideEnum.entries[idx]
            } else {
                SideEnum.LEFT
            }
        }

        val owner = viewLifecycleOwner
        // Passes the view's lifecycle rather than the fragment's, so the scope follows this view
        // instance.
        CoroutineLauncher.launch(
            LifecycleScope.forLifecycle(owner.lifecycle),
            null, null,
            StorageFragmentLoad(this, null, 0),
            3
        )
    }

    /**
     * The load is cancelled and listeners are detached first, because detachListeners reads
     * binding, which is cleared at the end.
     */
    override fun onDestroyView() {
        loadJob?.cancel(null)
        loadJob = null
        detachListeners()

        // When the card was moved next to the activity chrome it is taken out again. It and any
        // detached views are dropped from the shared set, and the chrome is made VISIBLE only once
        // the set for it is empty or absent, so another pane's attached view keeps it as it is.
        activity?.findViewById<View>(R.id.modern_top_chrome)?.let { activityChrome ->
            val fragmentView = binding!!.cardMultiSelect
            if (fragmentView.parent === activityChrome.parent) {
                (fragmentView.parent as? ViewGroup)?.removeView(fragmentView)
            }

            pendingViewSets[activityChrome]?.remove(fragmentView)
            pendingViewSets[activityChrome]?.let { viewList ->
                val iterator = viewList.iterator()
                while (iterator.hasNext()) {
                    val viewItem = iterator.next()
                    if (!viewItem.isAttachedToWindow) {
                        iterator.remove()
                    }
                }
            }

            if (pendingViewSets[activityChrome].isNullOrEmpty()) {
                activityChrome.visibility = View.VISIBLE
            }
        }

        // Removes this fragment's back callback from the activity registry and notifies the
        // registry of the change.
        backStackListener?.let { listener ->
            (activity as? BaseNavigationActivity)?.callbackRegistry()?.let { vm ->
                vm.callbacks.remove(listener)
                vm.notifyChanged()
            }
        }
        backStackListener = null

        // Detaching the adapter lets the recycler release its view holders before the binding is
        // dropped.
        binding!!.rvFiles.adapter = null
        contentPaddingTop = 0
        binding = null

        super.onDestroyView()
    }

    /**
     * Reloads this pane's path on return, but only when the path is non-empty, storage permission
     * is held and no load is running.
     */
    override fun onResume() {
        super.onResume()
        val path = if (paneType == SideEnum.RIGHT) {
            viewModel.rightPath.value
        } else {
            viewModel.leftPath.value
        }

        if (!path.isNullOrEmpty() && hasStoragePermission()) {
            if (loadJob == null || loadJob?.isActive == false) {
                loadFolder(path)
            }
        }
    }

    /**
     * On API 30 and above all-files access is required. Below that, every permission from
     * Checks.requiredPermissions must be granted, and an empty list counts as granted.
     */
    fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            val requireContext = requireContext()
            Checks.requiredPermissions().all { permission ->
                Checks.isGranted(requireContext, permission)
            }
        }
    }

    /**
     * Does nothing for an empty path or when no view exists yet. The old job is cancelled before
     * the disconnected-volume check, so a rerouted request still stops the previous load.
     */
    fun loadFolder(path: String) {
        if (path.isEmpty()) return
        val currentView = viewLifecycleOwnerLiveData.value ?: return
        loadJob?.cancel(null)
        if (handleDisconnectedStorage(path)) return

        // The category is captured at launch, so the job uses the value current at this call.
        val savedState = viewModel.category.value
        // Scroll state is saved only when reloading the same path; a different path starts the
        // list fresh with null.
        val state = if (path == currentPath) {
            binding?.rvFiles?.layoutManager?.onSaveInstanceState()
        } else null

        loadJob = CoroutineLauncher.launch(
            LifecycleScope.forLifecycle(currentView.lifecycle),
            null,
            null,
            LoadFolderJob(this, path, savedState, state, null),
            3
        )
    }

    // Falls back to the storage root when the volume holding this path is no longer listed.
    fun handleDisconnectedStorage(path: String): Boolean {
        // Content URIs are not volume paths, so they are never treated as disconnected.
        if (path.startsWith("content://")) return false

        // The longest matching root wins: with roots /mnt/usb and /mnt/usb/disk1, the path
        // /mnt/usb/disk1/docs picks /mnt/usb/disk1. Appending '/' after trimming stops /mnt/usbx
        // from matching /mnt/usb.
        val potentialRoot = selectedPaths
            .filter { rootPath -> path == rootPath || path.startsWith(rootPath.trimEnd('/') + "/") }
            .maxByOrNull { it.length }

        if (potentialRoot != null) {
            val systemRoot = getStorageRootPath()
            // The system storage root is never reported as disconnected.
            if (potentialRoot != systemRoot) {
                // A null volume list is treated as empty, so any non-root match then counts as
                // disconnected.
                val storageList = viewModel.storageVolumes.value ?: emptyList()
                if (storageList.none { it.path == potentialRoot }) {
                    showSnackbarRes(this, R.string.filemanager_storage_disconnected)
                    viewModel.setCategory(null)
                    // The left pane is sent to the system root and the right pane receives a null
                    // path.
                    viewModel.openPath(
                        if (paneType == SideEnum.LEFT) systemRoot else null,
                        paneType
                    )
                    // Returning true tells loadFolder not to start its own load.
                    return true
                }
            }
        }
        return false
    }

    /**
     * Every field is nulled after removal, so a second call does nothing.
     */
    fun detachListeners() {
        attachStateListener?.let { listener ->
            binding?.let {
                it.rvFiles.removeOnAttachStateChangeListener(listener)
            }
        }
        attachStateListener = null

        val listener = preDrawListener ?: return
        val observer = observedViewTreeObserver
        // isAlive is checked because removing a listener from a dead ViewTreeObserver throws
        // IllegalStateException.
        if (observer != null && observer.isAlive) {
            observer.removeOnPreDrawListener(listener)
        }
        val viewTreeObserver = binding?.rvFiles?.viewTreeObserver
        // Skips the observer already handled above so the same listener is not removed twice.
        if (viewTreeObserver != null && viewTreeObserver !== observer && viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(listener)
        }
        preDrawListener = null
        observedViewTreeObserver = null
    }

    /**
     * If navigation throws, the view model is reset to home with a null path for this pane and
     * refreshed instead.
     */
    fun navigateUp() {
        try {
            NavigationHelper.findNavController(this).navigateUp()
        } catch (e: Exception) {
            Log.e("StorageFragment", "Navigation error", e)
            val vm = viewModel
            vm.setHome(true)
            vm.openPath(null, paneType)
            vm.refresh()
        }
    }

    /**
     * Works before onViewCreated by building a temporary ListFactory when repository is not set
     * yet.
     */
    fun getStorageRootPath(): String {
        return if (::repository.isInitialized) {
            repository.rootPath()
        } else {
            ListFactory(requireContext()).rootPath()
        }
    }

    /**
     * Builds a volume selector followed by a ">" and a clickable segment for each folder below the
     * volume. For example, base /storage/emulated/0 and path /storage/emulated/0/Download/Books
     * give the segments Download and Books, which load /storage/emulated/0/Download and
     * /storage/emulated/0/Download/Books.
     */
    fun buildBreadcrumb(path: String) {
        val storage = findStorageFor(path)
        val isTv = DeviceUtils.isTv(requireContext())
        val rebinding = binding!!
        val container = rebinding.layoutBreadcrumb
        val ctx = requireContext()

        // When no volume matches, the storage root path and the internal-storage label are used.
        val displayPath = storage?.path ?: getStorageRootPath()
        val isRightPane = paneType == SideEnum.RIGHT
        val displayName = storage?.name ?: getString(R.string.filemanager_storage_internal)

        // The bar is cleared before the pane check, so the right pane ends up with an empty bar.
        container.removeAllViews()
        if (isRightPane) return

        val base = displayPath
        val prefix = base.trimEnd('/') + "/"
        // A path equal to the base gives no segments, so only the selector is shown.
        val relativePath = if (path == base) "" else path.removePrefix(prefix)
        val segments = relativePath.split("/").filter { it.isNotEmpty() }
        val density = ctx.resources.displayMetrics.density
        var cumulativePath = base

        val selectorView = android.widget.TextView(ctx).apply {
            text = displayName
            setTextAppearance(R.style.TextAppearance_Material3_BodyMedium)
            gravity = Gravity.CENTER_VERTICAL
            // Sets a minimum height of 48dp on the selector.
            minHeight = (48 * density).toInt()
            setBackgroundResource(R.drawable.v2_bg_filemanager_volume_selector)
            contentDescription = "${ctx.getString(R.string.filemanager_storage_selector_desc)}: $displayName"
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null,
                ctx.getDrawable(R.drawable.v2_ic_filemanager_expand_more),
                null
            )
            compoundDrawablePadding = (4 * density).toInt()
            // Tints the expand icon with the text's colours.
            setCompoundDrawableTintList(textColors)
            setOnClickListener { showVolumePicker() }
            isFocusable = true
        }
        container.addView(selectorView)

        for (segment in segments) {
            cumulativePath = "$cumulativePath/$segment"
            // Copied to a val so each click listener keeps its own path and not the final value of
            // cumulativePath.
            val segmentPath = cumulativePath
            val arrow = android.widget.TextView(ctx).apply {
                text = ">"
                gravity = Gravity.CENTER_VERTICAL
                minHeight = (48 * ctx.resources.displayMetrics.density).toInt()
                setPadding(8, 16, 8, 16)
            }
            container.addView(arrow)

            val textSegment = android.widget.TextView(ctx).apply {
                text = segment
                setTextAppearance(R.style.TextAppearance_Material3_BodyMedium)
                gravity = Gravity.CENTER_VERTICAL
                minHeight = (48 * ctx.resources.displayMetrics.density).toInt()
                setPadding(16, 16, 16, 16)
                setOnClickListener { loadFolder(segmentPath) }
                // On TV, segments can be neither focused nor clicked, so the selector is the only
                // focusable item in the bar.
                if (isTv) {
                    isFocusable = false
                    isFocusableInTouchMode = false
                    isClickable = false
                }
            }
            container.addView(textSegment)
        }
    }

    /**
     * Stores the file and the move flag, marks the clipboard ready, then confirms with a move or
     * copy message.
     */
    fun setClipboard(file: FileModel, isCut: Boolean) {
        val vm = viewModel
        vm.clipboardFile.value = file
        vm.clipboardMove.value = isCut
        vm.clipboardReady.value = true
        val resId = if (isCut) R.string.filemanager_move_clipboard else R.string.filemanager_copy_clipboard
        showSnackbarRes(this, resId)
    }

    /**
     * Applies the same longest-prefix match as handleDisconnectedStorage to the known volumes;
     * returns null when none contains the path.
     */
    fun findStorageFor(path: String): FileModel? {
        val storageItems = viewModel.storageVolumes.value ?: emptyList<FileModel>()
        return storageItems
            .filter { item -> path == item.path || path.startsWith(item.path.trimEnd('/') + "/") }
            .maxByOrNull { it.path.length }
    }

    /**
     * Hides the list, shows the select-folder text and clears the breadcrumbs; does nothing
     * without a view.
     */
    fun showSelectFolderHint() {
        val rebinding = binding ?: return
        val hintTv = rebinding.tvEmpty
        rebinding.rvFiles.visibility = View.GONE
        hintTv.visibility = View.VISIBLE
        hintTv.text = getString(R.string.filemanager_select_folder)
        rebinding.layoutBreadcrumb.removeAllViews()
    }

    fun showFileActions(file: FileModel) {
        val mimeEvaluator = repository
        val filePath = file.path
        val fileName = file.name
        val mimeType = mimeEvaluator.mimeTypeOf(filePath)
        val ctx = requireContext()
        val selectionMode = fileAdapter.selectionMode
        val isTvUi = DeviceUtils.isTv(requireContext())

        // A name without a dot gives an empty extension, so only the suffix and MIME checks can
        // match it.
        val cleanedExtension = fileName.substringAfterLast('.', "")
        val lowerExtension = cleanedExtension.lowercase(Locale.US).trim()
        val archiveExtensions = ArchiveFormats.extensions
        // An archive is detected by its last extension, by any archive suffix on the name (which
        // also covers multi-part suffixes such as tar.gz if they are in the set), or by a MIME
        // type containing a known archive word.
        val isArchiveFormat = lowerExtension in archiveExtensions ||
            archiveExtensions.any { fileName.endsWith(".$it", ignoreCase = true) } ||
            (mimeType != null &&
            (mimeType.contains("zip") || mimeType.contains("rar") || mimeType.contains("7z") ||
             mimeType.contains("tar") || mimeType.contains("compressed")))

        // Nine callbacks indexed 0 to 8 are bundled with the action set for the dialog listener.
        val actions = FileActionSet(
            FileActionCallback(this, file, 0), FileActionCallback(this, file, 1),
            FileActionCallback(this, file, 2), FileActionCallback(this, file, 3),
            FileActionCallback(this, file, 4), FileActionCallback(this, file, 5),
            FileActionCallback(this, file, 6), FileActionCallback(this, file, 7),
            FileActionCallback(this, file, 8),
            4
        )

        // The labels vary: Open is left out for archives, Select is left out in selection mode,
        // Share is left out on TV, and Unzip appears only for archives. The listener receives this
        // final list with the action set.
        val actionOptions = mutableListOf<String>()
        if (!isArchiveFormat) actionOptions.add(ctx.getString(R.string.filemanager_action_open))
        if (!selectionMode) actionOptions.add(ctx.getString(R.string.filemanager_action_select))

        actionOptions.addAll(listOf(
            ctx.getString(R.string.filemanager_action_rename),
            ctx.getString(R.string.filemanager_action_copy),
            ctx.getString(R.string.filemanager_action_move),
            ctx.getString(R.string.filemanager_action_delete),
            ctx.getString(R.string.filemanager_action_zip)
        ))

        if (!isTvUi) actionOptions.add(ctx.getString(R.string.action_share))
        if (isArchiveFormat) actionOptions.add(ctx.getString(R.string.filemanager_action_unzip))

        AlertDialogBuilder(ctx).setTitle(fileName)
            .setItems(actionOptions.toTypedArray(), ActionDialogListener(actionOptions, ctx, actions))
            .show()
    }

    fun openFile(file: FileModel) {
        try {
            val rep = repository
            val path = file.path
            val mimeType = rep.mimeTypeOf(path) ?: "*/*"

            // A content URI is used as is, but only if some activity can view it; a file path is
            // converted to a URI through ResultUtils.uriForFile.
            val finalUri = if (path.startsWith("content://")) {
                val parsedUri = Uri.parse(path)
                if (Intent(Intent.ACTION_VIEW, parsedUri).resolveActivity(requireContext().packageManager) != null) {
                    parsedUri
                } else {
                    showSnackbarRes(this, R.string.open_file_no_application)
                    return
                }
            } else {
                ResultUtils.uriForFile(requireContext(), null, File(path))
            }

            startActivity(OpenFileIntents.create(requireContext(), finalUri, mimeType, file))
        } catch (e: Exception) {
            showSnackbarRes(this, R.string.open_file_no_application)
        }
    }

    /**
     * Shows the card only in selection mode, updates the navigation bar and count, and switches
     * the select-all label between select and deselect.
     */
    fun updateSelectionUi() {
        val selCount = fileAdapter.selectedItems.size
        val isInSelectionMode = fileAdapter.selectionMode
        val fb = binding!!

        LayoutManagerBase.setVisible(fb.cardMultiSelect, isInSelectionMode)
        updateNavigationBar()

        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        fb.tvSelectedCount.text = resources.getQuantityString(R.plurals.files_selected, selCount, selCount)

        val allSelectedId = if (fileAdapter.allSelected()) R.string.deselect_all else R.string.select_all
        val text = getString(allSelectedId)

        fb.btnSelectAll.contentDescription = text
        fb.btnSelectAll.tooltipText = text

        // On TV, focus moves to the cancel button when selection mode is active.
        if (isInSelectionMode && DeviceUtils.isTv(requireContext())) {
            fb.btnCancelSelection.requestFocus()
        }
    }

    /**
     * Asks the activity's callback registry to re-evaluate, for example after selection mode
     * changes.
     */
    fun updateNavigationBar() {
        (activity as? BaseNavigationActivity)?.callbackRegistry()?.notifyChanged()
    }

    fun showVolumePicker() {
    }

    /**
     * Returns when there is no view or the fragment is not added, because getString needs an
     * attached fragment.
     */
    fun showSnackbarRes(fragment: StorageFragment, resId: Int) {
        if (fragment.binding == null || !fragment.isAdded) return
        fragment.showSnackbar(fragment.getString(resId))
    }

    fun showSnackbar(message: String) {
        if (binding == null) return
        // Uses the activity's view with id content if present, otherwise the fragment root.
        val view = activity?.findViewById<View>(R.id.content) ?: binding!!.root

        // The bottom navigation is only used when it is shown, meaning it and all its ancestors
        // are visible.
        var nav = activity?.findViewById<View>(R.id.fm_bottom_navigation)
        if (nav != null && !nav.isShown) {
            nav = null
        }

        StatusSnackbar.make(null, view, message, 0).apply {
            // The anchor from findAnchor is applied first; off TV a shown bottom navigation
            // replaces it.
            val anchor = ViewFinder2.findAnchor(view)
            anchor?.let { setAnchorView(it) }
            AppShell.styleMessageBar(this)
            nav?.let { navView ->
                if (!DeviceUtils.isTv(requireContext())) setAnchorView(navView)
            }
        }.show()
    }

    companion object {
        /**
         * Keyed weakly by chrome view, so an entry disappears once its chrome view is collected;
         * it is shared by every instance, and WeakHashMap is not synchronized.
         */
        @JvmField
        val pendingViewSets = WeakHashMap<View, MutableSet<View>>()

        // Pushes the content below the visible overlay views so they never cover it.
        @JvmStatic
        fun updateContentPadding(
            minTop: Int,
            views: List<View>,
            fragment: StorageFragment,
            recyclerView: RecyclerView
        ) {
            // GONE views are skipped but INVISIBLE ones still count. Each visible view adds its
            // height plus its top and bottom margins, and the result is at least minTop. For
            // example, a 128 px bar with 8 px margins gives 144, and with every view gone the
            // padding is minTop.
            val visibleViews = views.filter { it.visibility != View.GONE }
            var total = 0
            for (visibleView in visibleViews) {
                // Every listed view must have MarginLayoutParams, otherwise this cast throws.
                val params = visibleView.layoutParams as ViewGroup.MarginLayoutParams
                total += visibleView.height + params.topMargin + params.bottomMargin
            }
            val top = Math.max(minTop, total)
            // This runs on every layout change of the listened views, so an unchanged value
            // returns without requesting layout again.
            if (top == fragment.contentPaddingTop) {
                return
            }
            fragment.contentPaddingTop = top
            // Requires a live binding; the padding goes on the info container, and the recycler is
            // asked to lay out again afterwards.
            val content = fragment.binding!!.nsvInfoContainer
            content.setPadding(content.paddingLeft, top, content.paddingRight, content.paddingBottom)
            recyclerView.requestLayout()
        }
    }
}
