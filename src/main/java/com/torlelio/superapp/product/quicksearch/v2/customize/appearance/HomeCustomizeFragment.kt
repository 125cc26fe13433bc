/*
 * Presents a full-height bottom sheet with two hide switches and a three-column wallpaper grid,
 * and reports the picked wallpaper. Its arguments set the initial selection, whether a gallery
 * tile leads the grid, and an optional result_request key. Adapter callbacks go through
 * pickWallpaper. Without result_request it acts on the parent BrowserTabFragment, either opening
 * its gallery picker or launching SetWallpaperBlock. With the key it posts a Bundle of gallery and
 * wallpaper on the activity's fragment manager. onCreateView must fill binding before
 * onViewCreated dereferences it with !!, and onDestroyView nulls it.
 */
package com.torlelio.superapp.product.quicksearch.v2.customize.appearance

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.BottomSheetDragHandleView
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.dialog.BottomSheetDialog
import com.torlelio.nextui.component.dialog.BottomSheetDialogFragment
import com.torlelio.nextui.component.dialog.BottomSheetPresentationMode
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment
import unnamed.BottomSheetShowListener
import unnamed.ClickListener3
import unnamed.CoroutineLauncher
import unnamed.DeviceUtils
import unnamed.Errors
import unnamed.GalleryItem
import unnamed.HomeCustomizeBinding
import unnamed.LifecycleScope
import unnamed.ObserveStateBlock
import unnamed.SetWallpaperBlock
import unnamed.ViewFinder2
import unnamed.WallpaperAdapter
import unnamed.WallpaperItem

class HomeCustomizeFragment : BottomSheetDialogFragment() {
    @JvmField
    var binding: HomeCustomizeBinding? = null

    @JvmField
    var wallpaperAdapter: WallpaperAdapter? = null

    @JvmField
    var browserTab: BrowserTabFragment? = null

    @JvmField
    var selectedId: Int? = null

    @JvmField
    var showGallery: Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With result_request the outcome leaves as a fragment result, so no parent tab is needed
        // and browserTab stays null.
        if (arguments?.containsKey("result_request") == true) return

        val tab = parentFragment
        if (tab is BrowserTabFragment) {
            browserTab = tab
        } else {
            // Without result_request a BrowserTabFragment parent is required, and any other
            // parent, or none, fails here at attach time.
            throw ClassCastException("Hosting Activity or Parent Fragment must implement WallpaperSelectionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key check keeps selectedId null when no selection was passed, since getInt alone
            // would return 0.
            if (it.containsKey("selected_id")) {
                selectedId = it.getInt("selected_id")
            }
            // A missing show_gallery defaults to true, so the gallery tile appears unless the
            // caller turns it off.
            showGallery = it.getBoolean("show_gallery", true)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            with(this as BottomSheetDialog) {
                setPresentationMode(BottomSheetPresentationMode.FULL_HEIGHT)
                setOnShowListener(BottomSheetShowListener(this, 0.toByte()))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.v2_sheet_quicksearch_customize,
            container,
            false
        )
        // missingId is advanced before each lookup, so when a lookup returns null it names that
        // view. For example, an absent drag handle leaves missingId at R.id.drag_handle for the
        // error below.
        var missingId = R.id.action_hide_bookmarks
        val actionHideBookmarks = ViewFinder2.findChildViewById(view, R.id.action_hide_bookmarks) as Switch?
        if (actionHideBookmarks != null) {
            missingId = R.id.action_hide_history_summary
            val actionHideHistorySummary =
                ViewFinder2.findChildViewById(view, R.id.action_hide_history_summary) as Switch?
            if (actionHideHistorySummary != null) {
                missingId = R.id.drag_handle
                // The drag handle is only checked for presence and is not stored in the binding.
                if (ViewFinder2.findChildViewById(view, R.id.drag_handle) as BottomSheetDragHandleView? != null) {
                    missingId = R.id.wallpaper_recycler_view
                    val wallpaperRecyclerView =
                        ViewFinder2.findChildViewById(view, R.id.wallpaper_recycler_view) as RecyclerView?
                    if (wallpaperRecyclerView != null) {
                        val rootView = view as LinearLayout
                        binding = HomeCustomizeBinding(
                            rootView,
                            actionHideBookmarks,
                            actionHideHistorySummary,
                            wallpaperRecyclerView
                        )
                        return rootView
                    }
                }
            }
        }
        Errors.raise("Missing required view with ID: " + view.resources.getResourceName(missingId))
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val wallpapers = listOf(
            R.drawable.wallpaper_1, R.drawable.wallpaper_2,
            R.drawable.wallpaper_3, R.drawable.wallpaper_4,
            R.drawable.wallpaper_5, R.drawable.wallpaper_6,
            R.drawable.wallpaper_7
        ).map { WallpaperItem(it) }

        val items = mutableListOf<Any>().apply {
            // With the gallery tile first, each wallpaper shifts one place; wallpaper_1 sits at
            // index 1 of items instead of 0.
            if (showGallery) add(GalleryItem.INSTANCE)
            addAll(wallpapers)
        }

        // The first callback passes the chosen id with defaults 2, so the id is kept and no
        // gallery is asked for. The second passes defaults 1, so the id becomes 0 and, with bit 1
        // clear, the gallery is requested.
        wallpaperAdapter = WallpaperAdapter(
            items,
            selectedId,
            { pickWallpaper(this, it, 2) },
            { pickWallpaper(this, 0, 1) },
        )

        // On Android TV the first switch takes focus when the sheet's view is created.
        requireActivity().let { if (DeviceUtils.isAndroidTV(it)) {
            binding!!.actionHideBookmarks.requestFocus()
        } }

        with(binding!!) {
            actionHideBookmarks.setOnClickListener(ClickListener3(this@HomeCustomizeFragment, 0.toByte()))
            actionHideHistorySummary.setOnClickListener(ClickListener3(this@HomeCustomizeFragment, 1.toByte()))
        }

        val owner = viewLifecycleOwner
        CoroutineLauncher.launch(
            LifecycleScope.scopeOf(owner.lifecycle), null, null,
            ObserveStateBlock(owner, this, null, 0.toByte()), 3
        )
        CoroutineLauncher.launch(
            LifecycleScope.scopeOf(owner.lifecycle), null, null,
            ObserveStateBlock(owner, this, null, 1.toByte()), 3
        )

        binding!!.wallpaperRecyclerView.apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // With three columns, seven wallpapers plus the gallery tile fill rows of 3, 3 and 2,
            // and without the tile rows of 3, 3 and 1.
            layoutManager = GridLayoutManager(context, 3)
            adapter = wallpaperAdapter
        }
    }

    companion object {
        // Bit 0 of defaults resets the wallpaper to 0; without bit 1 the gallery is requested.
        @JvmStatic
        fun pickWallpaper(fragment: HomeCustomizeFragment, wallpaperId: Int, defaults: Int) {
            var wallpaper = wallpaperId
            var gallery = false
            if (defaults and 1 != 0) {
                wallpaper = 0
            }
            if (defaults and 2 == 0) {
                gallery = true
            }
            val request = fragment.arguments?.getString("result_request")
            // With no request key the pick is applied through the parent tab directly.
            if (request == null) {
                val tab = fragment.browserTab
                if (gallery) {
                    if (tab != null) {
                        val picker = tab.galleryPicker
                        // If the tab or its picker is missing, or a pick is already pending,
                        // nothing is launched and the method ends at the return below.
                        if (picker != null && !picker.isPending) {
                            picker.launcher.launch()
                            return
                        }
                    }
                } else if (tab != null) {
                    // The block runs in the tab's lifecycle scope, so it is tied to the tab rather
                    // than to this sheet's view.
                    CoroutineLauncher.launch(
                        LifecycleScope.scopeOf(tab.lifecycle), null, null,
                        SetWallpaperBlock(tab, wallpaper, null), 3
                    )
                }
                return
            }
            val manager = fragment.requireActivity().supportFragmentManager
            val result = Bundle()
            result.putBoolean("gallery", gallery)
            result.putInt("wallpaper", wallpaper)
            // The listener on the request key reads both values. A gallery tap sends gallery=true
            // with wallpaper=0, and a tile tap sends gallery=false with the tile's id.
            manager.setFragmentResult(request, result)
        }
    }
}
