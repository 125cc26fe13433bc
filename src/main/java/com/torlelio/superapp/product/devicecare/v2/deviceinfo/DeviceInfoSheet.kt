/*
 * Shows one device-information category, chosen by a fragment argument, as a sheet built from a
 * view model shared with the parent fragment. addContent renders the current state once, then
 * collects state updates while the view is started. renderSnapshot rebuilds the hero, chart, plate
 * and ad views only when the group titles or row labels change. When only values change, it
 * rebinds the existing row views in place through rowHolders. For the thermal category,
 * renderCharts redraws two trend cards from the recorded history. onDestroyView drops every view
 * reference and releases the ad slot.
 */
package com.torlelio.superapp.product.devicecare.v2.deviceinfo

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.doOnNextLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quanoro.tvsearch.R
import com.quanoro.tvsearch.databinding.V2ItemDevicecareInfoChartBinding
import com.quanoro.tvsearch.databinding.V2ItemDevicecareInfoHeroBinding
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.component.progress.LiquidProgressBar
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.product.soundwave.v2.sheet.SoundWaveSheet
import kotlinx.coroutines.launch
import unnamed.FeatureKey as AdPlacement
import unnamed.ScreenTracker as AdSlot
import unnamed.CategorySnapshot
import unnamed.ColorRamp as ChartPalette
import unnamed.ColorUtils as ColorMix
import unnamed.ColumnClip
import unnamed.ContentViewSetup
import unnamed.DeviceInfoCategory
import unnamed.DeviceInfoFormatter
import unnamed.DeviceInfoHero
import unnamed.DeviceInfoRow
import unnamed.DeviceInfoViewModel
import unnamed.ItemViewHolder
import unnamed.DeviceUtils as DeviceKind
import unnamed.ProgressFill
import unnamed.RowViews
import unnamed.TemperatureSeries
import unnamed.TemperatureUnits
import unnamed.ThermalSample
import unnamed.ThermalStatus
import unnamed.ValueFormats
import unnamed.ValueUnit

class DeviceInfoSheet : SoundWaveSheet() {

    /**
     * Scoped to the parent fragment, so the sheet reads the same state the parent holds;
     * requireParentFragment throws if the sheet has no parent fragment.
     */
    private val viewModel: DeviceInfoViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { requireParentFragment().defaultViewModelProviderFactory },
    )
    /**
     * Whether row views can take focus, set from DeviceKind.isTelevision in addContent before any
     * rows are inflated.
     */
    private var focusable = false

    /**
     * Assigned in addContent before the first render; renderSnapshot, bindRow and renderCharts all
     * read it, so calling them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var formatter: DeviceInfoFormatter

    /** Hero, chart, plate and ad views currently inserted into the content view. */
    private var sheetViews: List<View> = emptyList()

    /** Group titles and row labels the current views were built for. */
    private var lastSnapshot: List<Pair<*, List<*>>> = emptyList()
    /**
     * Set only for categories in DeviceInfoHero.HERO_CATEGORIES; an in-place update rebinds it
     * without inflating it again.
     */
    private var heroSection: DeviceInfoHero? = null

    /** Views of every row, in the order the rows appear across all groups. */
    private var rowHolders: List<RowViews> = emptyList()

    /** Trend chart cards; only set for the thermal category. */
    private var temperatureChart: V2ItemDevicecareInfoChartBinding? = null
    private var headroomChart: V2ItemDevicecareInfoChartBinding? = null

    /**
     * Holder inside the ad card that adSlot attaches into; it is replaced on each rebuild.
     */
    private var adContainer: ViewGroup? = null
    /**
     * Released before each rebuild and in onDestroyView, then attached again to the new container.
     */
    private val adSlot = AdSlot(AdPlacement.DEVICE_CARE_DEVICE_INFO, 2)

    /**
     * The when covers every category, so adding a DeviceInfoCategory constant fails to compile
     * until it gets a title.
     */
    override val titleResId: Int get() = when (category) {
        DeviceInfoCategory.IDENTITY -> R.string.di_cat_identity
        DeviceInfoCategory.PROCESSOR -> R.string.di_cat_processor
        DeviceInfoCategory.GPU -> R.string.di_cat_gpu
        DeviceInfoCategory.MEMORY -> R.string.di_cat_memory
        DeviceInfoCategory.STORAGE -> R.string.di_cat_storage
        DeviceInfoCategory.DISPLAY -> R.string.di_cat_display
        DeviceInfoCategory.SYSTEM -> R.string.di_cat_system
        DeviceInfoCategory.BATTERY -> R.string.di_cat_battery
        DeviceInfoCategory.THERMAL -> R.string.di_cat_thermal
        DeviceInfoCategory.NETWORK -> R.string.di_cat_network
        DeviceInfoCategory.AUDIO -> R.string.di_cat_audio_media
        DeviceInfoCategory.CAMERAS -> R.string.di_cat_cameras
        DeviceInfoCategory.SENSORS -> R.string.di_cat_sensors
        DeviceInfoCategory.SECURITY -> R.string.di_cat_security
    }

    override val resetButtonShown: Boolean get() = false

    /**
     * Parsed again on each access; an absent or unknown name makes valueOf throw
     * IllegalArgumentException.
     */
    private val category: DeviceInfoCategory
        get() = DeviceInfoCategory.valueOf(requireArguments().getString(ARG_CATEGORY).orEmpty())

    /**
     * The formatter and focusable flag must be set before the first renderSnapshot, because
     * building rows reads both.
     */
    override fun addContent() {
        ContentViewSetup.prepare(binding!!.scrollView as LazyContentView, true)
        formatter = DeviceInfoFormatter(requireContext())
        focusable = DeviceKind.isTelevision(requireContext())

        // Render the current state at once, then follow updates.
        renderSnapshot(viewModel.state.value.categories[category])
        // The view lifecycle owner stops each collector when the view drops below STARTED and
        // restarts it on return. An emission with unchanged labels then takes the in-place path
        // rather than rebuilding.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    renderSnapshot(state.categories[category])
                }
            }
        }
        // Only the thermal category has chart bindings; for any other category, renderCharts
        // returns at once.
        if (category == DeviceInfoCategory.THERMAL) {
            // Keep the trend charts in step with the recorded history.
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.history.collect { renderCharts(it) }
                }
            }
            // Redraws the charts from the latest history whenever state emits, even if the history
            // itself has not changed.
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.state.collect { renderCharts(viewModel.history.value) }
                }
            }
        }
    }

    /**
     * Only on a fresh creation, not a restore, does this move focus to the close button and scroll
     * the content to the top.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState == null) {
            binding!!.closeButton.isFocusableInTouchMode = true
            binding!!.closeButton.requestFocus()
            val box: View = binding!!.rootView
            // If a layout is still pending, the scroll waits for the next layout, so it runs after
            // the content has been measured.
            if (box.isLaidOut && !box.isLayoutRequested) {
                (binding!!.scrollView as LazyContentView).scrollToPosition(0)
            } else {
                box.doOnNextLayout { (binding!!.scrollView as LazyContentView).scrollToPosition(0) }
            }
        }
    }

    /**
     * A null snapshot means the category has no entry in the state yet, and the views are left as
     * they are.
     */
    private fun renderSnapshot(snapshot: CategorySnapshot?) {
        if (snapshot == null) return

        val current = snapshot.groups.map { group ->
            Pair(group.title, group.rows.map { it.label })
        }
        // On the first call, sheetViews is empty, which forces a build even for a snapshot with no
        // groups. After such a build, the ad card alone keeps sheetViews non-empty.
        if (current == lastSnapshot && sheetViews.isNotEmpty()) {
            // Same groups and rows: update the existing views in place.
            heroSection?.bind(snapshot)
            // Walks the rows in the same flattened order that the build filled rowHolders;
            // getOrNull skips any row without views.
            var index = 0
            snapshot.groups.flatMap { it.rows }.forEach { row ->
                rowHolders.getOrNull(index++)?.let { h ->
                    bindRow(row, h.item, h.value, h.caption, h.bar)
                }
            }
            return
        }

        val contentView = binding!!.scrollView as LazyContentView
        val newRows = ArrayList<RowViews>()
        // The slot is released before its container is discarded with the old views.
        adSlot.release()

        // Take the previous views out of the content view. A removed column hands
        // its top padding and clip to the next column and its end spacing and clip
        // to the previous one.
        for (view in sheetViews) {
            val adapter = contentView.contentAdapter
            // Before the content adapter is built, views are detached directly, but only from the
            // content view or its first child.
            if (!contentView.contentBuilt) {
                (view.parent as? ViewGroup)
                    ?.takeIf { it === contentView || it === contentView.getChildAt(0) }
                    ?.removeView(view)
                continue
            }
            // The position is looked up again for each view, because every removal below shifts
            // later positions.
            val index = adapter.positionOf(view)
            if (index < 0) continue
            val column = (adapter.items[index] as ItemViewHolder).item.view

            // A view that is not the first child of its column is only detached, and the column
            // stays in the adapter.
            if (column.getChildAt(0) !== view) {
                (view.parent as? ViewGroup)?.removeView(view)
                continue
            }

            // When the first of several columns is removed, the next column takes over its top
            // padding and the top of its clip.
            if (index == 0 && adapter.items.size > 1) {
                val nextColumn = (adapter.items[1] as ItemViewHolder).item.view
                nextColumn.setPaddingRelative(
                    nextColumn.paddingStart,
                    column.paddingTop,
                    nextColumn.paddingEnd,
                    nextColumn.paddingBottom,
                )
                nextColumn.columnClip = nextColumn.columnClip?.let {
                    ColumnClip.copyWith(it, column.columnClip?.top, null, 8)
                }
            }
            // When the last of several columns is removed, the previous column takes over its end
            // margin, end padding, the bottom of its clip and the trimmed end state.
            if (index == adapter.items.size - 1 && index > 0) {
                val previousColumn = (adapter.items[index - 1] as ItemViewHolder).item.view
                previousColumn.endMargin = column.endMargin
                previousColumn.endPadding = column.endPadding
                previousColumn.columnClip = previousColumn.columnClip?.let {
                    ColumnClip.copyWith(it, null, column.columnClip?.bottom, 4)
                }
                previousColumn.setEndTrimmed(contentView.endPaddingTrimmed)
            }
            column.removeView(view)
            // The item list is replaced by a copy without the removed column, and the adapter is
            // told about exactly one removal at that index.
            adapter.items = adapter.items.filterIndexed { itemIndex, _ ->
                itemIndex != index
            }
            adapter.notifyItemRangeRemoved(index, 1)
        }

        val inflater = LayoutInflater.from(requireContext())
        // Used only as the inflation parent for layout params; every inflate passes false, so
        // nothing is attached to it.
        val host = LinearLayout(requireContext())

        // Cleared so that renderCharts does nothing unless this build creates new thermal cards.
        temperatureChart = null
        headroomChart = null

        val context = requireContext()
        val sheetCategory = category
        val hero = if (sheetCategory in DeviceInfoHero.HERO_CATEGORIES) {
            DeviceInfoHero(
                context,
                sheetCategory,
                V2ItemDevicecareInfoHeroBinding.inflate(LayoutInflater.from(context), host, false),
                formatter,
            )
        } else {
            null
        }
        heroSection = hero

        // Hero, thermal charts, then the plates with the ad card after the first one.
        val created = buildList<View> {
            if (hero != null) {
                add(hero.binding.root)
            }

            if (category == DeviceInfoCategory.THERMAL) {
                val tempChart = inflateChart(inflater, host, R.string.di_chart_temperature)
                val headChart = inflateChart(inflater, host, R.string.di_chart_headroom)
                temperatureChart = tempChart
                headroomChart = headChart
                add(tempChart.root)
                add(headChart.root)
            }

            // A new ad card is inflated on every rebuild; it goes after the first plate, or stands
            // alone when there are no groups.
            val adCard = inflater.inflate(R.layout.v2_item_devicecare_info_ad, host, false)
            adContainer = adCard.requireViewById<ViewGroup>(R.id.sheet_ad_container)

            snapshot.groups.forEachIndexed { sectionIndex, section ->
                val rowHolder = inflater.inflate(R.layout.v2_item_devicecare_info_plate, host, false)
                val rowsHost = rowHolder.findViewById<LinearLayout>(R.id.plate_rows)
                val headerView = rowHolder.findViewById<TextView>(R.id.plate_title)
                // With a null title, the header keeps the visibility it has in the layout.
                section.title?.let { title ->
                    headerView.text = formatter.labelText(title)
                    headerView.visibility = View.VISIBLE
                }

                for (row in section.rows) {
                    val holder = inflater.inflate(R.layout.v2_item_devicecare_info_row, rowsHost, false)
                    holder.isFocusable = focusable
                    holder.findViewById<TextView>(R.id.row_label).text = formatter.labelText(row.label)
                    val labelView = holder.findViewById<TextView>(R.id.row_value)
                    val captionView = holder.findViewById<TextView>(R.id.row_caption)
                    val barView = holder.findViewById<LiquidProgressBar>(R.id.row_bar)
                    // The maximum is set before the first bindRow, which hands the fraction and
                    // color to ProgressFill.update.
                    barView.setMax(1000)
                    bindRow(row, holder, labelView, captionView, barView)
                    // Appended in the same order as the in-place loop walks the rows; that loop
                    // depends on this order matching.
                    newRows += RowViews(holder, labelView, captionView, barView)

                    rowsHost.addView(holder)
                }

                add(rowHolder)
                if (sectionIndex == 0) add(adCard)
            }
            // With zero groups, the forEach never adds the ad card, so it is added here.
            if (snapshot.groups.size < 1) add(adCard)
        }

        // The keys and holders are stored before the views are added, so the next emission
        // compares against this build.
        sheetViews = created
        lastSnapshot = current
        rowHolders = newRows
        hero?.bind(snapshot)

        sheetViews.forEach { v -> contentView.addContentView(v) }

        adContainer?.let { container ->
            adSlot.attach(viewLifecycleOwner, requireActivity(), container)
        }
        // Fills the new thermal cards right away instead of waiting for the next history emission.
        renderCharts(viewModel.history.value)
    }

    /**
     * Draws the first temperature series that has readings and the headroom
     * history (amber from 0.8, red from 0.95).
     */
    private fun renderCharts(readings: List<ThermalSample>) {
        // Both bindings exist only after a thermal build; otherwise nothing is drawn.
        val tempChart = temperatureChart ?: return
        val tempCaption = tempChart.chartLegend
        val tempView = tempChart.temperatureChart
        val headChart = headroomChart ?: return
        val context = requireContext()
        val locale = context.resources.configuration.locales.get(0)

        // Picks the first series in temperatureRows order that has any non-null reading. For
        // example, if every CPU reading is null but some GPU readings exist, the GPU series is
        // charted.
        val series = temperatureRows.firstNotNullOfOrNull { row ->
            val values = readings.mapNotNull { row.selector(it) }
            if (values.isEmpty()) null else Pair(row, values)
        }
        // The temperature card hides its sparkline and uses the dedicated temperature view.
        tempChart.chart.visibility = View.GONE
        tempView.visibility = View.VISIBLE
        val unit = TemperatureUnits.fromPreference(formatter.unitPreference())
        val palette = ChartPalette(context)
        // Only the last 31 values are shown; with no series, the view gets an empty list and the
        // caption reports no data.
        tempView.values = series?.second?.takeLast(31) ?: emptyList<Float>()
        tempView.sampleCount = 31
        tempView.sampleIntervalMs = 2000
        tempView.formatter = unit
        tempView.colorMapper = palette
        tempView.invalidate()
        if (series == null) {
            tempCaption.text = context.getString(R.string.di_chart_no_data)
        } else {
            val latest = series.second.last()
            val seriesName = context.getString(series.first.titleRes)
            val latestText = TemperatureUnits.fromPreference(formatter.unitPreference()).format(latest, 1)
            // Thresholds apply to the raw reading from a Celsius selector. For example, 38.5 is at
            // least 33 and below 40, so it is WARM.
            val status = when {
                latest < 5f -> ThermalStatus.COLD
                latest < 15f -> ThermalStatus.COOL
                latest < 33f -> ThermalStatus.NORMAL
                latest < 40f -> ThermalStatus.WARM
                latest < 45f -> ThermalStatus.HOT
                else -> ThermalStatus.VERY_HOT
            }
            tempCaption.text = context.getString(
                R.string.di_chart_latest,
                seriesName,
                latestText,
                context.getString(status.labelRes),
            )
        }

        // Samples with no utilization are skipped, so the sparkline can hold fewer points than
        // there are readings.
        val utilizations = readings.mapNotNull { it.headroom.utilization }
        val sparkline = headChart.chart
        // The last value is clamped to 0..1, or 0 when there is none. For example, 0.875 gives
        // (0.875-0.8)/0.15 = 0.5, a half blend of the first two colors.
        val fill = (utilizations.lastOrNull() ?: 0f).coerceIn(0f, 1f)
        val color = when {
            fill < 0.8f -> 0xFF0A84FF.toInt()
            fill < 0.95f -> ColorMix.blend(0xFF0A84FF.toInt(), (fill - 0.8f) / (0.95f - 0.8f), 0xFFFF9F0A.toInt())
            else -> 0xFFFF3B30.toInt()
        }
        sparkline.values = utilizations
        sparkline.accentColor = color
        // The range is fixed at 0 to 1.2 rather than taken from the data, so levels stay
        // comparable as values change.
        sparkline.cachedMin = 0f
        sparkline.cachedMax = 1.2f
        sparkline.invalidate()
        val latestUtilization = headChart.chartLegend
        latestUtilization.text =
            if (utilizations.isEmpty()) context.getString(R.string.di_chart_headroom_unavailable)
            else context.getString(
                R.string.di_chart_headroom_note,
                ValueFormats.format(utilizations.last(), ValueUnit.RATIO, locale),
            )
    }

    /**
     * Drops all view references and clears the snapshot key, so the next view build starts fresh
     * rather than updating in place.
     */
    override fun onDestroyView() {
        adSlot.release()
        adContainer = null
        sheetViews = emptyList()
        rowHolders = emptyList()
        heroSection = null
        lastSnapshot = emptyList()
        temperatureChart = null
        headroomChart = null
        super.onDestroyView()
    }

    /**
     * Used both when building rows and for in-place updates. Text is written only when it differs,
     * so repeated emissions with equal values leave the views untouched.
     */
    private fun bindRow(
        row: DeviceInfoRow,
        item: View,
        value: TextView,
        caption: TextView,
        bar: LiquidProgressBar,
    ) {
        val measurement = formatter.format(row.value)
        val hasPoster = measurement.copyable
        val captionText = measurement.caption
        val valueText = measurement.text
        if (value.text.toString() != valueText) {
            value.text = valueText
        }

        // Long values move below the label.
        val valueRow = item.requireViewById<LinearLayout>(R.id.row_line)
        // A value longer than 24 characters, for example 30, switches the line to vertical so the
        // value sits under its label.
        val wrapsValue = valueText.length > 24
        // Child widths, weights and margins are rewritten only when the orientation actually
        // flips.
        if (valueRow.orientation != (if (wrapsValue) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL)) {
            valueRow.orientation = if (wrapsValue) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            valueRow.gravity = if (wrapsValue) Gravity.START else Gravity.CENTER_VERTICAL
            for (child in valueRow.children) {
                val params = child.layoutParams as LinearLayout.LayoutParams
                params.width = if (wrapsValue) ViewGroup.LayoutParams.MATCH_PARENT else 0
                params.weight = if (wrapsValue) 0f else 1f
                if (child === value) {
                    params.marginStart = if (wrapsValue) 0 else resources.getDimensionPixelSize(R.dimen.space_sm)
                }
                child.layoutParams = params
            }
            value.gravity = if (wrapsValue) Gravity.START else Gravity.END
        }
        // A null caption hides the view and is compared as an empty string.
        caption.visibility = if (captionText != null) View.VISIBLE else View.GONE
        if (caption.text.toString() != captionText.orEmpty()) {
            caption.text = captionText.orEmpty()
        }
        val utilization = measurement.fraction
        // Memory and storage rows keep the bar hidden even when a fraction exists, but the bar is
        // still updated below.
        bar.visibility = if (
            utilization != null &&
            category != DeviceInfoCategory.MEMORY &&
            category != DeviceInfoCategory.STORAGE
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (utilization != null) {
            // Uses the same thresholds as the headroom chart. For example, 0.9 gives a blend of
            // (0.9-0.8)/0.15, about 0.67, between the first two colors.
            val color = when {
                utilization < 0.8f -> 0xFF0A84FF.toInt()
                utilization < 0.95f -> {
                    val blend = (utilization - 0.8f) / (0.95f - 0.8f)
                    ColorMix.blend(0xFF0A84FF.toInt(), blend, 0xFFFF9F0A.toInt())
                }
                else -> 0xFFFF3B30.toInt()
            }
            ProgressFill.update(bar, utilization, color)
        }
        // When the measurement is copyable, a long press copies its text, labeled with the row
        // label, to the clipboard. Otherwise, the listener is removed.
        item.setOnLongClickListener(
            if (hasPoster) {
                View.OnLongClickListener {
                    val clipboard = requireContext().getSystemService(ClipboardManager::class.java)
                    clipboard.setPrimaryClip(
                        ClipData.newPlainText(formatter.labelText(row.label), measurement.text),
                    )
                    true
                }
            } else {
                null
            },
        )
        // Passing a null listener does not clear long-clickability, so the flag is set explicitly
        // to match.
        item.isLongClickable = hasPoster
    }

    companion object {
        /**
         * Key for the category name that the category getter reads from the arguments.
         */
        private const val ARG_CATEGORY = "category"

        /** Temperature series in order of preference; the first with readings is charted. */
        private val temperatureRows = listOf(
            TemperatureSeries(R.string.di_row_temp_cpu) { it.cpuCelsius },
            TemperatureSeries(R.string.di_row_temp_gpu) { it.gpuCelsius },
            TemperatureSeries(R.string.di_row_temp_skin) { it.skinCelsius },
            TemperatureSeries(R.string.di_row_temp_battery) { it.batteryCelsius },
        )

        /** Inflates a trend chart card and sets its title. */
        @JvmStatic
        fun inflateChart(
            inflater: LayoutInflater,
            layout: LinearLayout,
            titleRes: Int,
        ): V2ItemDevicecareInfoChartBinding =
            V2ItemDevicecareInfoChartBinding.inflate(inflater, layout, false).also {
                it.chartTitle.setText(titleRes)
            }
    }
}
