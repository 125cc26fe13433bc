/*
 * Shows the video folders as a two-column grid whose data arrives from a coroutine started on the
 * view lifecycle. onViewCreated sets the toolbar and attaches a MediaGridAdapter with a click
 * handler to the RecyclerView. It adds a scroll helper and a layout-change listener. It then
 * launches collectMediaFlow with the adapter, a GridAdapterBinder for the binding and a
 * TextureViewPlayer built on the MEDIA_VAULT customization flow. All view access goes through
 * _binding, which is valid only between onCreateView and onDestroyView.
 */
package com.torlelio.superapp.product.videoplayer.v2.folders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import unnamed.ActivityCallbacks
import unnamed.AlbumViewModel
import unnamed.BaseFragment
import unnamed.CoroutineLauncher
import unnamed.CustomizationSource
import unnamed.DefaultMenuSet
import unnamed.DeviceUtils
import unnamed.FeatureFlags3
import unnamed.FoldersViewModelOwner
import unnamed.GridAdapterBinder
import unnamed.GridFragmentBinding
import unnamed.GridLayoutChangeListener
import unnamed.LifecycleScope
import unnamed.Logger
import unnamed.MediaGridAdapter
import unnamed.MediaItemClickHandler
import unnamed.NoopCallback
import unnamed.SearchScroller
import unnamed.SelectionObserver
import unnamed.SharedViewModelFactories
import unnamed.TextureViewPlayer
import unnamed.ViewModelDelegates
import unnamed.collectMediaFlow

class VideoFoldersFragment : BaseFragment() {

    private var binding: GridFragmentBinding? = null

    private val viewModel: AlbumViewModel by ViewModelDelegates.createViewModelLazy(
        this,
        AlbumViewModel::class,
        FoldersViewModelOwner(this, 0),
        FoldersViewModelOwner(this, 1),
        SharedViewModelFactories(5)
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = GridFragmentBinding.inflate(inflater, container)
        return _binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbarOwner = requireActivity() as ActivityCallbacks
        toolbarOwner.setToolbarTitle(null)
        toolbarOwner.setToolbarMenu(DefaultMenuSet.DEFAULT)

        val empty = GridAdapterBinder(_binding, 2)
        val folderAdapter = MediaGridAdapter(MediaItemClickHandler(this, 10))

        val grid = GridLayoutManager(requireContext(), 2)

        _binding.recyclerView.layoutManager = grid
        _binding.recyclerView.adapter = folderAdapter
        _binding.recyclerView.let { rv ->
            val selectionObserver = SelectionObserver(folderAdapter, view, 11)
            val noopCallback = NoopCallback(14)
            // GridLayoutManager extends LinearLayoutManager and is vertical by default, so with
            // the grid set above this cast succeeds and orientation is 1 (VERTICAL).
            val linearManager = rv.layoutManager as? LinearLayoutManager
            // Only vertical lists on non-TV devices get the scroll helper.
            if (linearManager != null && linearManager.orientation == 1) {
                if (!DeviceUtils.isTvDevice(rv.context)) {
                    SearchScroller(rv, linearManager, noopCallback, selectionObserver)
                }
            }
        }
        // With no item animator, RecyclerView plays no change animations for this grid.
        _binding.recyclerView.itemAnimator = null
        _binding.recyclerView.addOnLayoutChangeListener(GridLayoutChangeListener(grid, folderAdapter, 2))

        val ui = FeatureFlags3.instance.observe(CustomizationSource.MEDIA_VAULT)
        val ui2 = TextureViewPlayer(ui, view, 1)

        // The scope comes from viewLifecycleOwner rather than the fragment, so collection is tied
        // to the same lifetime as the binding it writes into.
        CoroutineLauncher.launch(LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle), null, null, collectMediaFlow(this, ui2, folderAdapter, empty, toolbarOwner, null, 1), 3)
    }

    /**
     * Evaluated on every access; after onDestroyView binding is null and the call goes to
     * Logger.throwRequiredValue.
     */
    private val _binding: GridFragmentBinding
        get() = binding ?: Logger.throwRequiredValue("Required value was null.")
}
