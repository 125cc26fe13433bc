/*
 * Shows the trashed items, with an empty state that depends on whether trash is supported. onStart
 * calls vm.i() on every start. onViewCreated reads vm.i.value once as a TrashState to pick the
 * empty strings, wraps vm.i in TrashFilter and TrashItemsFlow, and hands the result to
 * EmptyStateHelper with the flag set to true, unlike the other gallery screens.
 */
package com.torlelio.superapp.product.gallery.v2.trash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quanoro.tvsearch.R
import unnamed.ActivityCallbacks
import unnamed.AlbumViewModel
import unnamed.BaseFragment
import unnamed.ChainedPoolReference
import unnamed.DefaultMenuSet
import unnamed.EmptyStateHelper
import unnamed.GridFragmentBinding
import unnamed.Logger
import unnamed.TrashFilter
import unnamed.TrashItemsFlow
import unnamed.TrashOwnerProducer
import unnamed.TrashState
import unnamed.ViewModelDelegates

class GalleryTrashFragment : BaseFragment() {
    private var binding: GridFragmentBinding? = null

    private val viewModel = ViewModelDelegates.s(
        this,
        AlbumViewModel::class,
        TrashOwnerProducer(this, 0),
        TrashOwnerProducer(this, 1),
        ChainedPoolReference(12)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = GridFragmentBinding.a(
            inflater,
            container
        )
        return binding!!.c
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // onStart follows onViewCreated, so on first display the TrashState read there comes from
        // before this call.
        viewModel.value.i()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val callbacks = requireActivity() as ActivityCallbacks
        callbacks.h(null)
        callbacks.r(DefaultMenuSet.y)

        // The cast throws ClassCastException if the value is of another type, and flag c is read
        // only once, so a later change keeps the chosen strings until the view is recreated.
        val trashState = viewModel.value.i.value as TrashState
        val isTrashSupported = trashState.c
        val trashViewStates = viewModel.value.i
        val filteredViewStates = TrashFilter(trashViewStates, 0)

        val currentBinding = binding ?: run {
            Logger.o("Required value was null.")
            return
        }

        viewModel.value.let { vm ->
            val helper = EmptyStateHelper(this, currentBinding, vm, callbacks, 32)
            // Devices without trash support get a dedicated empty state
            val emptyStateTitle = if (isTrashSupported) R.string.gallery_trash_empty_title else R.string.gallery_trash_unsupported_title
            val emptyStateMessage = if (isTrashSupported) R.string.gallery_trash_empty_message else R.string.gallery_trash_unsupported_message

            helper.c(
                TrashItemsFlow(filteredViewStates, 4),
                emptyStateTitle,
                emptyStateMessage,
                true
            )
        }
    }
}
