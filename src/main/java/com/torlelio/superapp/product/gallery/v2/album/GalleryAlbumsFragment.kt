/*
 * Lists albums in a two-column grid. onViewCreated builds a MediaGridAdapter whose tap and
 * long-press actions call back into openAlbum and manageAlbum. It attaches the adapter with its
 * layout manager, scroll helpers and layout-change listener, then launches AlbumFetcher with the
 * adapter, binder, callbacks and blur state. openAlbum hands the album key to the detail screen,
 * and manageAlbum asks for confirmation before trashing an album's items. sortAlbums picks a
 * comparator by the sort order's position.
 */
package com.torlelio.superapp.product.gallery.v2.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.shared.media.MediaAlbum
import unnamed.ActivityCallbacks
import unnamed.AlbumActionReference
import unnamed.AlbumFetcher
import unnamed.AlbumViewModel
import unnamed.AlbumsOwnerProducer
import unnamed.BaseFragment
import unnamed.ValueHolder as BlurState
import unnamed.ChainedPoolReference
import unnamed.CoroutineLauncher
import unnamed.CustomizationSource
import unnamed.DeviceUtils
import unnamed.FastScrollCallback
import unnamed.FeatureFlags3
import unnamed.GridAdapterBinder
import unnamed.GridFragmentBinding
import unnamed.GridLayoutChangeListener
import unnamed.LifecycleScope
import unnamed.ListUtils2
import unnamed.Logger
import unnamed.MediaFilters
import unnamed.MediaGridAdapter
import unnamed.NoopCallback
import unnamed.SearchScroller
import unnamed.SnapshotComparator
import unnamed.SortOrder
import unnamed.Unreachable
import unnamed.ViewFlowBinder
import unnamed.ViewModelDelegates

class GalleryAlbumsFragment : BaseFragment() {
    private var binding: GridFragmentBinding? = null

    private val viewModel = ViewModelDelegates.s(
        this,
        AlbumViewModel::class,
        AlbumsOwnerProducer(this, 0),
        AlbumsOwnerProducer(this, 1),
        ChainedPoolReference(10)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = GridFragmentBinding.a(
            inflater,
            container
        )
        return getBinding().c
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val callbacks = requireActivity() as ActivityCallbacks
        callbacks.h(null)
        callbacks.r(MediaFilters.F)

        val adapterBinder = GridAdapterBinder(getBinding(), 2)
        // The name and JVM descriptor strings match openAlbum (returning void, V) and manageAlbum
        // (returning Boolean, Z) below, so renaming either method or changing its signature means
        // updating these strings too.
        val adapter = MediaGridAdapter(
            AlbumActionReference(
                1, this, GalleryAlbumsFragment::class.java, "openAlbum",
                "openAlbum(Lcom/torlelio/superapp/shared/media/MediaAlbum;)V", 0, 20
            ),
            AlbumActionReference(
                1, this, GalleryAlbumsFragment::class.java, "manageAlbum",
                "manageAlbum(Lcom/torlelio/superapp/shared/media/MediaAlbum;)Z", 0, 21
            ),
            0,
            4
        )

        val layoutManager = GridLayoutManager(requireContext(), 2)
        (getBinding().e as RecyclerView).layoutManager = layoutManager
        (getBinding().e as RecyclerView).adapter = adapter

        // The holder starts with the view model's current l value and is shared by the fast-scroll
        // callback and AlbumFetcher, so both work on the same instance.
        val blurState = BlurState()
        blurState.y = getViewModel().l.value

        val recyclerView = getBinding().e as RecyclerView
        val fastScroller = FastScrollCallback(adapter, blurState, view, 10)

        val scrollTracker = NoopCallback(14)

        // The scroller is only attached to vertical linear layouts
        val lmInstance = recyclerView.layoutManager
        val isVerticalLinear = (lmInstance as? LinearLayoutManager)?.let { it.orientation == 1 } ?: false
        // Here the layout manager is the GridLayoutManager set above, a LinearLayoutManager
        // subclass whose default orientation is VERTICAL, which equals 1, so the first check
        // passes and only DeviceUtils.b decides whether the scroller is attached.
        if (isVerticalLinear && !DeviceUtils.b(recyclerView.context)) {
            SearchScroller(recyclerView, lmInstance as LinearLayoutManager, scrollTracker, fastScroller)
        }

        (getBinding().e as RecyclerView).itemAnimator = null

        (getBinding().e as RecyclerView).addOnLayoutChangeListener(GridLayoutChangeListener(layoutManager, adapter, 0))

        val albumsFlow = FeatureFlags3.b.a(CustomizationSource.MEDIA_VAULT)
        val viewFlowBinder = ViewFlowBinder(albumsFlow, view, 0)
        val lifecycleOwner = viewLifecycleOwner
        // The scope comes from the view's lifecycle rather than the fragment's, matching the
        // lifetime of the binding and adapter that AlbumFetcher holds.
        CoroutineLauncher.G(
            LifecycleScope.s(lifecycleOwner.lifecycle),
            null,
            null,
            AlbumFetcher(this, viewFlowBinder, adapter, adapterBinder, callbacks, blurState, null, 1),
            3
        )
    }

    /**
     * Logs and throws NullPointerException when called before onCreateView or after onDestroyView.
     */
    fun getBinding(): GridFragmentBinding {
        val binding = binding
        return binding ?: run {
            Logger.o("Required value was null.")
            throw NullPointerException()
        }
    }

    fun getViewModel(): AlbumViewModel = viewModel.value

    /**
     * The key travels under "albumKey", the argument name GalleryAlbumDetailFragment reads, so the
     * two must stay identical.
     */
    fun openAlbum(album: MediaAlbum) {
        androidx.navigation.fragment.NavHostFragment.findNavController(this)
            .navigate(com.quanoro.tvsearch.R.id.galleryAlbumDetailFragment, android.os.Bundle().apply { putString("albumKey", album.key) })
    }

    /** A long press offers to move the album's items to the trash. */
    fun manageAlbum(album: MediaAlbum): Boolean {
        // The positive button passes all of the album's items to requestTrash; the cancel button
        // has no listener and only closes the dialog.
        com.torlelio.nextui.component.dialog.DialogFactory.alert(requireActivity())
            .setTitle(album.title)
            .setMessage(com.quanoro.tvsearch.R.string.gallery_album_trash_message)
            .setPositiveButton(com.quanoro.tvsearch.R.string.gallery_album_trash) { _, _ ->
                getViewModel().requestTrash(requireActivity() as ActivityCallbacks, album.items, true)
            }
            .setNegativeButton(com.quanoro.tvsearch.R.string.media_cancel, null)
            .show()
        return true
    }

    companion object {
        // Ordinals 3 and 4 keep the incoming order
        @JvmStatic
        fun sortAlbums(albums: List<MediaAlbum>, order: SortOrder): List<MediaAlbum>? {
            // The branch depends on the enum's declaration position, so reordering SortOrder
            // changes which comparator applies; for example, position 1 sorts through
            // ListUtils2.H0 with SnapshotComparator(10).
            return when (order.ordinal) {
                0 -> ListUtils2.H0(albums, SnapshotComparator(11))
                1 -> ListUtils2.H0(albums, SnapshotComparator(10))
                2 -> ListUtils2.H0(albums, SnapshotComparator(9))
                3, 4 -> albums
                else -> {
                    // Positions past 4 reach Unreachable.t, and if that returns, the result is
                    // null, so callers must accept a null list.
                    Unreachable.t()
                    null
                }
            }
        }
    }
}
