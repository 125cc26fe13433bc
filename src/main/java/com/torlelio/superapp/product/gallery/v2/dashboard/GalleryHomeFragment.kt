/*
 * Shows the whole media grid with a four-choice filter bar. onViewCreated builds one
 * EmptyStateHelper and gives AppIdProvider.n the filter labels, the starting position of
 * vm.j.value within FilterOptions.D, and a ToggleCallback that wraps the helper and that same
 * list. Finally it lets the helper render vm.r or the empty strings.
 */
package com.torlelio.superapp.product.gallery.v2.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quanoro.tvsearch.R
import unnamed.ActivityCallbacks
import unnamed.AlbumViewModel
import unnamed.AppIdProvider
import unnamed.BaseFragment
import unnamed.ChainedPoolReference
import unnamed.EmptyStateHelper
import unnamed.FilterOptions
import unnamed.GridFragmentBinding
import unnamed.HomeOwnerProducer
import unnamed.Logger
import unnamed.MediaFilters
import unnamed.ToggleCallback
import unnamed.ViewModelDelegates

class GalleryHomeFragment : BaseFragment() {
    private var binding: GridFragmentBinding? = null
    private val viewModel = ViewModelDelegates.s(
        this,
        AlbumViewModel::class,
        HomeOwnerProducer(this, 0),
        HomeOwnerProducer(this, 1),
        ChainedPoolReference(11)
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val callbacks = requireActivity() as ActivityCallbacks
        callbacks.h(null)
        callbacks.r(MediaFilters.D)

        // If the view has already gone, setup logs and stops after the activity callbacks have
        // run, so no flow is attached.
        val boundBinding = binding ?: run {
            Logger.o("Required value was null.")
            return
        }

        viewModel.value.let { vm ->
            val helper = EmptyStateHelper(this, boundBinding, vm, callbacks, 48)
            // Labels and FilterOptions.D are matched by position, since the same list supplies the
            // starting index and the toggle callback; if vm.j.value is not in the list, indexOf
            // yields -1.
            AppIdProvider.n(
                this,
                boundBinding,
                intArrayOf(
                    R.string.media_filter_all,
                    R.string.media_filter_photos,
                    R.string.media_filter_videos,
                    R.string.media_filter_favorites
                ),
                FilterOptions.D.indexOf(vm.j.value),
                ToggleCallback(helper, FilterOptions.D, 7)
            )
            helper.c(
                vm.r,
                R.string.gallery_photos_empty_title,
                R.string.gallery_photos_empty_message,
                false
            )
        }
    }
}
