/*
 * Bottom sheet for choosing a start-page wallpaper or the gallery, with switches that hide
 * bookmarks and the history summary. Its arguments decide how a choice is delivered. With
 * "result_request" set, the choice goes out as a fragment result on the activity's fragment
 * manager. Without it, the parent must be a BrowserTabFragment, which onAttach captures and which
 * receives the choice directly. onCreateView checks each required child view and builds the
 * binding; onViewCreated fills the grid, wires the switches to the tab's prefs and keeps them in
 * sync with the tab's view model while STARTED.
 */
package com.torlelio.superapp.product.quicksearch.customize.appearance

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.BottomSheetDragHandleView
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.dialog.BottomSheetDialog
import com.torlelio.nextui.component.dialog.BottomSheetDialogFragment
import com.torlelio.nextui.component.dialog.BottomSheetPresentationMode
import com.torlelio.superapp.product.quicksearch.browser.tab.BrowserTabFragment

import kotlinx.coroutines.launch

import unnamed.BottomSheetShowListener
import unnamed.Errors
import unnamed.GalleryItem
import unnamed.HomeCustomizeBinding
import unnamed.ViewFinder
import unnamed.WallpaperAdapter
import unnamed.WallpaperItem
import unnamed.isTelevision

class HomeCustomizeFragment : BottomSheetDialogFragment() {

    /**
     * Holds views from onCreateView until onDestroyView; the !! uses in onViewCreated depend on
     * onCreateView having built it.
     */
    var binding: HomeCustomizeBinding? = null
    var wallpaperAdapter: WallpaperAdapter? = null
    /**
     * Set in onAttach only when no "result_request" argument is present, so it stays null in
     * result mode.
     */
    var browserTabFragment: BrowserTabFragment? = null
    /**
     * Null when the arguments lack "selected_id"; passed to the adapter as the preselected item.
     */
    var selectedId: Int? = null
    /**
     * Stays true when there are no arguments or the "show_gallery" key is absent.
     */
    var showGallery: Boolean = true

    /**
     * Delivers the chosen wallpaper either as a fragment result or directly to the hosting browser tab.
     */
    fun sendWallpaperResult(
        wallpaper: Int = 0,
        gallery: Boolean = false
    ) {
        // Result mode, for example: picking R.drawable.wallpaper_3 sends gallery=false with that
        // drawable id, and picking the gallery sends gallery=true with wallpaper 0.
        val resultRequest = arguments?.getString("result_request")

        if (resultRequest == null) {
            val browserTab = browserTabFragment
            // In direct mode, a gallery request opens the tab's picker only when a dialog
            // controller exists and its shouldConsume is false; otherwise the method returns and
            // nothing happens.
            if (gallery) {
                val dialogController = browserTab?.dialogController
                if (dialogController != null && !dialogController.shouldConsume) {
                    dialogController.galleryPicker.open()
                    return
                }
            } else if (browserTab != null) {
                // Launched in the tab's scope, so the update is tied to the tab's lifecycle rather
                // than to this sheet's.
                browserTab.lifecycleScope.launch {
                    browserTab.updateWallpaper(wallpaper)
                }
            }
            return
        }

        // Both keys are always written, so the receiver gets wallpaper 0 for a gallery choice and
        // gallery=false for a wallpaper choice.
        val combinedResult = Bundle()
        combinedResult.putBoolean("gallery", gallery)
        combinedResult.putInt("wallpaper", wallpaper)
        requireActivity().supportFragmentManager.setFragmentResult(resultRequest, combinedResult)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without a result key the parent must be a BrowserTabFragment; any other parent, or no
        // parent, throws during attach.
        if (arguments?.containsKey("result_request") != true) {
            browserTabFragment = when (val parent = parentFragment) {
                is BrowserTabFragment -> parent
                else -> throw ClassCastException("Hosting Activity or Parent Fragment must implement WallpaperSelectionListener")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The containsKey check keeps selectedId null instead of the getInt default of 0 when
            // the key is absent.
            if (it.containsKey("selected_id")) {
                selectedId = it.getInt("selected_id")
            }
            showGallery = it.getBoolean("show_gallery", true)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog).setPresentationMode(BottomSheetPresentationMode.FULL_HEIGHT)
            setOnShowListener(BottomSheetShowListener(this, 1))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.sheet_quicksearch_customize, container, false)
        // missingId follows the view being checked, so the failure message names the first absent
        // id. The order checked is hide bookmarks, history summary, drag handle, recycler view.
        var missingId = R.id.action_hide_bookmarks
        val hideBookmarks = ViewFinder.findChildView(view, R.id.action_hide_bookmarks) as Switch?
        if (hideBookmarks != null) {
            missingId = R.id.action_hide_history_summary
            val hideHistorySummary = ViewFinder.findChildView(view, R.id.action_hide_history_summary) as Switch?
            if (hideHistorySummary != null) {
                missingId = R.id.drag_handle
                // The drag handle is only checked for presence and is not kept in the binding.
                if (ViewFinder.findChildView(view, R.id.drag_handle) as BottomSheetDragHandleView? != null) {
                    missingId = R.id.wallpaper_recycler_view
                    val recyclerView = ViewFinder.findChildView(view, R.id.wallpaper_recycler_view) as RecyclerView?
                    if (recyclerView != null) {
                        // The root is cast to LinearLayout, so a layout with another root type
                        // throws here.
                        val root = view as LinearLayout
                        binding = HomeCustomizeBinding(root, hideBookmarks, hideHistorySummary, recyclerView)
                        return root
                    }
                }
            }
        }
        // Reached only when one of the four required children is absent.
        Errors.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The seven built-in wallpapers, each wrapped with its drawable id; that id is what
        // onWallpaperClick passes to sendWallpaperResult.
        val wallpaperList = intArrayOf(
            R.drawable.wallpaper_1,
            R.drawable.wallpaper_2,
            R.drawable.wallpaper_3,
            R.drawable.wallpaper_4,
            R.drawable.wallpaper_5,
            R.drawable.wallpaper_6,
            R.drawable.wallpaper_7
        ).map { resId -> WallpaperItem(resId) }

        val items = mutableListOf<Any>()
        // The gallery entry goes first, so the grid holds 8 items when showGallery is set and 7
        // otherwise.
        if (showGallery) {
            items.add(GalleryItem)
        }
        items.addAll(wallpaperList)

        wallpaperAdapter = WallpaperAdapter(
            wallpapers = items,
            selectedId = selectedId,
            onWallpaperClick = {
                sendWallpaperResult(it)
            },
            onGalleryClick = {
                sendWallpaperResult(gallery = true)
            }
        )

        // On a television the first switch takes initial focus, giving key navigation a starting
        // point in the sheet.
        if (requireActivity().isTelevision) {
            binding!!.hideBookmarks.requestFocus()
        }

        binding!!.hideBookmarks.setOnClickListener {
            // Writes straight to the tab's prefs; in result mode browserTabFragment is null, so
            // these switches change no prefs.
            browserTabFragment?.prefs?.hideBookmarks = (it as Switch).isChecked
        }

        binding!!.hideHistorySummary.setOnClickListener {
            browserTabFragment?.prefs?.hideHistorySummary = (it as Switch).isChecked
        }

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The ?. chain gives null in result mode, so there is no collector then; otherwise
                // the switch follows the view model's flow while STARTED.
                browserTabFragment?.viewModel?.isolatedUrlStartPageHasBookmarks?.collect { value ->
                    binding!!.hideBookmarks.isChecked = value
                }
            }
        }
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                browserTabFragment?.viewModel?.isolatedUrlStartPageHasBrowsingHistory?.collect { value ->
                    binding!!.hideHistorySummary.isChecked = value
                }
            }
        }

        binding!!.wallpaperRecyclerView.apply {
            // Three columns, so 8 items form rows of 3, 3 and 2.
            layoutManager = GridLayoutManager(context, 3)
            adapter = wallpaperAdapter
        }
    }
}
