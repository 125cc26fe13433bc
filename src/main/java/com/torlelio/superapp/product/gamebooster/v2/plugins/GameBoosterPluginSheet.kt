/*
 * Builds a full-height bottom sheet that edits one plugin's settings, chosen by the "kind"
 * argument: "metrics", "panel", "framegen", or crosshair for any other value or when the argument
 * is absent. onCreateView inflates the frame and keeps its views in binding, which is non-null
 * only until onDestroyView. onViewCreated runs in a fixed order: it adds a preview (except for
 * framegen), inflates and wires the kind-specific section, launches coroutines that receive the
 * section's views, then styles the tree, may move the body into a liquid glass scene, and pads the
 * content below the top bar. liquidGlassApplied must be set before styleCircleButton runs, and the
 * order in onViewCreated ensures this. The companion object holds id lists and recursive styling
 * helpers for view trees.
 */
package com.torlelio.superapp.product.gamebooster.v2.plugins

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.CardSurface
import com.torlelio.nextui.component.Slider
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.dialog.BottomSheetDialog
import com.torlelio.nextui.component.dialog.BottomSheetDialogFragment
import com.torlelio.nextui.component.dialog.BottomSheetPresentationMode
import com.torlelio.nextui.glass.renderer.LiquidGlassSurface
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import com.torlelio.nextui.glass.renderer.SheetShapeLayout
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.nextui.scroll.LazyGroupLayout
import com.torlelio.superapp.shared.ui.v2.sheet.GlassCircleButton
import unnamed.ActionClickListener
import unnamed.CollectionUtils
import unnamed.ClipHelper
import unnamed.CollectionUtils2
import unnamed.ColorUtils
import unnamed.ContentScrollListener
import unnamed.ControllerJob
import unnamed.CoroutineLauncher
import unnamed.CrosshairBinding
import unnamed.CrosshairCoroutine
import unnamed.DarkModeHelper
import unnamed.DesignMode
import unnamed.DesignModeHost
import unnamed.DeviceUtils
import unnamed.ErrorHelper
import unnamed.FeatureKey
import unnamed.FragmentScopes
import unnamed.FrameGenCoroutine
import unnamed.GlassShape
import unnamed.GlassCapsule
import unnamed.GlassBackdropBinder
import unnamed.IndexIterator
import unnamed.IndexRangeIterator
import unnamed.InputModes
import unnamed.ItemsCoroutine
import unnamed.IterableUtils
import unnamed.LazyValue
import unnamed.LifecycleScope
import unnamed.LiquidGlassHost
import unnamed.ListClickListener
import unnamed.ListCoroutine
import unnamed.ListUtils2
import unnamed.MetricRow
import unnamed.MetricToggleListener
import unnamed.MetricType
import unnamed.MetricsCoroutine
import unnamed.MetricsPanelCoroutine
import unnamed.MetricsPoll
import unnamed.MoveClickListener
import unnamed.PanelCoroutine
import unnamed.PanelSheetBinding
import unnamed.PreviewCoroutine
import unnamed.PreviewView
import unnamed.Ranges
import unnamed.ReferenceRandomColumn
import unnamed.RowSwitchListener
import unnamed.ScreenTracker
import unnamed.ServiceLocator
import unnamed.SetupWelcomeBinding
import unnamed.SheetStyler
import unnamed.SingletonCollections
import unnamed.SliderChangeListener
import unnamed.SwitchChangeListener
import unnamed.ThemeModel
import unnamed.TopBarLayoutListener
import unnamed.TypographyStyler
import unnamed.ValueClickListener
import unnamed.ValuePair
import unnamed.ViewCompatUtils
import unnamed.ViewFinder2
import unnamed.ViewModelDelegates
import unnamed.ViewUtils
import java.util.Objects

/**
 * Bottom sheet that configures one Game Booster plugin, picked by the "kind" argument:
 * crosshair (default), metrics, panel or frame generation.
 */
class GameBoosterPluginSheet : BottomSheetDialogFragment() {

    /**
     * Holds the frame views found in onCreateView. It is cleared in onDestroyView, so it is null
     * before the view exists and after the view is destroyed.
     */
    @JvmField
    var binding: ControllerJob? = null

    @JvmField
    var updatingFromState = false

    /**
     * Set only when the kind is not "framegen". When it stays null, applyMetricsTypeface skips the
     * label pass.
     */
    @JvmField
    var previewView: PreviewView? = null

    /** Set once the sheet body has been moved into a liquid glass scene. */
    @JvmField
    var liquidGlassApplied = false

    /**
     * Resolved when the fragment is constructed, by reading the locator's LazyValue and casting
     * the result. A wrong type throws ClassCastException when the fragment is instantiated, not
     * later.
     */
    @JvmField
    val metricsProvider: ViewModelDelegates =
        (ServiceLocator.INSTANCE.metricsSettings as LazyValue<*>).value as ViewModelDelegates

    /**
     * Widens the base dialog's presentation to full height. The cast requires the superclass to
     * produce a BottomSheetDialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.presentationMode = BottomSheetPresentationMode.FULL_HEIGHT
        return dialog
    }


    /**
     * One tracker per fragment. addSectionSpacer attaches it to each spacer it creates, and
     * onDestroyView detaches it.
     */
    @JvmField
    val impressionTracker: ScreenTracker = ScreenTracker(FeatureKey.GAME_BOOSTER_HOME, 2)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        val root = inflater.inflate(R.layout.v2_sheet_gamebooster_frame, container, false)
        // Each missing view is reported through findRequiredView, and onCreateView then returns
        // null, so no view is created and onViewCreated does not run.
        val closeButton = findRequiredView(root, R.id.sheet_close_button) as GlassCircleButton? ?: return null
        val resetButton = findRequiredView(root, R.id.sheet_reset_button) as GlassCircleButton? ?: return null
        // The root must be a SheetShapeLayout. The same instance fills both the root slot and the
        // sheet-layout slot of the binding. Design mode is later applied through the root slot,
        // and the glass scene is built from the sheet-layout slot.
        val layout = root as SheetShapeLayout
        val scroll = findRequiredView(root, R.id.sheet_scroll) as LazyContentView? ?: return null
        val title = findRequiredView(root, R.id.sheet_title) as com.torlelio.nextui.component.TextView? ?: return null
        val top = findRequiredView(root, R.id.sheet_top) as FrameLayout? ?: return null
        binding = ControllerJob(layout, closeButton, resetButton, layout, scroll, title, top, 13.toByte())
        return layout
    }

    override fun onDestroyView() {
        // The tracker is detached while the views it was given still exist. The binding is dropped
        // only after super has torn the view down.
        impressionTracker.detach()
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = ThemeModel.INSTANCE
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs only when onCreateView returned a view, and that path always assigns
        // binding first.
        val mk = checkNotNull(binding)


        (mk.closeButton as GlassCircleButton).setOnClickListener(ActionClickListener(this, 1.toByte()))

        // hPad serves as the column's side padding and as the preview's bottom margin. vPad is the
        // column's top and bottom padding.
        val hPad = resources.getDimensionPixelSize(R.dimen.activity_margin)
        val vPad = resources.getDimensionPixelSize(R.dimen.space_sm)

        // Every sheet except frame generation shows a live preview above its controls.
        val checkedId = mk.scrollView as LazyContentView
        // This padded vertical column becomes the scroll view's content column. The preview and
        // the section are added through addContentView after it is installed.
        val checkedId2 = android.widget.LinearLayout(requireContext()).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(hPad, vPad, hPad, vPad)
        }
        checkedId.setContentColumn(checkedId2)
        // Any unrecognised value, not only "crosshair", takes the else branch below. "framegen" is
        // the only kind without a preview.
        val viewId = requireArguments().getString("kind", "crosshair")
        if (viewId != "framegen") {
            // This local is the preview view, despite its name. Storing it in previewView lets
            // applyMetricsTypeface reach its labels later.
            val closeButton = PreviewView(Objects.requireNonNull<Context>(this.requireContext()))
            val themeColorAttr = FrameLayout(requireContext()).apply {
                // The preview has a fixed height taken from a dimension and spans the full width.
                // Its bottom margin of hPad separates it from the section.
                val previewHeight = resources.getDimensionPixelSize(R.dimen.gamebooster_preview_height)
                layoutParams = android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    previewHeight,
                ).apply { bottomMargin = hPad }
                addView(
                    closeButton,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    ),
                )
            }
            (mk.scrollView as LazyContentView).addContentView(themeColorAttr)
            this.previewView = closeButton
            // This coroutine runs in the fragment's scope rather than the view lifecycle scope.
            CoroutineLauncher.launch(
                FragmentScopes.scopeOf(this),
                null,
                null,
                PreviewCoroutine(this, null, 5.toByte()),
                3,
            )
        }

        // The argument is read again with the same default, so the value matches the one read
        // above.
        val checkedId3 = requireArguments().getString("kind", "crosshair")
        when (checkedId3) {
            "metrics" -> {
                (mk.titleView as com.torlelio.nextui.component.TextView).setText(R.string.game_booster_plugin_metrics)
                // Inflated with a null parent because the section is added to the scroll content
                // explicitly, two steps later.
                val root = layoutInflater.inflate(R.layout.v2_sheet_gamebooster_metrics, null, false)
                // A null lookup returns from onViewCreated at once. Everything after this branch
                // is then skipped: design mode, tinting, the glass scene and the top padding.
                val bgBlack = findRequiredView(root, R.id.metrics_bg_black) ?: return
                val bgBlue = findRequiredView(root, R.id.metrics_bg_blue) ?: return
                val bgGray = findRequiredView(root, R.id.metrics_bg_gray) ?: return
                val bgPurple = findRequiredView(root, R.id.metrics_bg_purple) ?: return
                val bgWhite = findRequiredView(root, R.id.metrics_bg_white) ?: return
                val colorCyan = findRequiredView(root, R.id.metrics_color_cyan) ?: return
                val colorGreen = findRequiredView(root, R.id.metrics_color_green) ?: return
                val colorOrange = findRequiredView(root, R.id.metrics_color_orange) ?: return
                val colorWhite = findRequiredView(root, R.id.metrics_color_white) ?: return
                val colorYellow = findRequiredView(root, R.id.metrics_color_yellow) ?: return
                val metricOrder = findRequiredView(root, R.id.sheet_metric_order) as LinearLayout? ?: return
                val boldSwitch = findRequiredView(root, R.id.sheet_metrics_bold) as Switch? ?: return
                val bottomSwitch = findRequiredView(root, R.id.sheet_metrics_bottom) as Switch? ?: return
                val compactSwitch = findRequiredView(root, R.id.sheet_metrics_compact) as Switch? ?: return
                val cornerSlider = findRequiredView(root, R.id.sheet_metrics_corner) as Slider? ?: return
                val edgeLeftSwitch = findRequiredView(root, R.id.sheet_metrics_edge_left) as Switch? ?: return
                val intervalSlider = findRequiredView(root, R.id.sheet_metrics_interval) as Slider? ?: return
                val opacitySlider = findRequiredView(root, R.id.sheet_metrics_opacity) as Slider? ?: return
                val sizeSlider = findRequiredView(root, R.id.sheet_metrics_size) as Slider? ?: return
                val verticalSlider = findRequiredView(root, R.id.sheet_metrics_vertical) as Slider? ?: return
                val verticalLayoutSwitch =
                    findRequiredView(root, R.id.sheet_metrics_vertical_layout) as Switch? ?: return
                val cpuSwitch = findRequiredView(root, R.id.sheet_show_cpu) as Switch? ?: return
                val fpsSwitch = findRequiredView(root, R.id.sheet_show_fps) as Switch? ?: return
                val gpuSwitch = findRequiredView(root, R.id.sheet_show_gpu) as Switch? ?: return
                val latencySwitch = findRequiredView(root, R.id.sheet_show_latency) as Switch? ?: return
                val ramSwitch = findRequiredView(root, R.id.sheet_show_ram) as Switch? ?: return
                val section = root as LazyGroupLayout
                val bindCallback2 = SetupWelcomeBinding(
                    section, bgBlack, bgBlue, bgGray, bgPurple, bgWhite,
                    colorCyan, colorGreen, colorOrange, colorWhite, colorYellow,
                    metricOrder, boldSwitch, bottomSwitch, compactSwitch, cornerSlider,
                    edgeLeftSwitch, intervalSlider, opacitySlider, sizeSlider, verticalSlider,
                    verticalLayoutSwitch, cpuSwitch, fpsSwitch, gpuSwitch, latencySwitch, ramSwitch,
                )
                // The slots are filled in the fixed order fps, latency, cpu, gpu, ram. Later code
                // relies on this order, both for pairing with metric types and for the reset list.
                val bindSearchField = arrayOfNulls<MetricRow>(5)
                (mk.scrollView as LazyContentView).addContentView(section)
                // Inserts the spacer at child index 1 of the section. The panel section also uses
                // 1, framegen uses 2 and crosshair uses 3.
                addSectionSpacer(section, 1)
                val applicationContext = requireContext().applicationContext
                // Only the fps row gets a MetricsPoll, which is built with the application
                // context. The other four rows share MetricToggleListener and differ only by tag.
                bindSearchField[0] = MetricRow(fpsSwitch, ViewModelDelegates.fpsEnabled(), MetricsPoll(this, applicationContext, null))
                bindSearchField[1] = MetricRow(latencySwitch, ViewModelDelegates.latencyEnabled(), MetricToggleListener(this, null, 7.toByte()))
                bindSearchField[2] = MetricRow(cpuSwitch, ViewModelDelegates.cpuEnabled(), MetricToggleListener(this, null, 8.toByte()))
                bindSearchField[3] = MetricRow(gpuSwitch, ViewModelDelegates.gpuEnabled(), MetricToggleListener(this, null, 9.toByte()))
                bindSearchField[4] = MetricRow(ramSwitch, ViewModelDelegates.ramEnabled(), MetricToggleListener(this, null, 10.toByte()))
                val checkedId4 = ListUtils2.listOf(*bindSearchField)
                val spaceSm = resources.getDimensionPixelSize(R.dimen.game_booster_metric_move_button_size)
                val iconSmall = resources.getDimensionPixelSize(R.dimen.game_booster_metric_move_icon_size)
                val radiusMd = resources.getDimensionPixelSize(R.dimen.space_sm)
                // Pairs MetricType.ALL with the rows by position. The nth metric type is therefore
                // bound to the nth switch, so both sequences must use the same order.
                val move = CollectionUtils.zip(MetricType.ALL, checkedId4)
                // Whatever mapCapacity returns is raised to at least 16. The LinkedHashMap keeps
                // insertion order, so rows lists the metrics in pairing order.
                val capacity = CollectionUtils2.mapCapacity(IterableUtils.sizeOrDefault(move, 10))
                val rows = LinkedHashMap<MetricType, View>(if (capacity < 16) 16 else capacity)
                for (row in move) {
                    row as Pair<*, *>
                    val metric = row.first as MetricType
                    val checkbox2: TextView = (row.second as MetricRow).toggle
                    // The switch must be detached from metricOrder before it can be re-parented.
                    // Adding a view that still has a parent throws IllegalStateException.
                    metricOrder.removeView(checkbox2)
                    // Each row is a horizontal line in which the switch has width 0 and weight 1.
                    // The switch therefore takes all the width the two move buttons leave free.
                    val accountCard = android.widget.LinearLayout(metricOrder.context).apply {
                        gravity = android.view.Gravity.CENTER_VERTICAL
                        addView(
                            checkbox2,
                            android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1f),
                        )
                    }
                    // Creates the step -1 (up) button before the step +1 (down) button, so up sits
                    // to the left of down.
                    for (delta in ListUtils2.listOf(-1, 1)) {
                        val step = (delta as Number).toInt()
                        val up = step < 0
                        val playlistMenu = GlassCircleButton(metricOrder.context, null)
                        playlistMenu.apply {
                            isClickable = true
                            isFocusable = true
                            // The accessibility description combines the direction with the
                            // switch's own label text.
                            contentDescription = getString(
                                if (up) R.string.game_booster_metric_move_up else R.string.game_booster_metric_move_down,
                                checkbox2.text,
                            )
                            addView(
                                android.widget.ImageView(context).apply {
                                    setImageResource(if (up) R.drawable.v2_ic_dpad_up else R.drawable.v2_ic_dpad_down)
                                    // The icon is hidden from accessibility because the button
                                    // itself carries the description.
                                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                                },
                                FrameLayout.LayoutParams(iconSmall, iconSmall, android.view.Gravity.CENTER),
                            )
                            // The listener receives the metric type and the signed step of this
                            // button.
                            setOnClickListener(MoveClickListener(this@GameBoosterPluginSheet, metric, step))
                            // Outlined circle styling for the move buttons.
                            background = GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                setColor(Color.TRANSPARENT)
                                setStroke(
                                    this@GameBoosterPluginSheet.resources.getDimensionPixelSize(R.dimen.card_stroke_width),
                                    DarkModeHelper.getColor(
                                        playlistMenu.context,
                                        LifecycleScope.resolveAttribute(playlistMenu, R.attr.colorOutline),
                                    ),
                                )
                            }
                        }
                        // The button is a square of move-button size, with the small spacing as
                        // its end margin.
                        val params = android.widget.LinearLayout.LayoutParams(spaceSm, spaceSm)
                        params.marginEnd = radiusMd
                        accountCard.addView(playlistMenu, params)
                    }
                    metricOrder.addView(accountCard)
                    // rows maps each metric to its row container. metricOrder and this map are
                    // handed to MetricsCoroutine next.
                    rows[metric] = accountCard
                }
                (bindCallback2.compactSwitch as Switch).setOnCheckedChangeListener(SwitchChangeListener(this, 6.toByte()))
                CoroutineLauncher.launch(
                    LifecycleScope.coroutineScopeOf(viewLifecycleOwner.lifecycle),
                    null,
                    null,
                    MetricsCoroutine(this, metricOrder, bindCallback2, rows, null, 1.toByte()),
                    3,
                )
                // Each switch's listener receives its whole MetricRow, including the setting it is
                // bound to.
                for (row in checkedId4) {
                    row as MetricRow
                    row.toggle.setOnCheckedChangeListener(RowSwitchListener(this, row, 0.toByte()))
                }
                (bindCallback2.sizeSlider as Slider).addOnChangeListener(SliderChangeListener(this, 13.toByte()))
                (bindCallback2.opacitySlider as Slider).addOnChangeListener(SliderChangeListener(this, 14.toByte()))
                (bindCallback2.bottomSwitch as Switch).setOnCheckedChangeListener(SwitchChangeListener(this, 8.toByte()))
                // Each text-color swatch is mapped to the color it applies.
                val textColors = CollectionUtils2.mapOf(
                    ValuePair(bindCallback2.colorWhite as View, -1),
                    ValuePair(bindCallback2.colorGreen as View, -13318311),
                    ValuePair(bindCallback2.colorYellow as View, -256),
                    ValuePair(bindCallback2.colorCyan as View, -16711681),
                    ValuePair(bindCallback2.colorOrange as View, -24822),
                )
                // mutate() gives each swatch its own drawable state before recoloring, so painting
                // one swatch does not change other views that share the drawable. A click passes
                // the swatch's color with tag 0, while the background swatches below use tag 1.
                for (entry in textColors.entries) {
                    val menuContinuation = entry.key as View
                    val color = (entry.value as Number).toInt()
                    (menuContinuation.background.mutate() as GradientDrawable).setColor(color)
                    menuContinuation.setOnClickListener(ValueClickListener(this, color, 0.toByte()))
                }
                val backgroundColors = CollectionUtils2.mapOf(
                    ValuePair(bindCallback2.bgBlack as View, -16777216),
                    ValuePair(bindCallback2.bgGray as View, -12961220),
                    ValuePair(bindCallback2.bgBlue as View, -16106097),
                    ValuePair(bindCallback2.bgPurple as View, -11851141),
                    ValuePair(bindCallback2.bgWhite as View, -1),
                )
                // Same pattern for background swatches. Their clicks carry tag 1, so a tap sets
                // the background rather than the text color.
                for (entry in backgroundColors.entries) {
                    val menuContinuation = entry.key as View
                    val color = (entry.value as Number).toInt()
                    (menuContinuation.background.mutate() as GradientDrawable).setColor(color)
                    menuContinuation.setOnClickListener(ValueClickListener(this, color, 1.toByte()))
                }
                (bindCallback2.cornerSlider as Slider).addOnChangeListener(SliderChangeListener(this, 0.toByte()))
                (bindCallback2.verticalSlider as Slider).addOnChangeListener(SliderChangeListener(this, 1.toByte()))
                (bindCallback2.boldSwitch as Switch).setOnCheckedChangeListener(SwitchChangeListener(this, 0.toByte()))
                (bindCallback2.verticalLayoutSwitch as Switch).setOnCheckedChangeListener(SwitchChangeListener(this, 1.toByte()))
                (bindCallback2.intervalSlider as Slider).addOnChangeListener(SliderChangeListener(this, 12.toByte()))
                (bindCallback2.edgeLeftSwitch as Switch).setOnCheckedChangeListener(SwitchChangeListener(this, 7.toByte()))
                (mk.resetButton as GlassCircleButton).setOnClickListener(ListClickListener(this, checkedId4, 22.toByte()))
                // One MetricsPanelCoroutine gets the background map (tag 0) in the view lifecycle
                // scope. The one on the next line gets the text map (tag 1) in the fragment scope.
                CoroutineLauncher.launch(
                    LifecycleScope.coroutineScopeOf(viewLifecycleOwner.lifecycle),
                    null,
                    null,
                    MetricsPanelCoroutine(this, backgroundColors, bindCallback2, null, 0.toByte()),
                    3,
                )
                CoroutineLauncher.launch(FragmentScopes.scopeOf(this), null, null, MetricsPanelCoroutine(this, textColors, bindCallback2, null, 1.toByte()), 3)
                CoroutineLauncher.launch(FragmentScopes.scopeOf(this), null, null, ListCoroutine(this, checkedId4, null, 2.toByte()), 3)
                CoroutineLauncher.launch(FragmentScopes.scopeOf(this), null, null, ItemsCoroutine(this, checkedId4, bindCallback2, null, 7.toByte()), 3)
            }
            "panel" -> {
                (mk.titleView as com.torlelio.nextui.component.TextView).setText(R.string.game_booster_plugin_panel)
                // Panel kind: the same inflate, validate and add pattern, with a section spacer at
                // index 1.
                val root = layoutInflater.inflate(R.layout.v2_sheet_gamebooster_panel, null, false)
                val dndAccess = findRequiredView(root, R.id.panel_dnd_access) as Button? ?: return
                val dndCard = findRequiredView(root, R.id.panel_dnd_card) as LinearLayout? ?: return
                // The hint is looked up only so that its absence aborts setup. The view itself is
                // not kept.
                findRequiredView(root, R.id.panel_dnd_hint) as com.torlelio.nextui.component.TextView? ?: return
                val edgeLeft = findRequiredView(root, R.id.panel_edge_left) as Switch? ?: return
                val autoClose = findRequiredView(root, R.id.panel_slider_autoclose) as Slider? ?: return
                val opacity = findRequiredView(root, R.id.panel_slider_opacity) as Slider? ?: return
                val position = findRequiredView(root, R.id.panel_slider_position) as Slider? ?: return
                val size = findRequiredView(root, R.id.panel_slider_size) as Slider? ?: return
                val section = root as LazyGroupLayout
                val bindCallback4 = PanelSheetBinding(section, dndAccess, dndCard, edgeLeft, autoClose, opacity, position, size)
                (mk.scrollView as LazyContentView).addContentView(section)
                addSectionSpacer(section, 1)
                edgeLeft.setOnCheckedChangeListener(SwitchChangeListener(this, 4.toByte()))
                position.addOnChangeListener(SliderChangeListener(this, 8.toByte()))
                opacity.addOnChangeListener(SliderChangeListener(this, 9.toByte()))
                // Gives the access button the accent styling. Its click listener is attached
                // further down.
                styleAccentButton(dndAccess)
                size.addOnChangeListener(SliderChangeListener(this, 10.toByte()))
                autoClose.addOnChangeListener(SliderChangeListener(this, 11.toByte()))
                dndAccess.setOnClickListener(ActionClickListener(this, 3.toByte()))
                (mk.resetButton as GlassCircleButton).setOnClickListener(ActionClickListener(this, 4.toByte()))
                // Launched in the view lifecycle scope with the panel binding.
                CoroutineLauncher.launch(
                    LifecycleScope.coroutineScopeOf(viewLifecycleOwner.lifecycle),
                    null,
                    null,
                    PanelCoroutine(this, bindCallback4, null, 5.toByte()),
                    3,
                )
            }
            "framegen" -> {
                (mk.titleView as com.torlelio.nextui.component.TextView).setText(R.string.action_frame_generation)
                // Frame generation kind. No preview was added for this kind.
                val root = layoutInflater.inflate(R.layout.v2_sheet_gamebooster_framegen, null, false)
                val performance = findRequiredView(root, R.id.btn_mode_performance) as LinearLayout? ?: return
                val quality = findRequiredView(root, R.id.btn_mode_quality) as LinearLayout? ?: return
                // The multiplier buttons and their star icons are only checked for presence here.
                // The multiplier buttons are fetched again below through modeButtonIds.
                findRequiredView(root, R.id.btn_mode_x2) as LinearLayout? ?: return
                findRequiredView(root, R.id.btn_mode_x2_star) as android.widget.ImageView? ?: return
                findRequiredView(root, R.id.btn_mode_x3) as LinearLayout? ?: return
                findRequiredView(root, R.id.btn_mode_x3_star) as android.widget.ImageView? ?: return
                findRequiredView(root, R.id.btn_mode_x4) as LinearLayout? ?: return
                findRequiredView(root, R.id.btn_mode_x4_star) as android.widget.ImageView? ?: return
                findRequiredView(root, R.id.btn_mode_x5) as LinearLayout? ?: return
                findRequiredView(root, R.id.btn_mode_x5_star) as android.widget.ImageView? ?: return
                findRequiredView(root, R.id.btn_mode_x6) as LinearLayout? ?: return
                findRequiredView(root, R.id.btn_mode_x6_star) as android.widget.ImageView? ?: return
                val refreshLimit = findRequiredView(root, R.id.sheet_fg_refresh_limit) as Switch? ?: return
                val section = root as LazyGroupLayout
                val bindCallback3 = ReferenceRandomColumn(section, performance, quality, refreshLimit, 15.toByte())
                (mk.scrollView as LazyContentView).addContentView(section)
                addSectionSpacer(section, 2)
                // The views are collected in modeButtonIds order, so index 0 is the x2 button and
                // index 4 is the x6 button.
                val bindSearchField = modeButtonIds
                val rawAction = ArrayList<View>(IterableUtils.sizeOrDefault(bindSearchField, 10))
                for (id2 in bindSearchField) {
                    rawAction.add((bindCallback3.root as LazyGroupLayout).findViewById<View>((id2 as Number).toInt()))
                }
                // Only the x2, x3 and x4 multipliers are offered.
                rawAction.forEachIndexed { index, modeButton ->
                    modeButton.visibility = if (index + 2 <= 4) View.VISIBLE else View.GONE
                }
                // A click passes the button's 0-based index: x2 sends 0 and x4 sends 2. Above,
                // index + 2 <= 4 keeps indices 0 to 2 visible; for example, x5 at index 3 gives 5
                // > 4 and is GONE.
                rawAction.forEachIndexed { index, modeButton ->
                    modeButton.setOnClickListener(ValueClickListener(this, index, 4.toByte()))
                }
                // The performance mode maps to 0 and the quality mode to 1. Their clicks send that
                // number with tag 5.
                val list = ListUtils2.listOf(
                    ValuePair(0, bindCallback3.performanceMode as LinearLayout),
                    ValuePair(1, bindCallback3.qualityMode as LinearLayout),
                )
                for (flip in list) {
                    flip as ValuePair
                    val zGroup = (flip.first as Number).toInt()
                    val zPosition = flip.second as LinearLayout
                    zPosition.setOnClickListener(ValueClickListener(this, zGroup, 5.toByte()))
                }
                (bindCallback3.refreshLimitSwitch as Switch).setOnCheckedChangeListener(SwitchChangeListener(this, 5.toByte()))
                (mk.resetButton as GlassCircleButton).setOnClickListener(ActionClickListener(this, 5.toByte()))
                // Receives the multiplier buttons, the binding and the mode pairs, and runs in the
                // view lifecycle scope.
                CoroutineLauncher.launch(
                    LifecycleScope.coroutineScopeOf(viewLifecycleOwner.lifecycle),
                    null,
                    null,
                    FrameGenCoroutine(this, rawAction, bindCallback3, list, null, 27.toByte()),
                    3,
                )
            }
            else -> {
                (mk.titleView as com.torlelio.nextui.component.TextView).setText(R.string.action_crosshair)
                // Crosshair kind, which is also used for any unrecognised kind.
                val root = layoutInflater.inflate(R.layout.v2_sheet_gamebooster_crosshair, null, false)
                val colorBlue = findRequiredView(root, R.id.btn_color_blue) ?: return
                val colorCyan = findRequiredView(root, R.id.btn_color_cyan) ?: return
                val colorGreen = findRequiredView(root, R.id.btn_color_green) ?: return
                val colorMagenta = findRequiredView(root, R.id.btn_color_magenta) ?: return
                val colorRed = findRequiredView(root, R.id.btn_color_red) ?: return
                val colorWhite = findRequiredView(root, R.id.btn_color_white) ?: return
                val colorYellow = findRequiredView(root, R.id.btn_color_yellow) ?: return
                // The shape buttons are only checked for presence here. They are fetched again
                // below through shapeButtonIds.
                findRequiredView(root, R.id.btn_shape_1) as FrameLayout? ?: return
                findRequiredView(root, R.id.btn_shape_2) as FrameLayout? ?: return
                findRequiredView(root, R.id.btn_shape_3) as FrameLayout? ?: return
                findRequiredView(root, R.id.btn_shape_4) as FrameLayout? ?: return
                findRequiredView(root, R.id.btn_shape_5) as FrameLayout? ?: return
                val presetSave = findRequiredView(root, R.id.crosshair_preset_save) as Button? ?: return
                val presetsList = findRequiredView(root, R.id.crosshair_presets_list) as LinearLayout? ?: return
                val resetPosition = findRequiredView(root, R.id.crosshair_reset_position) as Button? ?: return
                val centerDot = findRequiredView(root, R.id.sheet_crosshair_center_dot) as Switch? ?: return
                val outline = findRequiredView(root, R.id.sheet_crosshair_outline) as Switch? ?: return
                val opacitySlider = findRequiredView(root, R.id.slider_crosshair_opacity) as Slider? ?: return
                val gapSlider = findRequiredView(root, R.id.slider_gap) as Slider? ?: return
                val sizeSlider = findRequiredView(root, R.id.slider_size) as Slider? ?: return
                val thicknessSlider = findRequiredView(root, R.id.slider_thickness) as Slider? ?: return
                val xSlider = findRequiredView(root, R.id.slider_x) as Slider? ?: return
                val ySlider = findRequiredView(root, R.id.slider_y) as Slider? ?: return
                findRequiredView(root, R.id.toggle_group_shape) as LinearLayout? ?: return
                val section = root as LazyGroupLayout
                val bindCallback5 = CrosshairBinding(
                    section, colorBlue, colorCyan, colorGreen, colorMagenta, colorRed, colorWhite, colorYellow,
                    presetSave, presetsList, resetPosition, centerDot, outline,
                    opacitySlider, gapSlider, sizeSlider, thicknessSlider, xSlider, ySlider,
                )
                (mk.scrollView as LazyContentView).addContentView(section)
                addSectionSpacer(section, 3)
                // The section is made visible explicitly after it is added to the scroll content.
                section.visibility = View.VISIBLE
                sizeSlider.addOnChangeListener(SliderChangeListener(this, 2.toByte()))
                xSlider.addOnChangeListener(SliderChangeListener(this, 3.toByte()))
                ySlider.addOnChangeListener(SliderChangeListener(this, 4.toByte()))
                thicknessSlider.addOnChangeListener(SliderChangeListener(this, 5.toByte()))
                gapSlider.addOnChangeListener(SliderChangeListener(this, 6.toByte()))
                opacitySlider.addOnChangeListener(SliderChangeListener(this, 7.toByte()))
                outline.setOnCheckedChangeListener(SwitchChangeListener(this, 2.toByte()))
                centerDot.setOnCheckedChangeListener(SwitchChangeListener(this, 3.toByte()))
                resetPosition.setOnClickListener(ActionClickListener(this, 2.toByte()))
                styleAccentButton(presetSave)
                presetSave.setOnClickListener(ActionClickListener(this, 6.toByte()))
                CoroutineLauncher.launch(
                    LifecycleScope.coroutineScopeOf(viewLifecycleOwner.lifecycle),
                    null,
                    null,
                    CrosshairCoroutine(this, bindCallback5, null, 9.toByte()),
                    3,
                )
                // A shape click sends its 0-based position in shapeButtonIds: btn_shape_1 sends 0
                // and btn_shape_5 sends 4.
                val bindSearchField = shapeButtonIds
                val rawAction = ArrayList<View>(IterableUtils.sizeOrDefault(bindSearchField, 10))
                for (shapeButtonId in bindSearchField) {
                    rawAction.add((bindCallback5.root as LazyGroupLayout).findViewById<View>((shapeButtonId as Number).toInt()))
                }
                rawAction.forEachIndexed { index, v ->
                    v.setOnClickListener(ValueClickListener(this, index, 3.toByte()))
                }
                // Crosshair swatches use the same mutate-then-paint pattern. A click sends the
                // color with tag 2.
                val colorSwatches = CollectionUtils2.mapOf(
                    ValuePair(bindCallback5.colorRed, -65536),
                    ValuePair(bindCallback5.colorGreen, -16711936),
                    ValuePair(bindCallback5.colorBlue, -16776961),
                    ValuePair(bindCallback5.colorYellow, -256),
                    ValuePair(bindCallback5.colorCyan, -16711681),
                    ValuePair(bindCallback5.colorMagenta, -65281),
                    ValuePair(bindCallback5.colorWhite, -1),
                )
                for (entry in colorSwatches.entries) {
                    val menuContinuation = entry.key as View
                    val color = (entry.value as Number).toInt()
                    (menuContinuation.background.mutate() as GradientDrawable).setColor(color)
                    menuContinuation.setOnClickListener(ValueClickListener(this, color, 2.toByte()))
                }
                (mk.resetButton as GlassCircleButton).setOnClickListener(ActionClickListener(this, 0.toByte()))
                // A second preview coroutine, with tag 1 and in the view lifecycle scope. The one
                // launched above uses tag 5 in the fragment scope.
                CoroutineLauncher.launch(LifecycleScope.coroutineScopeOf(viewLifecycleOwner.lifecycle), null, null, PreviewCoroutine(this, null, 1.toByte()), 3)
                CoroutineLauncher.launch(FragmentScopes.scopeOf(this), null, null, FrameGenCoroutine(this, bindCallback5, rawAction, colorSwatches, null, 26.toByte()), 3)
            }
        }

        // Design mode is applied only when the activity implements DesignModeHost. Otherwise the
        // sheet keeps its inflated styling.
        val activity = requireActivity()
        val designHost = activity as? DesignModeHost
        if (designHost != null) {
            val sheetRoot = mk.root as SheetShapeLayout
            SheetStyler.applyDesignMode(sheetRoot, designHost.designMode)
        }
        // Must run before tintSheetContent. tintChildren later turns liquid glass off on any
        // LiquidGlassHost inside a card, and reversing the order would turn it back on for sliders
        // inside cards.
        enableGlassOnSliders(mk.scrollView as LazyContentView)
        // Turns off nested scrolling for the content scroll view.
        ViewCompatUtils.setNestedScrollingEnabled(mk.scrollView as LazyContentView, false)
        tintSheetContent(mk.scrollView as LazyContentView)
        // Runs after previewView is set, so the preview's labels receive the bold setting.
        applyMetricsTypeface(mk.root as SheetShapeLayout)
        (mk.scrollView as LazyContentView).addOnScrollListener(ContentScrollListener(this, 3.toByte()))

        // Move the sheet body into a liquid glass scene tinted with the wallpaper color.
        val sceneActivity = requireActivity()
        // The scene is built only when all of these hold: the activity is a DesignModeHost, its
        // mode is not V1_NEUTRAL, the device supports a glass backdrop, and a wallpaper color
        // exists. Otherwise liquidGlassApplied stays false and the circle buttons get the flat
        // fallback.
        val sceneHost = sceneActivity as? DesignModeHost
        if (sceneHost != null && sceneHost.designMode != DesignMode.V1_NEUTRAL &&
            DeviceUtils.supportsGlassBackdrop(sceneActivity)
        ) {
            val wallpaperColor = b.getWallpaperColor(sceneActivity)
            if (wallpaperColor != null) {
                val group: ViewGroup = mk.sheetLayout as SheetShapeLayout
                val scene = LiquidSceneLayout(sceneActivity, null)
                scene.setDesignMode(DesignMode.V2_LIQUID_GLASS)
                scene.setTelevisionGlassAllowed(true)
                DarkModeHelper.getInstance().register(scene)
                scene.background = null
                // The base color for content capture is the wallpaper color with alpha forced to
                // 255.
                scene.setContentCaptureBaseColor(ColorUtils.withAlpha(wallpaperColor, 255))
                // The children are copied to a list before removeAllViews, because reading by
                // index while removing would skip views. Each child is re-added with its own
                // layout params, so sizing is kept.
                val range = Ranges.until(0, group.childCount)
                val children = ArrayList<View>(IterableUtils.sizeOrDefault(range, 10))
                val iterator = range.iterator()
                while ((iterator as IndexRangeIterator).hasMore) {
                    children.add(group.getChildAt((iterator as IndexIterator).nextInt()))
                }
                group.removeAllViews()
                for (child in children) {
                    scene.addView(child, child.layoutParams)
                }
                // The scene takes the group's place and fills it; -1 is MATCH_PARENT.
                group.addView(scene, FrameLayout.LayoutParams(-1, -1))
                scene.setContentBackdropEnabled(true)
                // The scroll view is the only view captured for the scene's backdrop.
                scene.setContentCaptureViews(SingletonCollections.of(mk.scrollView as LazyContentView))
                // Read by styleCircleButton, which is called further down. This must be set before
                // those calls for the buttons to get glass capsules.
                this.liquidGlassApplied = true
            }
        }

        val scroll = mk.scrollView as LazyContentView
        val topBar = mk.topBar as FrameLayout
        val dialogWindow = dialog?.window
        val activityWindow = requireActivity().window
        // The dim amount falls back to 0 when there is no dialog, window or attributes.
        val dimAmount = dialog?.window?.attributes?.dimAmount ?: 0f
        ClipHelper.setupSheetBackdrop(scroll, topBar, dialogWindow, activityWindow, dimAmount, b.getWallpaperColor(requireActivity()))
        // On D-pad devices the close button takes initial focus.
        if (InputModes.hasDpadNavigation(requireActivity())) {
            (mk.closeButton as GlassCircleButton).requestFocus()
        }
        styleCircleButton(mk.closeButton as GlassCircleButton)
        styleCircleButton(mk.resetButton as GlassCircleButton)
        // Pad the content below the top bar, now or once it has been laid out.
        val header = mk.topBar as FrameLayout
        // When the top bar is laid out and has no pending layout, its height is already valid and
        // is applied now. For example, a 120 px bar gives the content 120 px of top padding, and
        // the other paddings stay unchanged.
        if (header.isLaidOut && !header.isLayoutRequested) {
            val content = mk.scrollView as LazyContentView
            val height = header.height
            content.setPadding(content.paddingLeft, height, content.paddingRight, content.paddingBottom)
            return
        }
        // Otherwise a layout-change listener on the bar handles the padding once the bar has been
        // measured.
        header.addOnLayoutChangeListener(TopBarLayoutListener(this, 5.toByte()))
    }

    /**
     * Computes a card color and a contrasting text color, then passes both to tintChildren for the
     * whole subtree.
     */
    fun tintSheetContent(view: View) {
        val b = ThemeModel.INSTANCE
        val wallpaperColorTarget = requireActivity()
        val wallpaperPrimary = b.getWallpaperColor(wallpaperColorTarget)
        // The card color is the wallpaper color, or colorSurface when there is none (with its own
        // fallback literal). It is made fully opaque and then blended with white by 0.08.
        val background = ColorUtils.blend(
            ColorUtils.withAlpha(
                wallpaperPrimary ?: DarkModeHelper.resolveColor(view.context, R.attr.colorSurface, 0xFF1C1C1E.toInt()),
                255,
            ),
            0.08f,
            Color.WHITE,
        )
        // Luminance above 0.5 picks black text and anything else picks white. A near-black card
        // with luminance around 0.02 therefore gets white fallback text.
        val onSurface = if (ColorUtils.luminance(background) > 0.5) Color.BLACK else Color.WHITE
        tintChildren(background, onSurface, view, false)
    }

    /**
     * Inserts an empty full-width frame at the given child index of the section. Its top and
     * bottom margins are both activity_margin.
     */
    fun addSectionSpacer(section: LazyGroupLayout, index: Int) {
        val size = resources.getDimensionPixelSize(R.dimen.activity_margin)
        val divider = FrameLayout(requireContext()).apply {
            layoutParams = android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                topMargin = size
                bottomMargin = size
            }
        }
        section.addView(divider, index)
        // Every spacer is attached to the tracker together with the view lifecycle owner. Calling
        // this once per section gives one spacer per sheet.
        impressionTracker.attach(viewLifecycleOwner, requireActivity(), divider)
    }

    /** Configures circle buttons with liquid glass when available. */
    fun styleCircleButton(button: GlassCircleButton) {
        // Each call adds another capsule when glass is applied, so a button should be styled only
        // once. onViewCreated calls this once per button.
        val context = requireContext()

        // The capsule is inserted at index 0 so it is drawn beneath the button's own children. It
        // is kept out of clicks, focus and accessibility (2 is IMPORTANT_FOR_ACCESSIBILITY_NO), so
        // the button handles all three.
        if (liquidGlassApplied) {
            val background = null
            button.background = background
            button.addView(
                GlassCapsule(context, null, 2.toByte()).apply {
                    glassShape = GlassShape.CIRCLE
                    designMode = DesignMode.V2_LIQUID_GLASS
                    isClickable = false
                    isFocusable = false
                    importantForAccessibility = 2
                },
                0,
                FrameLayout.LayoutParams(-1, -1),
            )
            (button.getChildAt(0) as? LiquidGlassSurface)?.let { surface ->
                GlassBackdropBinder(button, surface).bind()
            }
            return
        }

        // Fallback: flat translucent white circle.
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ColorStateList.valueOf(0x40FFFFFF))
        }
        // Used when no glass scene was built.
        button.background = bg
    }

    /**
     * Applies the shared sheet typography to [root] and mirrors the preview's
     * bold setting onto the preview's labels.
     */
    fun applyMetricsTypeface(root: View) {
        // Applies the shared typography to the tree first, then reads the preview's bold flag once
        // for all of its labels.
        val wallpaperColorTarget = requireActivity()
        TypographyStyler.style(root, wallpaperColorTarget)
        val preview = previewView
        if (preview != null) {
            // Labels use the default typeface, bold or normal, which replaces any family the
            // typography step set on them.
            val style = if (preview.boldText) Typeface.BOLD else Typeface.NORMAL
            for (label in preview.textViews) {
                (label as TextView).setTypeface(Typeface.DEFAULT, style)
            }
        }
    }

    /** Looks up a child of [root] by id, reporting the id as missing when it is absent. */
    private fun findRequiredView(root: View, id: Int): View? {
        // ErrorHelper.fail reports the missing id by resource name. Callers treat the null result
        // as a reason to stop setup, using ?: return.
        val child: View? = ViewFinder2.findChildViewById(root, id)
        if (child == null) {
            ErrorHelper.fail("Missing required view with ID: " + root.resources.getResourceName(id))
        }
        return child
    }

    companion object {
        /**
         * Ordered x2 to x6, so a list index plus 2 equals the multiplier, as the framegen
         * visibility rule uses.
         */
        @JvmField
        val modeButtonIds = ListUtils2.listOf(
            R.id.btn_mode_x2, R.id.btn_mode_x3, R.id.btn_mode_x4, R.id.btn_mode_x5, R.id.btn_mode_x6,
        )

        @JvmField
        val starModeButtonIds = ListUtils2.listOf(
            R.id.btn_mode_x2_star, R.id.btn_mode_x3_star, R.id.btn_mode_x4_star, R.id.btn_mode_x5_star, R.id.btn_mode_x6_star,
        )

        /** Crosshair shape buttons, in shape order. */
        @JvmField
        val shapeButtonIds = ListUtils2.listOf(
            R.id.btn_shape_1, R.id.btn_shape_2, R.id.btn_shape_3, R.id.btn_shape_4, R.id.btn_shape_5,
        )

        /**
         * Fills every [CardSurface] in the subtree with [bg] and turns off liquid glass
         * inside cards. Views that duplicate their parent's state get their state styling
         * re-applied; other non-button text inside a card whose color is not stateful and
         * contrasts less than 4.5 with [bg] is recolored to [textFallback].
         */
        @JvmStatic
        fun tintChildren(bg: Int, textFallback: Int, root: View, insideCard: Boolean) {
            // Once a CardSurface is found, card stays true for its whole subtree, so nested views
            // count as inside the card.
            var card = insideCard
            if (root is CardSurface) {
                // The card is filled flat: its background becomes bg and its elevation drops to 0.
                root.setCardBackgroundColor(bg)
                root.setCardElevation(0f)
                card = true
            }
            if (card && root is LiquidGlassHost) {
                root.setLiquidGlassEnabled(false)
            }
            // Views that duplicate their parent's state get only their state styling re-applied,
            // and the contrast check is skipped for them.
            if (root.isDuplicateParentStateEnabled) {
                ViewUtils.applyStateStyle(root)
            } else if (card && root is TextView && root !is Button) {
                // Only fixed colors are replaced. For example, text with a contrast ratio of 3.0
                // against bg is recolored, one at 7.0 is kept, and stateful color lists are never
                // touched.
                if (!root.textColors.isStateful && ColorUtils.contrastRatio(root.currentTextColor, bg) < 4.5) {
                    root.setTextColor(textFallback)
                }
            }
            // The recursion is depth-first over all children, passing along the current card flag.
            if (root is ViewGroup) {
                val childCount = root.childCount
                for (index in 0 until childCount) {
                    tintChildren(bg, textFallback, root.getChildAt(index), card)
                }
            }
        }

        /**
         * Style a button as a bright accent affordance —
         * accentColor background
         * with white label and icon. Used for primary actions in the
         * sheet bodies.
         */
        @JvmStatic
        fun styleAccentButton(button: Button) {
            // Glass is turned off before tinting so the accent tint shows. Text and icon are set
            // to white after applyStateStyle, so those are the final writes to them in this
            // method.
            button.setLiquidGlassEnabled(false)
            val accent = DarkModeHelper.getColor(button.context, LifecycleScope.resolveAttribute(button, R.attr.nextUiAccentColor))
            button.backgroundTintList = ColorStateList.valueOf(accent)
            ViewUtils.applyStateStyle(button)
            button.setTextColor(Color.WHITE)
            button.iconTint = ColorStateList.valueOf(Color.WHITE)
        }

        @JvmStatic
        fun enableGlassOnSliders(root: View) {
            // Every Slider found in the tree is treated as a LiquidGlassHost. The recursion visits
            // all descendants depth-first.
            if (root is Slider) {
                (root as LiquidGlassHost).setLiquidGlassEnabled(true)
            }
            if (root is ViewGroup) {
                val childCount = root.childCount
                for (index in 0 until childCount) {
                    enableGlassOnSliders(root.getChildAt(index))
                }
            }
        }
    }
}
