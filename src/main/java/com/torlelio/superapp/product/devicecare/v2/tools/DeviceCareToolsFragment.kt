/*
 * Shows the device care tools in a grid RecyclerView whose column count follows the list's width
 * and the font scale. onCreateView inflates the layout and keeps a binding. onViewCreated builds
 * the adapter and the grid layout manager, then collects the view model's tool rows and
 * scroll-to-top events for as long as the view lives. The adapter calls back into open,
 * computeSpanCount and the tracker's release. onDestroyView releases the tracker and detaches the
 * adapter before the binding is cleared, so computeSpanCount must only run while the view exists.
 */
package com.torlelio.superapp.product.devicecare.v2.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.DeviceCareToolAdapter
import unnamed.DeviceCareToolsBinding
import unnamed.DeviceCareToolsViewModel
import unnamed.FeatureKey
import unnamed.ScreenTracker

class DeviceCareToolsFragment : BaseFragment() {

    private var viewBinding: DeviceCareToolsBinding? = null
    private lateinit var adapter: DeviceCareToolAdapter
    private val viewModel: DeviceCareToolsViewModel by viewModels { defaultViewModelProviderFactory }
    private val sessionTracker = ScreenTracker(FeatureKey.DEVICE_CARE_HOME)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.v2_fragment_devicecare_tools, container, false)
            ?: throw NullPointerException("rootView")
        // The layout's root is the list itself, so the binding receives the same RecyclerView as
        // both its root and its list.
        val recyclerView = rootView as RecyclerView
        viewBinding = DeviceCareToolsBinding(recyclerView, recyclerView)
        return recyclerView
    }

    override fun onDestroyView() {
        sessionTracker.release()
        // The adapter is detached while the binding is still set, because the binding is nulled
        // right after super.
        viewBinding!!.recyclerView.adapter = null
        super.onDestroyView()
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = DeviceCareToolAdapter(
            ::open,
            { computeSpanCount() },
            sessionTracker::release,
        )
        val layoutManager = GridLayoutManager(requireContext(), computeSpanCount())
        // The adapter is given the starting column count so it can tell which rows span the full
        // width.
        adapter.updateSpanCount(layoutManager.spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A full-span row takes every column, and any other row takes one cell.
            override fun getSpanSize(position: Int): Int =
                if (adapter.isFullSpan(position)) {
                    layoutManager.spanCount
                } else {
                    1
                }
        }
        viewBinding!!.recyclerView.layoutManager = layoutManager
        viewBinding!!.recyclerView.adapter = adapter
        viewBinding!!.recyclerView.itemAnimator = null
        // Every layout change recomputes the column count, so the grid follows width changes such
        // as rotation or resizing.
        viewBinding!!.recyclerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            layoutManager.spanCount = computeSpanCount()
        }
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            viewModel.tools.collect { rows ->
                adapter.submitList(rows)
            }
        }
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            viewModel.scrollToTop.collect {
                layoutManager.scrollToPosition(0)
            }
        }
    }

    private fun open(tool: DeviceCareTool) {
        viewModel.open(tool)
    }

    fun computeSpanCount(): Int {
        val binding = viewBinding
        // Before the first layout the width is zero, so the screen width in dp is used instead.
        val widthDp = binding!!.recyclerView.width.takeIf { it > 0 }?.let {
            it / resources.displayMetrics.density
        } ?: resources.configuration.screenWidthDp.toFloat()
        val fontScale = resources.configuration.fontScale
        // For example, a 400dp width gives 400 / 190 = 2 columns and 1000dp gives 5; results are
        // kept between 2 and 5. At font scale 1.3 or above, three or more columns drop by one.
        val columns = (widthDp / 190).toInt().coerceIn(2, 5).let {
            if (fontScale >= 1.3f && it > 2) it - 1 else it
        }
        // With a large font on a width under 320dp, a single column is used, for example at 300dp
        // and font scale 1.3.
        return if (fontScale >= 1.3f && widthDp < 320) 1 else columns
    }
}
