/*
 * Builds one scrolling setup page: a vertical header holding an optional horizontal theme-mode
 * list and optional wallpaper blur and tint controls, followed by wallpaper tiles in a grid, all
 * in a single RecyclerView joined through a ConcatAdapter. Flags in onboardController.state decide
 * which sections exist; onCreateView and onViewCreated each read them. onCreateView builds the
 * views and restores scroll positions from onboardController.lists, and onStop writes them back
 * there, so a later visit reopens at the same place. onViewCreated streams wallpaper tiles into
 * the adapter, and onDestroyView drops every view reference.
 */
package com.torlelio.superapp.shared.onboarding.v2.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.quanoro.tvsearch.R
import com.google.android.material.snackbar.Snackbar
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.shared.ui.v2.wallpaper.WallpaperTile
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import unnamed.AppShell
import unnamed.AppearanceSettings
import unnamed.AppearanceViewModel
import unnamed.ApplicationProvider
import unnamed.ColorSource
import unnamed.DeviceUtils
import unnamed.FrameLayoutHost
import unnamed.GlassSettings
import unnamed.GlassTarget
import unnamed.GridSpanSizeLookup
import unnamed.NoopCallback
import unnamed.RecentTouchTarget
import unnamed.ScrollRestoreListener
import unnamed.ScrollToThemeMode
import unnamed.SnackbarHelper
import unnamed.TemperatureReading
import unnamed.TextLabels
import unnamed.ThemeMode
import unnamed.ThemeModeAdapter
import unnamed.ThemeModeCallback
import unnamed.ThemeModeClickHandler
import unnamed.ThemeModeItems
import unnamed.ThemeModeTrigger
import unnamed.TileDecorator
import unnamed.TileLayoutListener
import unnamed.ViewAccessibility2
import unnamed.ViewDragCallback
import unnamed.ViewFinder
import unnamed.ViewModelDelegates
import unnamed.WallpaperAdapter
import unnamed.WallpaperTileCallback

/**
 * Appearance step with independent Theme Mode and Wallpaper sections.
 * Flags control whether each section is shown. Scroll positions are kept so
 * revisiting the step restores them.
 */
class SetupAppearanceFragment : SetupStepFragment() {

    /**
     * Set at the end of onCreateView and cleared in onDestroyView; onStop reads it to save the
     * grid's scroll position.
     */
    var wallpaperList: RecyclerView? = null
    /**
     * Stays null when the theme mode section is off, and onStop then saves no theme mode scroll.
     */
    var themeModeList: RecyclerView? = null
    /**
     * The same instance the ConcatAdapter holds; the tile collector in onViewCreated submits
     * through this nullable field, which onDestroyView clears.
     */
    var adapter: WallpaperAdapter? = null
    var requiredNotice: TextView? = null
    /**
     * Created lazily on first access, and onViewCreated reaches it only when the wallpaper section
     * is shown.
     */
    val viewModel: AppearanceViewModel by lazy(ThemeModeTrigger(this, 0))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val ctx = requireContext()
        // Holds the scroll positions that onStop saved on an earlier visit; both are null on the
        // first one.
        val state = onboardController.lists

        // A tile click goes to onTileClick, which passes the item to
        // onboardController.selectWallpaper.
        val wallpaperAdapter =
            WallpaperAdapter(
                WallpaperTileCallback(17),
                ::onTileClick,
                TileDecorator(19),
                ThemeModeCallback(this, 0),
            )
        adapter = wallpaperAdapter
        wallpaperAdapter.submitList(state.themeModes)

        val flags = onboardController.state.value.flags

        // Every section view goes into this layout, which becomes the single header item of the
        // grid built below.
        val wrapper = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }

        // Theme Mode section
        if (flags.showThemeMode) {
            val glassEnabled = GlassSettings.preferences.isEnabled(GlassTarget.WALLPAPER)
            // The click handler needs the adapter it belongs to
            val themeAdapterRef = Ref.ObjectRef<ThemeModeAdapter>()
            val themeAdapter = ThemeModeAdapter(ThemeModeClickHandler(this, themeAdapterRef, ctx, glassEnabled))
            themeAdapterRef.element = themeAdapter
            // Items come from AppearanceSettings.current as it stands when the view is created.
            themeAdapter.setItems(ThemeModeItems.create(ctx, AppearanceSettings.current))

            val tmList = RecyclerView(ctx)
            tmList.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
            tmList.adapter = themeAdapterRef.element
            tmList.clipToPadding = false
            tmList.isHorizontalScrollBarEnabled = false
            tmList.isHorizontalFadingEdgeEnabled = true
            tmList.setFadingEdgeLength(tmList.resources.getDimensionPixelSize(R.dimen.setup_section_spacing))
            (tmList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            themeModeList = tmList

            tmList.setTag(R.id.modern_glass_own_content, true)

            // With no saved position the list scrolls to the current mode, deferred to pre-draw
            // because it has no size before layout; if options were [A, B, C] and C is current,
            // idx is 2. indexOf gives -1 when the mode is missing, and that is passed on
            // unchanged.
            val saved = state.themeModeScroll
            if (saved == null) {
                val idx = ThemeMode.options.indexOf(AppearanceSettings.current.themeMode)
                ViewAccessibility2.runOnPreDraw(tmList, ScrollToThemeMode(tmList, tmList, idx))
            } else {
                (tmList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(saved.position, saved.offset)
            }

            // The title sits with no extra spacing, and the list below it takes
            // setup_block_spacing.
            wrapper.addView(
                AppShell.sectionTitle(ctx, getString(R.string.appearance_theme_mode_title)),
                AppShell.blockParams(ctx, 0),
            )
            wrapper.addView(
                tmList,
                AppShell.blockParams(ctx, R.dimen.setup_block_spacing),
            )
        }

        // Wallpaper section
        if (flags.showWallpaper) {
            // A snapshot taken at view creation, so the sliders start from the values held at this
            // moment.
            val wallpaperState = onboardController.state.value.wallpaper

            // Section: Background Blur
            val blurSection = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
            blurSection.addView(TextLabels.label(ctx, R.string.appearance_wallpaper_blur))
            blurSection.addView(
                TextLabels.slider(ctx, wallpaperState.blur, getString(R.string.appearance_wallpaper_blur), onboardController::previewWallpaperBlur),
            )
            AppShell.addCard(wrapper, blurSection)

            // Section: Tint
            val tintSection = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
            tintSection.addView(TextLabels.label(ctx, R.string.appearance_wallpaper_tint))
            val customizationSource = wallpaperState.tintMode
            val source = onboardController
            // A tint mode choice goes to setWallpaperTintMode, while the tint slider below goes to
            // previewWallpaperTint.
            TextLabels.addTintModes(tintSection, customizationSource, source::setWallpaperTintMode)
            tintSection.addView(
                TextLabels.slider(ctx, wallpaperState.tint, getString(R.string.appearance_wallpaper_tint), onboardController::previewWallpaperTint),
            )
            AppShell.addCard(wrapper, tintSection)

            // Label for gallery
            wrapper.addView(
                AppShell.sectionTitle(ctx, getString(R.string.appearance_wallpaper_list)),
                AppShell.blockParams(ctx, R.dimen.setup_section_spacing),
            )

            val notice = AppShell.styledText(
                ctx,
                getString(R.string.setup_wallpaper_required),
                R.style.NextUi_TextAppearance_Material3_BodyMedium,
                R.attr.appColorSubtext,
            )
            val paddingPx = notice.resources.getDimensionPixelSize(R.dimen.setup_page_padding)
            // Relative padding swaps start and end in right-to-left layouts.
            notice.setPaddingRelative(paddingPx, 0, paddingPx, 0)

            wrapper.addView(
                notice,
                AppShell.blockParams(ctx, R.dimen.setup_block_spacing),
            )
            requiredNotice = notice
        }

        // Grid with the sections as header; wallpaper tiles only when the wallpaper section is enabled
        val compositeAdapter = ConcatAdapter(
            ViewDragCallback(wrapper, 2),
        ).apply {
            // Without the wallpaper section the grid holds only the header item.
            if (flags.showWallpaper) addAdapter(wallpaperAdapter)
        }
        // The grid starts with three spans; the layout manager is also handed to the listener
        // below together with the minimum tile width.
        val layoutManager = GridLayoutManager(ctx, 3).apply {
            spanSizeLookup = GridSpanSizeLookup(this, 1)
        }

        val list =
            RecyclerView(ctx).apply {
                id = R.id.setup_wallpaper_list
                this.layoutManager = layoutManager
                this.adapter = compositeAdapter
                clipToPadding = false
                isVerticalScrollBarEnabled = false
                val pad = resources.getDimensionPixelSize(R.dimen.setup_page_padding)
                // No top padding is set, and clipToPadding false lets items scroll through the
                // side and bottom padding.
                setPadding(pad, 0, pad, pad)
                (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }

        val minItemPx = list.resources.getDimension(R.dimen.setup_wallpaper_tile_min_width)
        list.addOnLayoutChangeListener(TileLayoutListener(minItemPx, layoutManager))

        // Restore the saved scroll position before the first draw
        onboardController.lists.wallpaperScroll?.let { saved ->
            list.viewTreeObserver.addOnPreDrawListener(ScrollRestoreListener(list, saved))
        }

        wallpaperList = list
        return FrameLayoutHost(ctx, 1).apply {
            addView(list, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    private fun onTileClick(item: WallpaperTile.Item) {
        onboardController.selectWallpaper(item)
    }

    override fun onDestroyView() {
        // References are dropped before super; the tile collector uses adapter?., so a late
        // emission reaches nothing.
        wallpaperList = null
        themeModeList = null
        adapter = null
        requiredNotice = null
        super.onDestroyView()
    }

    /**
     * onStop runs before onDestroyView, so both lists are still attached here.
     */
    override fun onStop() {
        // Capture current scroll positions while the views are still alive
        val currWallpaperScroll = wallpaperList?.let { RecentTouchTarget.scrollPositionOf(it) }
        // A stored position is overwritten only by a non-null one, so a missing list keeps the
        // earlier value.
        if (currWallpaperScroll != null) {
            onboardController.lists.wallpaperScroll = currWallpaperScroll
        }
        val currThemeScroll = themeModeList?.let { RecentTouchTarget.scrollPositionOf(it) }
        if (currThemeScroll != null) {
            onboardController.lists.themeModeScroll = currThemeScroll
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeState(ThemeModeCallback(this, 1))
        // The extra attach happens only on TV devices.
        val isTv = DeviceUtils.isTv(view.context)
        if (isTv) {
            ApplicationProvider.attach(view, ThemeModeTrigger(this, 1), NoopCallback(4))
        }

        val flags = onboardController.state.value.flags

        // With the wallpaper section off, neither tile collection nor viewModel.refresh happens,
        // so the lazy view model is never created here.
        if (!flags.showWallpaper) return

        val addImageContract = TemperatureReading(ThemeModeCallback(this, 2), requireNotNull(getString(R.string.wallpaper_gallery_title)), 18)
        val wallpaperState = ColorSource(onboardController.state, 9)
        val uiState = ViewModelDelegates.distinct(wallpaperState)

        // The view lifecycle scope cancels this collection when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission replaces the whole list, with addImageContract always first: five
            // tiles become six items.
            uiState.collect { tiles -> adapter?.submitList(listOf(addImageContract) + tiles) }
        }
        // Called after the collector is launched.
        viewModel.refresh()
    }

    fun showSnackbar(msgRes: Int) {
        // Nothing is shown when the fragment has no view.
        val rootView = view ?: return
        val snackbar = Snackbar.make(rootView, getString(msgRes), Snackbar.LENGTH_LONG)
        SnackbarHelper.prepare(snackbar)
        // When an anchor is found the snackbar sits above it; otherwise it keeps its default
        // position.
        val anchor = ViewFinder.findSnackbarAnchor(rootView)
        if (anchor != null) {
            snackbar.setAnchorView(anchor)
        }
        AppShell.styleSnackbar(snackbar)
        snackbar.show()
    }
}
