/*
 * Shows the contents of one album, chosen by the "albumKey" argument. onViewCreated looks the key
 * up among the view model's virtual albums to settle the title and the album source. It then joins
 * the media flow and the live virtual album data through a FlowCombiner with a filter built from
 * the key, and hands that flow to EmptyStateHelper, which shows the grid or the album empty
 * strings. onViewCreated relies on the binding, which exists only from onCreateView to
 * onDestroyView.
 */
package com.torlelio.superapp.product.gallery.v2.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quanoro.tvsearch.R
import unnamed.ActivityCallbacks
import unnamed.AlbumDetailOwnerProducer
import unnamed.AlbumKeyFilter
import unnamed.AlbumSource
import unnamed.AlbumViewModel
import unnamed.AppDispatchers
import unnamed.BaseFragment
import unnamed.ChainedPoolReference
import unnamed.DefaultMenuSet
import unnamed.EmptyStateHelper
import unnamed.FlowCombiner
import unnamed.FlowUtils
import unnamed.GridFragmentBinding
import unnamed.Logger
import unnamed.ViewModelDelegates

class GalleryAlbumDetailFragment : BaseFragment() {
    private var binding: GridFragmentBinding? = null

    private val viewModel = ViewModelDelegates.s(
        this,
        AlbumViewModel::class,
        AlbumDetailOwnerProducer(this, 0),
        AlbumDetailOwnerProducer(this, 1),
        ChainedPoolReference(9)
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
        // A missing argument becomes an empty string rather than a crash, and the lookups below
        // compare against that string.
        val albumKey = requireArguments().getString("albumKey").orEmpty()
        // A null result here selects the library title fallback, the LIBRARY source and a null
        // source album id below.
        val virtualAlbum = viewModel.value.b.d.B.value.find { it.a == albumKey }
        // Without a titled virtual album, the title comes from the library album with the same key
        callbacks.h(virtualAlbum?.b ?: viewModel.value.t.y.value.find { it.a() == albumKey }?.b)
        callbacks.r(DefaultMenuSet.y)

        val mediaFlow = viewModel.value.f
        val liveVirtualAlbumMap = viewModel.value.b.d.B
        val keyFilter = AlbumKeyFilter(albumKey, null, 0)
        val viewFlow = FlowUtils.N(FlowCombiner(mediaFlow, liveVirtualAlbumMap, keyFilter, 1), AppDispatchers.c)

        // Example: a key found in the virtual list gives VIRTUAL_ALBUM with that album's id; any
        // other key gives LIBRARY with a null id.
        val albumSource = if (virtualAlbum != null) AlbumSource.VIRTUAL_ALBUM else AlbumSource.LIBRARY

        val currentBinding = binding ?: run {
            Logger.o("Required value was null.")
            return
        }

        val vault = viewModel.value
        val stateManager = callbacks
        val sourceAlbumId = virtualAlbum?.a
        val emptyStateHelper = EmptyStateHelper(this, currentBinding, vault, stateManager, albumSource, sourceAlbumId)

        emptyStateHelper.c(
            viewFlow,
            R.string.gallery_album_empty_title,
            R.string.gallery_album_empty_message,
            false
        )
    }
}
