/*
 * Shows device information as one RecyclerView: a header built by hand with brand and SoC cards
 * plus an ad slot, followed by section items that come from the view model's uiState. onCreateView
 * wraps the inflated RecyclerView in listBinding. onViewCreated fills the header once, chains
 * header and sections in a ConcatAdapter, then, while the view is STARTED, pushes uiState sections
 * into the adapter and reports window and layout changes as a DisplayConfig. onDestroyView
 * releases the tracker and detaches the adapter before listBinding is cleared.
 */
package com.torlelio.superapp.product.devicecare.v2.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ConcatAdapter as ConcatAdapterBuilder
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.component.TextView
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.BindingItem
import unnamed.ContextHelper
import unnamed.DecorViewInsets
import unnamed.DeviceInfoList
import unnamed.DeviceInfoViewModel
import unnamed.DisplayConfig
import unnamed.FeatureKey
import unnamed.ScreenTracker
import unnamed.Size
import unnamed.SocVendor
import unnamed.ViewDragCallback
import unnamed.ViewFinder

class DeviceInfoFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared at the end of onDestroyView; the `!!` uses rely on it being
     * non-null between those two calls.
     */
    private var listBinding: DeviceInfoList? = null
    private var contextHelper: ContextHelper? = null
    /**
     * Keeps the DecorViewInsets that wraps the ad frame for the lifetime of the view; dropped in
     * onDestroyView.
     */
    private var adHolder: DecorViewInsets? = null

    private val viewModel: DeviceInfoViewModel by viewModels()

    private val screenTracker = ScreenTracker(FeatureKey.DEVICE_CARE_DEVICE_INFO)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // With attachToRoot false the layout's own root is returned, and the cast below requires
        // that root to be a RecyclerView, otherwise it throws ClassCastException.
        val rootView = inflater.inflate(R.layout.v2_fragment_devicecare_deviceinfo, container, false)
            ?: throw NullPointerException("rootView")
        val recyclerView = rootView as RecyclerView
        listBinding = DeviceInfoList(recyclerView)
        return recyclerView
    }

    override fun onDestroyView() {
        screenTracker.release()
        adHolder = null
        listBinding!!.recyclerView.adapter = null
        super.onDestroyView()
        listBinding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Used later by the section binder to attach tooltips to row titles.
        contextHelper = ContextHelper(requireContext())

        // The RecyclerView is passed only so layout params resolve; the header is not attached
        // here but becomes the first item of the ConcatAdapter.
        val headerLayout = layoutInflater.inflate(
            R.layout.v2_item_devicecare_info_header,
            listBinding!!.recyclerView,
            false,
        )

        // Fails the same way a view binding does when a required child is absent
        fun missingView(id: Int): Nothing =
            throw NullPointerException(
                "Missing required view with ID: " + headerLayout.resources.getResourceName(id),
            )

        // A missing child throws with its resource name; a child of another type fails the
        // nullable cast with ClassCastException instead.
        val adLayout = ViewFinder.findChildViewById(headerLayout, R.id.adviewLayout) as FrameLayout?
            ?: missingView(R.id.adviewLayout)
        val brandCard = ViewFinder.findChildViewById(headerLayout, R.id.brand_card) as GlassCardLayout?
            ?: missingView(R.id.brand_card)
        val brandLogo = ViewFinder.findChildViewById(headerLayout, R.id.brand_logo) as ShapeableImageView?
            ?: missingView(R.id.brand_logo)
        val brandModel = ViewFinder.findChildViewById(headerLayout, R.id.brand_model) as TextView?
            ?: missingView(R.id.brand_model)
        val brandName = ViewFinder.findChildViewById(headerLayout, R.id.brand_name) as TextView?
            ?: missingView(R.id.brand_name)
        val cpuVendorLogo = ViewFinder.findChildViewById(headerLayout, R.id.cpu_vendor_logo) as ShapeableImageView?
            ?: missingView(R.id.cpu_vendor_logo)
        val socCard = ViewFinder.findChildViewById(headerLayout, R.id.soc_card) as GlassCardLayout?
            ?: missingView(R.id.soc_card)
        val socDetail = ViewFinder.findChildViewById(headerLayout, R.id.soc_detail) as TextView?
            ?: missingView(R.id.soc_detail)
        val socName = ViewFinder.findChildViewById(headerLayout, R.id.soc_name) as TextView?
            ?: missingView(R.id.soc_name)
        val headerRoot = headerLayout as LinearLayout

        val holder = DecorViewInsets(adLayout)
        adHolder = holder

        // Read once from the current value, so the header cards do not follow later uiState
        // changes.
        val data = viewModel.uiState.value.configState
        val vendor = data.soc.vendor
        val isVirtualized = vendor == SocVendor.VIRTUALIZED

        // Brand logos follow the declaration order of the brand enum
        var brandRes: Int? = when (data.brand.ordinal) {
            0 -> R.drawable.brand_gpixel_logo
            1 -> R.drawable.brand_samsung_logo
            2 -> R.drawable.brand_tcl_logo
            3 -> R.drawable.brand_motorola_logo
            4 -> R.drawable.brand_lenovo_logo
            5 -> R.drawable.brand_huawei_logo
            6 -> R.drawable.brand_honor_logo
            7 -> R.drawable.brand_oneplus_logo
            8 -> R.drawable.brand_oppo_logo
            9 -> R.drawable.brand_vivo_logo
            10 -> R.drawable.brand_realme_logo
            11 -> R.drawable.brand_xiaomi_logo
            12 -> R.drawable.brand_redmi_logo
            13 -> R.drawable.brand_poco_logo
            14 -> R.drawable.brand_xperia_logo
            15 -> R.drawable.brand_sharp_logo
            16 -> R.drawable.brand_tecno_logo
            17 -> null
            else -> throw NoWhenBranchMatchedException()
        }
        // A virtualized SoC overrides any brand match, so the generic identity icon is shown.
        if (isVirtualized) {
            brandRes = null
        }
        brandLogo.setImageResource(brandRes ?: R.drawable.v2_ic_deviceinfo_identity)

        // Empty or whitespace-only values show the "unknown" string, and the content description
        // is built from these displayed texts rather than from the raw data.
        brandName.text = data.brandName.ifBlank { getString(R.string.di_value_unknown) }
        brandModel.text = data.model.ifBlank { getString(R.string.di_value_unknown) }
        brandCard.contentDescription = getString(
            R.string.di_brand_description,
            brandName.text,
            brandModel.text,
        )

        // Vendor logos follow the declaration order of the SoC vendor enum
        val cpuRes = when (vendor.ordinal) {
            0 -> R.drawable.cpu_snapdragon_logo
            1 -> R.drawable.cpu_mediatek_logo
            2 -> R.drawable.cpu_exynos_logo
            else -> null
        }
        cpuVendorLogo.setImageResource(cpuRes ?: R.drawable.v2_ic_process_deviceinfo)

        // VIRTUALIZED is tested first, so its ordinal never reaches the inner mapping; ordinals 8
        // and 9 show the "unidentified" string and anything above 9 throws.
        socName.text = when (vendor) {
            SocVendor.VIRTUALIZED -> getString(R.string.di_soc_virtual)
            else -> when (vendor.ordinal) {
                0 -> "Qualcomm"
                1 -> "MediaTek"
                2 -> "Samsung Exynos"
                3 -> "Google Tensor"
                4 -> "UNISOC"
                5 -> "HiSilicon"
                6 -> "Amlogic"
                7 -> "Rockchip"
                8, 9 -> null
                else -> throw NoWhenBranchMatchedException()
            } ?: getString(R.string.di_soc_unidentified)
        }

        // The virtual detail is shown as is, without the blank-to-unknown fallback used for real
        // SoCs.
        socDetail.text = if (isVirtualized) {
            data.virtualSocDetail
        } else {
            data.socDetail.ifBlank { getString(R.string.di_value_unknown) }
        }
        socCard.contentDescription = getString(
            R.string.di_soc_description,
            socName.text,
            socDetail.text,
        )

        // Runs for the whole view lifecycle, not just while STARTED; a DETAILS tab moves focus to
        // the holder's view and null does nothing.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.initialTab.collect { initialTab ->
                when (initialTab) {
                    DeviceInfoViewModel.SpecTab.DETAILS -> holder.view.requestFocus()
                    null -> {}
                }
            }
        }

        val sectionAdapter =
            BindingItem { binding, item ->
                binding.sectionTitle.text = getString(item.title)
                // A bound section view can be bound again, so old rows are cleared first to keep
                // them from piling up.
                binding.rowsContainer.removeAllViews()
                item.rows.forEachIndexed { index, row ->
                    val rowBinding =
                        DeviceInfoRowItem.inflate(layoutInflater, binding.rowsContainer, false)
                    rowBinding.root.applyFocusAnimation(
                        index = index + 2,
                        scaleEnabled = false,
                    )
                    rowBinding.rowIcon.setImageResource(row.iconRes)
                    rowBinding.rowTitle.text = getString(row.titleRes)
                    // The value is computed from the uiState current at bind time, not from the
                    // section item itself.
                    rowBinding.rowValue.text = row.getValue(viewModel.uiState.value.configState)
                    contextHelper!!.attachTooltip(rowBinding.rowTitle, row.getTooltip(), row.getTooltipDetail())
                    binding.rowsContainer.addView(rowBinding.root)
                }
            }

        // The header view goes to ViewDragCallback, which is listed before sectionAdapter so the
        // header sits ahead of all sections.
        listBinding!!.recyclerView.adapter =
            ConcatAdapterBuilder(ViewDragCallback(headerRoot), sectionAdapter)

        // With no item animator, each submitList update redraws without change animations.
        listBinding!!.recyclerView.itemAnimator = null

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Both child jobs are cancelled when the view drops below STARTED and relaunched when
            // it returns, which resubmits the latest sections and restarts layout tracking.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { state ->
                        sectionAdapter.submitList(state.uiSections)
                    }
                }
                launch {
                    trackLayoutChanges(view)
                }
            }
        }
    }

    /**
     * Returns at once when the fragment has no activity. Otherwise it pushes metrics immediately,
     * then on every layout pass and every window layout emission, and suspends until its coroutine
     * is cancelled.
     */
    suspend fun trackLayoutChanges(view: View) {
        val activity = activity ?: return
        val layoutListener =
            View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateDisplayMetrics(view, activity, this) }
        view.addOnLayoutChangeListener(layoutListener)
        try {
            updateDisplayMetrics(view, activity, this)

            WindowInfoTracker.getOrCreate(activity)
                .windowLayoutInfo(activity)
                .collect { updateDisplayMetrics(view, activity, this@DeviceInfoFragment) }
        } finally {
            // Runs on cancellation too, so a stopped view keeps no stale listener.
            view.removeOnLayoutChangeListener(layoutListener)
        }
    }

    companion object {
        private fun updateDisplayMetrics(
            view: View,
            activity: FragmentActivity,
            fragment: DeviceInfoFragment,
        ) {
            // A view not yet attached to a display has none, and no config is produced.
            val display = view.display ?: return
            val bounds =
                WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity).bounds
            val viewModel = fragment.viewModel
            // Combines window size in pixels, display id and density, for example 1080×2400 on
            // display 0 at 420 dpi.
            val config = DisplayConfig(
                Size(bounds.width(), bounds.height()),
                display.displayId,
                view.resources.displayMetrics.densityDpi,
            )
            // Only publish and refresh when the display configuration really changed
            if (viewModel.displayConfig != config) {
                // Stored before the refresh is launched, so a later layout pass with the same
                // values starts no second refresh.
                viewModel.displayConfig = config
                // Launched in the view model's scope, so a refresh keeps going when the STARTED
                // block is cancelled.
                viewModel.viewModelScope.launch {
                    viewModel.refreshDisplayInfo()
                }
            }
        }
    }
}
