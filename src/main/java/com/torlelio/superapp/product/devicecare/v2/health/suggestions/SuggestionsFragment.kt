/*
 * Shows Device Care suggestions in a list whose rows come from a view model stream. onViewCreated
 * wires the adapter to the root RecyclerView and collects recommendations for as long as the view
 * lives. onResume asks the view model to refresh, forcing it once when pendingFullRefresh was set.
 * onDestroyView releases the view references.
 */
package com.torlelio.superapp.product.devicecare.v2.health.suggestions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.DeviceCareSuggestionsViewModel
import unnamed.FeatureKey
import unnamed.RecommendationType
import unnamed.ScreenTracker
import unnamed.ShortcutPending
import unnamed.SuggestionsAdapter

class SuggestionsFragment : BaseFragment() {

    val adapter = SuggestionsAdapter(this)
    val analytics = ScreenTracker(FeatureKey.DEVICE_CARE_SUGGESTIONS, 6)

    val viewModel: DeviceCareSuggestionsViewModel by viewModels()
    var itemDecoration: ShortcutPending? = null
    var recycler: RecyclerView? = null
    var contentContainer: FrameLayout? = null
    /**
     * Read and cleared by onResume, so setting it forces only the next refresh.
     */
    var pendingFullRefresh = false
    var forcedRecoType: RecommendationType? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.v2_fragment_devicecare_suggestions_modern, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        itemDecoration = ShortcutPending(requireContext(), 7.toByte())

        // The inflated layout's root must itself be a RecyclerView, or this cast throws.
        recycler = view as RecyclerView
        recycler?.apply {
            adapter = this@SuggestionsFragment.adapter
            itemAnimator = null
        }

        // Null when the activity intent lacks the extra or its text matches no RecommendationType
        // name exactly, case included.
        forcedRecoType =
            requireActivity().intent?.getStringExtra("devicecare_recommendation_type")
                ?.let { type ->
                    RecommendationType.entries.firstOrNull { it.name == type }
                }

        // Tied to the view lifecycle, so collection stops when the view is destroyed and starts
        // again with a new view.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            viewModel.recommendations.collect { recommendations ->
                adapter.updateList(items = recommendations)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh(force = pendingFullRefresh)
        pendingFullRefresh = false
    }

    override fun onDestroyView() {
        analytics.stop()

        contentContainer = null
        recycler?.adapter = null
        recycler = null

        super.onDestroyView()
    }
}
