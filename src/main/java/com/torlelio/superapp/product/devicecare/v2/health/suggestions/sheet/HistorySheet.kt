/*
 * Fills the shared Device Care sheet with history entries. setupList attaches a HistoryAdapter and
 * a decoration, then feeds the adapter each emission of the view model's items and notifies the
 * view model after every submission.
 */
package com.torlelio.superapp.product.devicecare.v2.health.suggestions.sheet

import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import kotlinx.coroutines.launch
import unnamed.DiffCallbacks
import unnamed.HistoryAdapter
import unnamed.HistoryItemDecoration
import unnamed.HistoryViewModel
import unnamed.ShortcutPending

/**
 * Sheet listing past Device Care results.
 */
class HistorySheet : DeviceCareSheet() {

    override val titleRes: Int = R.string.reco_history_title

    val viewModel: HistoryViewModel by viewModels()
    val adapter = HistoryAdapter(DiffCallbacks.HISTORY)

    override fun setupList() {
        // Built once per view and reused for every submission.
        val deco = ShortcutPending(requireContext(), 7.toByte())
        with(binding!!) {
            (sheetList as RecyclerView).run {
                adapter = this@HistorySheet.adapter
                addItemDecoration(HistoryItemDecoration(this@HistorySheet, 1.toByte()))
            }
        }

        // Runs on the view lifecycle, so collection ends with the view; setupList must be called
        // once the view exists, as onViewCreated does.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            viewModel.items.collect { items ->
                adapter.submitItems(items, deco)

                viewModel.onResultsPreloaded()
            }
        }
    }
}
