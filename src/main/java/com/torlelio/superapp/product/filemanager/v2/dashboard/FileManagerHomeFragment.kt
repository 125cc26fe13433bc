/*
 * Builds the file manager home screen. It inflates the layout, checks that every required view
 * exists, then fills three lists (cleanup tools, file categories and storage volumes) and sizes
 * the category grid from its measured width. Category taps go to the host activity's
 * categoryRegistry, and storage taps pass the volume path to the host's showBiometric. Storage
 * rows come from viewModel.storageVolumes, which a view-lifecycle coroutine fills by calling
 * loadStorage. The binding lives from onCreateView to onDestroyView, and updateGridSpanCount
 * reruns on layout changes and when a "storage_cleanup_closed" result arrives on the child
 * fragment manager.
 */
package com.torlelio.superapp.product.filemanager.v2.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import android.text.format.Formatter
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.filemanager.v2.FileManagerActivity
import com.torlelio.superapp.product.filemanager.v2.cleanup.StorageCleanupSheet
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AppHolder
import unnamed.BaseFragment
import unnamed.CategoryCallback
import unnamed.CategoryItem
import unnamed.CleanupToolAdapter as ConcatAdapterBuilder
import unnamed.DeviceUtils
import unnamed.FileManagerViewModel
import unnamed.FlagReader
import unnamed.FlagRegistry
import unnamed.HiddenFileHelper
import unnamed.NativeAdHolder
import unnamed.SetupWelcomeBinding

class FileManagerHomeFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment in the same activity using activityViewModels with
     * this type gets one shared instance, built through FileManagerViewModel.Factory.
     */
    val viewModel: FileManagerViewModel by activityViewModels { FileManagerViewModel.Factory }

    /**
     * Runs at construction and throws IllegalStateException if AppHolder.application is null.
     */
    init {
        checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }
    }

    val adHolder = NativeAdHolder()

    /**
     * Non-null only from a successful onCreateView until onDestroyView. The !! uses in
     * onViewCreated rely on that order.
     */
    var binding: SetupWelcomeBinding? = null

    var categoryCallback: CategoryCallback? = null
    var storageCallback: CategoryCallback? = null
    var storageHelper: HiddenFileHelper? = null
    var loadJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        val rootView = inflater.inflate(R.layout.v2_fragment_filemanager_home, container, false)

        // Tracks the view that is checked, so a missing one can be reported by name.
        var missingId = R.id.ad_container
        val adContainer = ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.ad_container)
        if (adContainer != null) {
            missingId = R.id.home_scroll
            // home_scroll and both header TextViews are only checked for presence. They are not
            // stored in the binding.
            if (ViewBindings.findChildViewById<LazyContentView>(rootView, R.id.home_scroll) != null) {
                missingId = R.id.rv_categories
                val rvCategories = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.rv_categories)
                if (rvCategories != null) {
                    missingId = R.id.rv_storage
                    val rvStorage = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.rv_storage)
                    if (rvStorage != null) {
                        missingId = R.id.storage_units_header
                        if (ViewBindings.findChildViewById<TextView>(rootView, R.id.storage_units_header) != null) {
                            missingId = R.id.zz_tools
                            val zzTools = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.zz_tools)
                            if (zzTools != null) {
                                missingId = R.id.zz_tools_header
                                if (ViewBindings.findChildViewById<TextView>(rootView, R.id.zz_tools_header) != null) {
                                    // Assumes the layout root is a CoordinatorLayout; any other
                                    // root type makes this cast throw ClassCastException.
                                    val rootLayout = rootView as CoordinatorLayout
                                    this.binding = SetupWelcomeBinding(
                                        rootLayout,
                                        adContainer,
                                        rvCategories,
                                        rvStorage,
                                        zzTools,
                                    )
                                    return rootLayout
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null. getResourceName yields the full
        // resource name of the first absent view.
        throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        // Cancelled before the binding is cleared, so nothing started by the job writes to a
        // released view.
        loadJob?.cancel()
        loadJob = null
        // Empties the ad container before the binding reference is dropped.
        binding?.adContainer?.removeAllViews()
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        storageHelper = HiddenFileHelper(requireContext())

        // The tools list is shown only when the showTools flag reads true. GONE means it takes no
        // layout space otherwise.
        binding!!.zzTools.visibility =
            if (FlagReader.read(FlagRegistry.showTools) as Boolean) View.VISIBLE else View.GONE
        // A grid with one span lays the tools out as a single column. Clearing the item animator
        // turns off change animations.
        binding!!.zzTools.layoutManager = GridLayoutManager(requireContext(), 1)
        binding!!.zzTools.itemAnimator = null
        // The adapter receives openCleanupSheet as its action callback.
        binding!!.zzTools.adapter = ConcatAdapterBuilder(::openCleanupSheet)

        // Categories open in the storage list; a storage opens at its root.
        val host = requireActivity() as FileManagerActivity
        // Only entries with a non-null key are kept. Rows and the tap callback index the same
        // filtered list, so tap position n selects categories[n].
        val categories = CategoryItem.entries.filter { it.key != null }
        categoryCallback = CategoryCallback { host.categoryRegistry.value.select(categories[it]) }.apply {
            rows = categories.map { CategoryCallback.Row(getString(it.label), null, it.icon) }
        }
        binding!!.rvCategories.adapter = categoryCallback
        storageCallback = CategoryCallback { position ->
            viewModel.storageVolumes.value?.getOrNull(position)?.let { host.showBiometric(it.path) }
        }
        binding!!.rvStorage.adapter = storageCallback
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed.
        // Each emission rebuilds every storage row.
        viewModel.storageVolumes.observe(viewLifecycleOwner) { volumes ->
            storageCallback?.rows = volumes.map {
                // Free space is read synchronously on each update. File.freeSpace returns 0 when
                // the path does not name a partition.
                val free = Formatter.formatFileSize(requireContext(), java.io.File(it.path).freeSpace)
                CategoryCallback.Row(it.name, getString(R.string.filemanager_storage_free, free, Formatter.formatFileSize(requireContext(), it.size)), R.drawable.files_ic_storage)
            }
        }

        // Bound to the view lifecycle, so the listener is removed with the view.
        childFragmentManager.setFragmentResultListener(
            "storage_cleanup_closed",
            viewLifecycleOwner
        ) { _, _ ->
            updateGridSpanCount()
        }

        // If the view is already laid out, its width is known, so the span is computed now.
        // Otherwise it waits for a layout pass.
        if (view.isLaidOut && !view.isLayoutRequested) {
            updateGridSpanCount()
        } else {
            // This listener is never removed, so every later layout change of the root view
            // recomputes the span from the current width.
            view.addOnLayoutChangeListener {
                _, _, _, _, _, _, _, _, _ ->
                updateGridSpanCount()
            }
        }

        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            // loadStorage suspends in the view lifecycle scope and is cancelled if the view is
            // destroyed first.
            viewModel.loadStorage()
        }
    }

    private fun openCleanupSheet() {
        StorageCleanupSheet().show(childFragmentManager, "storage_cleanup")
    }

    /**
     * Sets the category grid's column count from the list's width in dp, divided by a minimum card
     * width scaled by font size. Phones are clamped to 2–3 columns. Wide layouts (a detail pane
     * present, or a large screen) are clamped to 3–6 columns.
     */
    fun updateGridSpanCount() {
        // Returns when the view has been destroyed.
        val b = binding ?: return
        val recyclerWidth = b.rvCategories.width
        // Width is 0 before the first layout pass, so nothing is computed until then.
        if (recyclerWidth <= 0) return

        val density = resources.displayMetrics.density
        // This is the category list's width in dp, not the screen width.
        val screenWidthDp = recyclerWidth / density
        val fontScale = resources.configuration.fontScale
        // A font scale below 1 counts as 1, so cards never go below the minimum width.
        val effectiveFontScale = if (fontScale < 1f) 1f else fontScale
        val hostActivity = requireActivity()
        // Any one of the three pane ids existing in the activity marks the layout as wide.
        val hasDetailPane =
            hostActivity.findViewById<View>(R.id.nav_host_detail) != null ||
                hostActivity.findViewById<View>(R.id.pane_detail) != null ||
                hostActivity.findViewById<View>(R.id.pane_storage) != null
        val isWideHome = hasDetailPane || DeviceUtils.isLargeScreen(requireContext())

        val minCardDp = if (isWideHome) 120f else 88f
        val scaledCardDp = minCardDp * effectiveFontScale
        // Example: 1080 px at density 3 gives 360 dp. On a phone at font scale 1.0, 360/88 = 4.09,
        // which truncates to 4 and clamps to 3. At font scale 2.0, the card is 176 dp, giving 2. A
        // wide 1200 dp list gives 1200/120 = 10, which clamps to 6.
        val rawSpan = (screenWidthDp / scaledCardDp).toInt()
        val newSpan = if (isWideHome) rawSpan.coerceIn(3, 6) else rawSpan.coerceIn(2, 3)

        (b.rvCategories.layoutManager as? GridLayoutManager)?.spanCount = newSpan
    }
}
