/*
 * Lists the videos of one folder, chosen by the albumKey argument, in the shared grid layout.
 * onViewCreated titles the toolbar from the matching album. It then combines the view model's
 * videos and listOptions flows through AlbumItemsTransform for that key on a background
 * dispatcher. The result goes to an EmptyStateHandler with folder-specific empty texts.
 */
package com.torlelio.superapp.product.videoplayer.v2.folders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quanoro.tvsearch.R
import unnamed.ActivityCallbacks
import unnamed.AlbumItemsTransform
import unnamed.AlbumViewModel
import unnamed.BackgroundDispatchers
import unnamed.BaseFragment
import unnamed.EmptyStateHandler
import unnamed.FlowCombiner
import unnamed.FlowUtils
import unnamed.FolderViewModelFactories
import unnamed.FolderViewModelOwner
import unnamed.GridFragmentBinding
import unnamed.Logger
import unnamed.MediaFilters
import unnamed.ViewModelDelegates

class FolderVideosFragment : BaseFragment() {

    private var binding: GridFragmentBinding? = null

    private val viewModel: AlbumViewModel by ViewModelDelegates.createViewModelLazy(
        this,
        AlbumViewModel::class,
        FolderViewModelOwner(this, 0),
        FolderViewModelOwner(this, 1),
        FolderViewModelFactories(5)
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = GridFragmentBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference once the view is gone so the destroyed views are not kept alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbarOwner = requireActivity() as ActivityCallbacks
        // requireArguments throws when the fragment has no arguments bundle; a bundle without
        // albumKey yields an empty key instead.
        val albumKey = requireArguments().getString("albumKey") ?: ""

        // Reads the albums list once: the title is null when no album has this key, and it does
        // not follow later changes to albums.
        val folderTitle = viewModel.albumSource.albums.value.firstOrNull { it.key == albumKey }?.title
        toolbarOwner.setToolbarTitle(folderTitle)
        toolbarOwner.setToolbarMenu(MediaFilters.VIDEO_PLAYER)

        val items = FlowUtils.flowOn(
            FlowCombiner(viewModel.videos, viewModel.listOptions, AlbumItemsTransform(albumKey, null, 1), 1),
            BackgroundDispatchers.DEFAULT
        )

        val rebind = binding ?: Logger.throwRequiredValue("Required value was null.")
        val empty = EmptyStateHandler(this, rebind, viewModel, toolbarOwner)
        empty.bind(items, R.string.video_player_folder_empty_title, R.string.video_player_folder_empty_message)
    }
}
