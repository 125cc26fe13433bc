/*
 * Shows the video player home grid with two filter tabs, all videos and favorites, over an
 * AlbumViewModel from createViewModelLazy. The binding lives from onCreateView to onDestroyView.
 * onViewCreated sets the toolbar, builds an EmptyStateHandler on the binding, wires the tabs to it
 * and binds it to the filteredVideos flow.
 */
package com.torlelio.superapp.product.videoplayer.v2.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quanoro.tvsearch.R
import unnamed.ActivityCallbacks
import unnamed.AlbumViewModel
import unnamed.AppIdProvider
import unnamed.BaseFragment
import unnamed.CollectionUtils
import unnamed.EmptyStateHandler
import unnamed.GridFragmentBinding
import unnamed.HomeViewModelOwner
import unnamed.Logger
import unnamed.MediaFilters
import unnamed.SharedViewModelFactories
import unnamed.ToggleCallback
import unnamed.VideoFilter
import unnamed.ViewModelDelegates

class VideoPlayerHomeFragment : BaseFragment() {

    private var binding: GridFragmentBinding? = null

    private val viewModel: AlbumViewModel by ViewModelDelegates.createViewModelLazy(
        this,
        AlbumViewModel::class,
        HomeViewModelOwner(this, 0),
        HomeViewModelOwner(this, 1),
        SharedViewModelFactories(9)
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = GridFragmentBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the destroyed view hierarchy must not stay
        // reachable through binding.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbarOwner = requireActivity() as ActivityCallbacks
        toolbarOwner.setToolbarTitle(null)
        toolbarOwner.setToolbarMenu(MediaFilters.VIDEO_PLAYER)

        val rebind = binding ?: Logger.throwRequiredValue("Required value was null.")
        val empty = EmptyStateHandler(this, rebind, viewModel, toolbarOwner)

        val filterOptions = CollectionUtils.listOf(*arrayOf(VideoFilter.ALL, VideoFilter.FAVORITES))
        // Labels line up with filterOptions by index: 0 is videos and 1 is favorites.
        val tabMap = intArrayOf(R.string.media_filter_videos, R.string.media_filter_favorites)
        // indexOf gives -1 when the current filter is not in the list, which falls back to tab 0;
        // a FAVORITES filter selects tab 1.
        val selectedIndex = filterOptions.indexOf(viewModel.filter.value).takeIf { it >= 0 } ?: 0
        AppIdProvider.setupFilterTabs(this, rebind, tabMap, selectedIndex, ToggleCallback(empty, filterOptions, 11))

        empty.bind(viewModel.filteredVideos, R.string.video_player_videos_empty_title, R.string.video_player_videos_empty_message)
    }
}
