/*
 * Builds the media center home screen: four horizontal rows (continue, videos, photos, albums)
 * plus buttons for access and sources. onCreateView inflates the layout by hand and looks up each
 * required view, then builds HomeFragmentBinding from them; any missing view throws an exception
 * that names its resource. onViewCreated clears the host's title and actions and creates one
 * adapter per row, sized from dimension resources. It then attaches each adapter to its list,
 * wires the three buttons, and launches HomeCollector with all four adapters in the view lifecycle
 * scope. The binding is valid only between onCreateView and onDestroyView.
 */
package com.torlelio.superapp.product.gallery.v2.tv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.TextView
import kotlinx.coroutines.launch
import unnamed.ActivityCallbacks
import unnamed.AlbumViewModel
import unnamed.BaseFragment
import unnamed.FragmentActionClickListener
import unnamed.FragmentItemCallback
import unnamed.FragmentResultCallback
import unnamed.HomeActivityStoreProducer
import unnamed.HomeClickHandler
import unnamed.HomeCollector
import unnamed.HomeFragmentBinding
import unnamed.HomeSectionCallback
import unnamed.MediaGridAdapter
import unnamed.MediaResultContract
import unnamed.MediaSectionAdapter
import unnamed.MenuClickListener
import unnamed.ViewFinder2
import unnamed.ViewModelDelegates
import unnamed.ViewModelFactoryProducer

class MediaCenterHomeFragment : BaseFragment() {
    private var _binding: HomeFragmentBinding? = null
    /**
     * Throws IllegalStateException outside the onCreateView to onDestroyView window.
     */
    val binding get() = checkNotNull(_binding)
    val viewModel: AlbumViewModel by ViewModelDelegates.lazyViewModel(
        this,
        AlbumViewModel::class,
        HomeActivityStoreProducer(this, 0),
        HomeActivityStoreProducer(this, 1),
        ViewModelFactoryProducer(4),
    )
    /**
     * Registered in a property initializer, during construction, because registerForActivityResult
     * must be called before the fragment reaches CREATED.
     */
    val resultLauncher =
        registerForActivityResult(MediaResultContract(4), FragmentResultCallback(this, 19))
    /**
     * These three public mutable lists start empty, and nothing in this class writes to them.
     */
    var videoList: List<Any?> = emptyList()
    var photoList: List<Any?> = emptyList()
    var albumList: List<Any?> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment container adds the returned view itself.
        val view = inflater.inflate(R.layout.v2_fragment_media_center_home, container, false)
        // Tracks the view being looked up so a missing one can be reported by name
        var id = R.id.home_access
        // Each lookup leaves the block through return@run on null, skipping to the throw below
        // while id still holds the failed view's ID. For example, if home_add_source is missing,
        // id equals R.id.home_add_source and the message names that resource.
        run {
            // A view of the wrong type throws ClassCastException here, not the missing-view error,
            // since the nullable cast only admits null.
            val homeAccess = ViewFinder2.findView(view, id) as LinearLayout? ?: return@run
            id = R.id.home_access_message
            val homeAccessMessage = ViewFinder2.findView(view, id) as TextView? ?: return@run
            id = R.id.home_add_source
            val homeAddSource = ViewFinder2.findView(view, id) as Button? ?: return@run
            id = R.id.home_albums_list
            val homeAlbumsList = ViewFinder2.findView(view, id) as RecyclerView? ?: return@run
            id = R.id.home_albums_section
            val homeAlbumsSection = ViewFinder2.findView(view, id) as LinearLayout? ?: return@run
            id = R.id.home_continue_list
            val homeContinueList = ViewFinder2.findView(view, id) as RecyclerView? ?: return@run
            id = R.id.home_continue_section
            val homeContinueSection = ViewFinder2.findView(view, id) as LinearLayout? ?: return@run
            id = R.id.home_manage_sources
            val homeManageSources = ViewFinder2.findView(view, id) as Button? ?: return@run
            id = R.id.home_photos_list
            val homePhotosList = ViewFinder2.findView(view, id) as RecyclerView? ?: return@run
            id = R.id.home_photos_section
            val homePhotosSection = ViewFinder2.findView(view, id) as LinearLayout? ?: return@run
            id = R.id.home_request_access
            val homeRequestAccess = ViewFinder2.findView(view, id) as Button? ?: return@run
            id = R.id.home_sources_status
            val homeSourcesStatus = ViewFinder2.findView(view, id) as TextView? ?: return@run
            id = R.id.home_videos_list
            val homeVideosList = ViewFinder2.findView(view, id) as RecyclerView? ?: return@run
            id = R.id.home_videos_section
            val homeVideosSection = ViewFinder2.findView(view, id) as LinearLayout? ?: return@run
            // The root must be a NestedScrollView; this cast throws otherwise.
            _binding =
                HomeFragmentBinding(
                    view as NestedScrollView,
                    homeAccess,
                    homeAccessMessage,
                    homeAddSource,
                    homeAlbumsList,
                    homeAlbumsSection,
                    homeContinueList,
                    homeContinueSection,
                    homeManageSources,
                    homePhotosList,
                    homePhotosSection,
                    homeRequestAccess,
                    homeSourcesStatus,
                    homeVideosList,
                    homeVideosSection,
                )
            // Returns from onCreateView itself, so the throw below is reached only through
            // return@run.
            return binding.root
        }
        // getResourceName turns the numeric ID into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, so the binding is not held past the view lifecycle.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val activityCallbacks = requireActivity() as ActivityCallbacks
        // A null title and an empty action set make the host show neither on this screen.
        activityCallbacks.setScreenTitle(null)
        activityCallbacks.setActions(emptySet())

        // Poster width sets the item height of the continue and video rows, the cell minimum width
        // sets the photo row's height, and the album minimum width goes to the album grid adapter.
        val posterWidth = resources.getDimensionPixelSize(R.dimen.media_poster_width)
        val cellMinWidth = resources.getDimensionPixelSize(R.dimen.media_cell_min_width)
        val albumMinWidth = resources.getDimensionPixelSize(R.dimen.media_album_min_width)
        // The continue and video adapters differ only in the last argument of HomeSectionCallback;
        // the photo adapter uses a different constructor that takes the callbacks first.
        val continueAdapter =
            MediaSectionAdapter(
                itemHeightPx = posterWidth,
                callback = HomeSectionCallback(this, activityCallbacks, 0),
            )
        val videoAdapter =
            MediaSectionAdapter(
                itemHeightPx = posterWidth,
                callback = HomeSectionCallback(this, activityCallbacks, 1),
            )
        val photoAdapter =
            MediaSectionAdapter(
                itemHeightPx = cellMinWidth,
                callback = HomeSectionCallback(activityCallbacks, this),
            )
        val albumAdapter =
            MediaGridAdapter(
                callback = FragmentItemCallback(this, 26),
                minWidthPx = albumMinWidth,
            )

        // The three section rows share a horizontal, non-reversed layout and have item animations
        // turned off.
        listOf(
            binding.homeContinueList to continueAdapter,
            binding.homeVideosList to videoAdapter,
            binding.homePhotosList to photoAdapter,
        ).forEach { (recyclerView, adapter) ->
            recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = adapter
            recyclerView.itemAnimator = null
        }
        // The album list gets the same horizontal layout but keeps its default item animator.
        binding.homeAlbumsList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.homeAlbumsList.adapter = albumAdapter

        // The three buttons each get their own listener; only the add-source listener receives
        // both the fragment and the host callbacks.
        binding.homeAddSource.setOnClickListener(FragmentActionClickListener(this, activityCallbacks, 29))
        binding.homeManageSources.setOnClickListener(HomeClickHandler(this, 0))
        binding.homeRequestAccess.setOnClickListener(MenuClickListener(activityCallbacks, 0))

        // HomeCollector receives all four adapters, and the view lifecycle scope cancels it when
        // the view is destroyed, before binding is nulled.
        viewLifecycleOwner.lifecycleScope.launch(
            block = HomeCollector(this, continueAdapter, videoAdapter, photoAdapter, albumAdapter, null, 1),
        )
    }
}
