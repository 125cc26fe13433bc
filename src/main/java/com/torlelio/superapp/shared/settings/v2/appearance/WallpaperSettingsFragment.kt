/*
 * Builds a wallpaper settings screen as one vertically scrolling RecyclerView: a header with a
 * live preview, a blur slider card, a tint color-and-slider card and a list title, then the
 * wallpaper grid, then a premium notice. The view references are created in onCreateView, kept in
 * nullable fields and cleared in onDestroyView. onViewCreated then sets the detail title, starts
 * coroutines tied to the view lifecycle and calls viewModel.load(). It also jumps to a preference
 * when opened from settings search. showSnackbar shows long snackbars on the fragment's view,
 * anchored when an anchor view is found.
 */
package com.torlelio.superapp.shared.settings.v2.appearance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.quanoro.tvsearch.R
import com.google.android.material.snackbar.Snackbar
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.ContentUriTask
import unnamed.DarkModeHelper
import unnamed.FragmentAction
import unnamed.FragmentMethodReference
import unnamed.FrequencyTables
import unnamed.ItemAnimatorListener
import unnamed.ItemMethodReference
import unnamed.LazyValue
import unnamed.PreferenceSearchRunnable
import unnamed.PreviewUpdater
import unnamed.ResultCallback
import unnamed.SettingsDataStore
import unnamed.SpanSizeLookupHelper
import unnamed.TemperatureReading
import unnamed.TileFactory
import unnamed.ViewDragCallback
import unnamed.ViewModelInitializer
import unnamed.ViewTreeOwnerHelper
import unnamed.WallpaperAdapter
import unnamed.WallpaperInitTask
import unnamed.WallpaperPreviewView
import unnamed.WallpaperStateTask
import unnamed.WallpaperViewModel
import unnamed.findAnchor
import unnamed.styleSnackbar

/**
 * Dedicated Appearance page for wallpaper galleries, blur, tint, and delete actions.
 */
class WallpaperSettingsFragment : BaseFragment() {
    /**
     * Set in onCreateView and nulled in onDestroyView, so any use outside the view lifecycle must
     * handle null.
     */
    var adapter: WallpaperAdapter? = null
    var previewView: WallpaperPreviewView? = null
    var recyclerView: RecyclerView? = null
    var selectionInProgress = false
    var pendingWallpaperId: String? = null
    var selectedWallpaperId: String? = null
    /**
     * Created lazily on first access, which in this class is the viewModel.load() call in
     * onViewCreated.
     */
    val viewModel: WallpaperViewModel by LazyValue(ViewModelInitializer(this, 28))
    /**
     * Registered as a field initializer, so registration happens during construction, as the
     * Activity Result API requires. OpenDocument delivers a null Uri when the picker is cancelled.
     */
    val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument(),
        ResultCallback(this, 15),
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val context = requireContext()
        val density = resources.displayMetrics.density
        // Converts 20dp to pixels and truncates: for example, density 2.75 gives 55 px. This
        // margin is reused for the list padding and the text paddings.
        val margin = (20 * density).toInt()

        val wallpaperAdapter = WallpaperAdapter(
            TileFactory(this, context, 27),
            FragmentMethodReference(
                1,
                this,
                WallpaperSettingsFragment::class.java,
                "onTileClick",
                "onTileClick(Lcom/torlelio/superapp/shared/ui/v2/wallpaper/WallpaperTile\$Item;)V",
                0,
                29,
            ),
            ItemMethodReference(
                1,
                this,
                WallpaperSettingsFragment::class.java,
                "onDeleteRequested",
                "onDeleteRequested(Lcom/torlelio/superapp/shared/ui/v2/wallpaper/WallpaperTile\$Item;)V",
                0,
                0,
            ),
            FragmentAction(this, 0),
        )
        // The same adapter instance also sits in the middle slot of the ConcatAdapter built below.
        adapter = wallpaperAdapter
        val preview = WallpaperPreviewView(context)
        previewView = preview
        val blurRow = LinearLayout(context).apply {
            tag = "appearance_wallpaper_blur"
            orientation = LinearLayout.VERTICAL
            addView(FrequencyTables.sectionTitle(context, R.string.appearance_wallpaper_blur))
            // Clamps the stored blur level to 0..10, so a stored 14 shows as 10 and a stored -2
            // shows as 0 on the slider.
            val blur = SettingsDataStore.readInt(0, "appearance_wallpaper_blur").coerceIn(0, 10)
            addView(
                FrequencyTables.sliderRow(
                    context,
                    blur,
                    getString(R.string.appearance_wallpaper_blur),
                    PreviewUpdater(preview, 0),
                ),
                LinearLayout.LayoutParams(-1, -2),
            )
        }
        val tintRow = LinearLayout(context).apply {
            tag = "appearance_wallpaper_tint"
            orientation = LinearLayout.VERTICAL
            addView(FrequencyTables.sectionTitle(context, R.string.appearance_wallpaper_tint))
            // Color options and the slider both update the same preview instance, so tint changes
            // show immediately in the header.
            FrequencyTables.addColorOptions(this, DarkModeHelper.tintColors(), PreviewUpdater(preview, 1))
            // The tint strength goes through the same 0..10 clamp as blur.
            val tint = SettingsDataStore.readInt(0, "appearance_wallpaper_tint").coerceIn(0, 10)
            addView(
                FrequencyTables.sliderRow(
                    context,
                    tint,
                    getString(R.string.appearance_wallpaper_tint),
                    PreviewUpdater(preview, 2),
                ),
                FrequencyTables.rowParams(context, 8),
            )
        }
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The preview comes first in the header at full width (MATCH_PARENT) and its own
            // content height (WRAP_CONTENT).
            addView(preview, LinearLayout.LayoutParams(-1, -2))
            addView(FrequencyTables.wrapInCard(context, blurRow), FrequencyTables.rowParams(context, 24))
            addView(FrequencyTables.wrapInCard(context, tintRow), FrequencyTables.rowParams(context, 12))
        }
        val listTitle = TextView(context).apply {
            setText(R.string.appearance_wallpaper_list)
            setTextAppearance(R.style.NextUi_TextAppearance_Material3_TitleMedium)
            setPaddingRelative(margin, 0, margin, 0)
        }
        header.addView(
            listTitle,
            FrequencyTables.rowParams(context, 28).apply {
                // Overrides only the bottom margin of the 28dp row params with 8dp, for example 16
                // px at density 2.0.
                bottomMargin = (8 * density).toInt()
            },
        )
        val premiumNotice = TextView(context).apply {
            setText(R.string.appearance_wallpaper_premium)
            setTextAppearance(R.style.NextUi_TextAppearance_Material3_BodyMedium)
            setPadding(margin, margin, margin, margin)
        }
        // Adapter order fixes the scroll order: the header is position 0, the wallpaper tiles come
        // next and the premium notice is last.
        val concatAdapter = ConcatAdapter(
            ViewDragCallback(header, 2),
            wallpaperAdapter,
            ViewDragCallback(premiumNotice, 2),
        )
        // A three-column grid; the span lookup gets the concat adapter so span size can be chosen
        // per global position across all three sections.
        val lm = GridLayoutManager(context, 3)
        lm.spanSizeLookup = SpanSizeLookupHelper(concatAdapter, lm, 1)
        recyclerView = RecyclerView(context).apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            layoutManager = lm
            this.adapter = concatAdapter
            setPadding(margin, margin, margin, 0)
            // With clipToPadding off, items draw into the padding area while scrolling instead of
            // being cut off at the inner edge.
            clipToPadding = false
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            setHasFixedSize(false)
            addOnLayoutChangeListener(ItemAnimatorListener(lm, density))
        }
        // Non-null here because the field was assigned just above on the same thread.
        return recyclerView!!
    }

    /**
     * Drops the view references before the base teardown so the fragment keeps no destroyed views
     * while it stays alive without a view.
     */
    override fun onDestroyView() {
        adapter = null
        previewView = null
        recyclerView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.openSettingsDetail(
            getString(R.string.appearance_choose_wallpaper),
        )
        val galleryTitle = TemperatureReading(
            FragmentAction(this, 1),
            getString(R.string.wallpaper_gallery_title),
            18,
        )
        // Launched in the view lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed, not when the fragment is.
        viewLifecycleOwner.lifecycleScope.launch(block = WallpaperStateTask(this, galleryTitle, null, 1))
        viewModel.load()
        val wallpaperUri = DarkModeHelper.wallpaperUri()
        if (wallpaperUri.startsWith("content://")) {
            viewLifecycleOwner.lifecycleScope.launch(block = ContentUriTask(this, wallpaperUri, null, 12))
        }
        viewLifecycleOwner.lifecycleScope.launch(block = WallpaperInitTask(this, null, 2))
        // Handles the preference key passed in by settings search.
        arguments?.getString("settings_search_preference_key")?.let { preferenceKey ->
            ViewTreeOwnerHelper.attach(view, PreferenceSearchRunnable(view, this, view, preferenceKey, 8))
        }
    }

    fun showSnackbar(message: String) {
        // Returns without showing anything when there is no view, before onCreateView or after
        // onDestroyView.
        val content = view ?: return
        val snackbar = Snackbar.make(content, message, Snackbar.LENGTH_LONG)
        // The anchor is set only when one is found; otherwise the snackbar uses its default
        // position.
        content.findAnchor()?.let(snackbar::setAnchorView)
        styleSnackbar(snackbar)
        snackbar.show()
    }
}
