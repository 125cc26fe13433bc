/*
 * Shows one media grid screen, picked by the "mode" argument: videos (the default), photos, a list
 * of folders, or the contents of one folder. onCreateView inflates the binding, and onViewCreated
 * first sets the host activity's title and actions, then wires the grid for the chosen mode. For
 * "folders" it sets up the RecyclerView directly and starts a collector in the view lifecycle
 * scope. Every other mode builds a flow from the view model's media filter plus a media source,
 * runs it on the background dispatcher and hands it to EmptyStateHelper with that mode's
 * empty-state strings.
 */
package com.torlelio.superapp.product.gallery.v2.tv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.quanoro.tvsearch.R
import kotlinx.coroutines.launch
import unnamed.ActivityCallbacks
import unnamed.AlbumItemsTransform
import unnamed.AlbumViewModel
import unnamed.BaseFragment
import unnamed.EmptyStateHelper
import unnamed.FlowCombiner
import unnamed.FlowUtils
import unnamed.FolderListCollector
import unnamed.FragmentItemCallback
import unnamed.GridActivityStoreProducer
import unnamed.GridFragmentBinding
import unnamed.GridLayoutChangeListener
import unnamed.GridStateRenderer
import unnamed.MediaCenterAction
import unnamed.MediaDispatchers
import unnamed.MediaGridAdapter
import unnamed.MediaListTransform
import unnamed.ViewModelDelegates
import unnamed.ViewModelFactoryProducer

class MediaCenterGridFragment : BaseFragment() {
    private var _binding: GridFragmentBinding? = null
    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView or after
     * onDestroyView, so it is only usable while the view exists.
     */
    val binding get() = checkNotNull(_binding)
    /**
     * Delegated property; the value is supplied by the delegate from
     * ViewModelDelegates.lazyViewModel rather than being stored in this class.
     */
    val viewModel: AlbumViewModel by ViewModelDelegates.lazyViewModel(
        this,
        AlbumViewModel::class,
        GridActivityStoreProducer(this, 0),
        GridActivityStoreProducer(this, 1),
        ViewModelFactoryProducer(3),
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is assigned before root is returned so that onViewCreated can read binding.
        _binding = GridFragmentBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the fragment holds no views past its view lifecycle; any later
        // read of binding throws.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val activityCallbacks = requireActivity() as ActivityCallbacks
        // A missing "mode" falls back to "videos". An unrecognised value gets the videos title and
        // grid from the else branches, but no actions, because the actions branch matches only the
        // literal "videos".
        val mode = requireArguments().getString("mode", "videos")
        activityCallbacks.setScreenTitle(
            when (mode) {
                "folder" -> {
                    // A missing albumKey becomes an empty string, so the lookups below find no
                    // match instead of failing.
                    val albumKey = requireArguments().getString("albumKey").orEmpty()
                    // Searches album entries first, then folder entries. If neither has the key,
                    // the title passed on is null. Only the current snapshot values are read, so
                    // the title does not change if the entries load later.
                    val albumTitle =
                        viewModel.albumSource.entries.value.firstOrNull { it.key == albumKey }?.title
                            ?: viewModel.folderSource.entries.value
                                .firstOrNull { it.key == albumKey }
                                ?.title
                    albumTitle
                }
                "photos" -> getString(R.string.media_center_tab_photos)
                "folders" -> getString(R.string.media_center_tab_folders)
                else -> getString(R.string.media_center_tab_videos)
            },
        )
        activityCallbacks.setActions(
            when (mode) {
                "videos" -> MediaCenterAction.VIDEO_GRID_ACTIONS
                "photos" -> setOf(MediaCenterAction.GROUP_BY)
                else -> emptySet()
            },
        )
        when (mode) {
            "folders" -> {
                val stateRenderer = GridStateRenderer(binding, 2)
                val folderAdapter = MediaGridAdapter(callback = FragmentItemCallback(this, 25))
                // Two columns are fixed here for the folder list.
                val layoutManager = GridLayoutManager(requireContext(), 2)
                binding.gridList.layoutManager = layoutManager
                binding.gridList.adapter = folderAdapter
                binding.gridList.itemAnimator = null
                binding.gridList.addOnLayoutChangeListener(GridLayoutChangeListener(layoutManager, folderAdapter, 1))
                // The view lifecycle scope cancels this collector when the view is destroyed, so
                // it never updates views after the binding is cleared.
                viewLifecycleOwner.lifecycleScope.launch(
                    block = FolderListCollector(this, folderAdapter, stateRenderer, activityCallbacks, null, 1),
                )
            }

            "folder" -> {
                // Same empty-string fallback as the title lookup above.
                val albumKey = requireArguments().getString("albumKey").orEmpty()
                // The current media filter and the whole library's media items are combined
                // through AlbumItemsTransform, which receives the album key.
                // FlowUtils.onDispatcher moves that work onto the background dispatcher.
                val items =
                    FlowUtils.onDispatcher(
                        FlowCombiner(
                            viewModel.mediaFilter,
                            viewModel.repository.library.mediaItems,
                            AlbumItemsTransform(albumKey, null, 1),
                            1,
                        ),
                        MediaDispatchers.background,
                    )
                // Unlike the folders mode, this mode's list setup and collection are left to
                // EmptyStateHelper, which gets the album-specific empty-state strings.
                EmptyStateHelper(this, binding, viewModel, activityCallbacks).bind(
                    items = items,
                    titleRes = R.string.gallery_album_empty_title,
                    messageRes = R.string.gallery_album_empty_message,
                    hideCreateAlbum = false,
                )
            }

            "photos" -> {
                // Photos combine the media filter with viewModel.photos and use the photo
                // empty-state strings.
                EmptyStateHelper(this, binding, viewModel, activityCallbacks).bind(
                    items = FlowUtils.onDispatcher(
                        FlowCombiner(viewModel.mediaFilter, viewModel.photos, MediaListTransform(3, null, 10), 1),
                        MediaDispatchers.background,
                    ),
                    titleRes = R.string.gallery_photos_empty_title,
                    messageRes = R.string.media_center_photos_empty_message,
                    hideCreateAlbum = false,
                )
            }

            else -> {
                // Also reached for any unrecognised mode. Videos combine the media filter with
                // viewModel.videos.
                EmptyStateHelper(this, binding, viewModel, activityCallbacks).bind(
                    items = FlowUtils.onDispatcher(
                        FlowCombiner(viewModel.mediaFilter, viewModel.videos, MediaListTransform(3, null, 11), 1),
                        MediaDispatchers.background,
                    ),
                    titleRes = R.string.media_center_videos_empty_title,
                    messageRes = R.string.media_center_videos_empty_message,
                    hideCreateAlbum = false,
                )
            }
        }
    }

}
