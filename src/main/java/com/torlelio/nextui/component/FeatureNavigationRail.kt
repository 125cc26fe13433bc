/*
 * Lays out a vertical column holding a navigation rail and an optional action view below it, sized
 * from dimension resources and from a menu named in XML attributes. On each measure pass it wraps
 * the visible menu titles against the rail width to find whether the labels fit in at most two
 * lines. Then, from the height on offer, the action's height and headerClearance, it picks
 * icon-only or labelled items, the item height, and whether a header must move aside. The rail
 * offset chosen while measuring is applied in onLayout by shifting every child, so it takes effect
 * only after a measure pass.
 */
package com.torlelio.nextui.component

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quanoro.tvsearch.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import unnamed.NextUiStyleables

internal class FeatureNavigationRail
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    // Set only in the compact configuration, null otherwise.
    val compactHostWidth: Int?

    private val itemHeight: Int
    private val iconItemHeight: Int
    private val railWidth: Int
    private val iconWidth: Int
    private val iconSize: Int
    private val iconLabelGap: Int
    private val labelInset: Int
    private val itemPadding: Int

    // Never added to the layout; only its bold body-small paint is used, to measure label widths.
    private val measureTextView: TextView
    val rail: NavigationRailView
    val action: View?

    var headerClearance: Int = 0
        set(value) {
            // The clearance feeds both the item heights and the rail offset chosen in onMeasure,
            // so a change needs a new layout pass.
            if (field == value) return
            field = value
            requestLayout()
        }

    // Recomputed on every measure pass. It is true when the header reserves more than the top
    // padding and the items still cannot fit below it.
    var headerMustMoveAside = false
        private set
    // Rail top chosen in onMeasure; 0 keeps the position from normal layout.
    private var railTopOffset: Int = 0

    init {
        val configuration = resources.configuration
        val uiModeType = configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
        // Compact means a landscape screen with a smallest width under 600dp whose UI mode is not
        // car, television or watch.
        val compact =
            configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                configuration.smallestScreenWidthDp < 600 &&
                uiModeType != Configuration.UI_MODE_TYPE_CAR &&
                uiModeType != Configuration.UI_MODE_TYPE_TELEVISION &&
                uiModeType != Configuration.UI_MODE_TYPE_WATCH

        compactHostWidth =
            if (compact) {
                dimenToPixels(R.dimen.nextui_feature_rail_compact_host_width)
            } else {
                null
            }

        itemHeight =
            dimenToPixels(
                if (compact) {
                    R.dimen.nextui_feature_rail_compact_item_height
                } else {
                    R.dimen.nextui_feature_rail_item_height
                },
            )
        iconItemHeight = dimenToPixels(R.dimen.nextui_feature_rail_icon_item_height)
        railWidth = dimenToPixels(R.dimen.nextui_feature_rail_width)
        iconWidth = dimenToPixels(R.dimen.nextui_feature_rail_icon_width)
        iconSize = dimenToPixels(R.dimen.nextui_feature_rail_icon_size)
        iconLabelGap = dimenToPixels(R.dimen.nextui_feature_rail_icon_label_gap)
        labelInset = dimenToPixels(R.dimen.nextui_feature_rail_label_inset)
        itemPadding = dimenToPixels(R.dimen.nextui_feature_rail_item_padding)

        measureTextView =
            TextView(context).apply {
                setTextAppearance(R.style.NextUi_TextAppearance_Material3_BodySmall)
                setTypeface(typeface, Typeface.BOLD)
            }

        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        val inflater = LayoutInflater.from(context)
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                NextUiStyleables.featureNavigationRail,
            )
        // Styleable index 0 holds the action layout, 1 the menu and 2 the id given to the rail; 0
        // or NO_ID mean unset.
        val menuResId = typedArray.getResourceId(1, 0)
        val railId = typedArray.getResourceId(2, View.NO_ID)
        val actionResId = typedArray.getResourceId(0, 0)
        typedArray.recycle()

        rail =
            (inflater.inflate(R.layout.nextui_feature_navigation_rail_view, this, false) as NavigationRailView).apply {
                if (railId != View.NO_ID) id = railId
                itemMinimumHeight = this@FeatureNavigationRail.itemHeight
                if (menuResId != 0) inflateMenu(menuResId)
                // This counts every inflated item, hidden ones included; onMeasure later sets the
                // height from visible items only.
                val desiredHeight = menu.size() * this@FeatureNavigationRail.itemHeight
                layoutParams = LayoutParams(this@FeatureNavigationRail.railWidth, desiredHeight).apply { gravity = Gravity.CENTER_HORIZONTAL }
            }
        addView(rail)

        action =
            if (actionResId != 0) {
                inflater.inflate(actionResId, this, false).apply {
                    // Params from the inflated root are converted to LinearLayout params when they
                    // are of another type, so gravity and margins can be set.
                    val params = layoutParams as? LayoutParams ?: LayoutParams(layoutParams)
                    params.gravity = Gravity.CENTER_HORIZONTAL
                    params.topMargin = dimenToPixels(R.dimen.nextui_feature_navigation_action_gap)
                    addView(this, params)
                }
            } else {
                null
            }
    }

    private fun dimenToPixels(resId: Int): Int = resources.getDimensionPixelSize(resId)

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int,
    ) {
        super.onLayout(changed, l, t, r, b)
        if (railTopOffset > 0) {
            // Every child moves by the same amount, so the action stays below the rail; a rail
            // laid out at top 100 with railTopOffset 140 moves all children down by 40.
            val offset = railTopOffset - rail.top
            for (index in 0 until childCount) {
                getChildAt(index).offsetTopAndBottom(offset)
            }
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        val visibleLabels =
            rail.menu
                .let { menu -> (0 until menu.size()).map(menu::getItem) }
                .filter(MenuItem::isVisible)
                .map { it.title?.toString().orEmpty() }

        val labels = visibleLabels.size
        val horizontalInset = 2 * labelInset
        val maxLabelWidth = (railWidth - horizontalInset).toFloat()
        val paint = measureTextView.paint
        var countLabelLines = 1

        // Most lines any label wraps to, or null when a label needs more than two lines
        // or holds a word wider than the rail.
        val maxLabelLines: Int? =
            run {
                for (label in visibleLabels) {
                    // Labels that fit on one line keep the default count of 1; only wider ones are
                    // wrapped.
                    if (paint.measureText(label) <= maxLabelWidth) continue

                    var wordLines = 1
                    var currentLine = ""
                    // Greedy word wrap on spaces: a word joins the current line while the result
                    // fits, otherwise it starts a new line, so three words where only the first
                    // two fit together give 2 lines.
                    for (word in label.split(' ')) {
                        if (paint.measureText(word) > maxLabelWidth) return@run null

                        val nextLine = if (currentLine.isEmpty()) word else "$currentLine $word"
                        if (paint.measureText(nextLine) <= maxLabelWidth) {
                            currentLine = nextLine
                            continue
                        }

                        wordLines++
                        currentLine = word
                    }
                    if (wordLines > 2) return@run null
                    countLabelLines = maxOf(countLabelLines, wordLines)
                }
                countLabelLines
            }

        // Line height is taken as 4/3 of the text size, e.g. 16 px for 12 px text.
        val singleLineLabelHeight = (measureTextView.textSize * 4f / 3f).roundToInt()
        val labelLines = maxLabelLines ?: 1
        val labelledContentHeight = iconSize + iconLabelGap + labelLines * singleLineLabelHeight
        // A 24 px icon, a 4 px gap and two 16 px lines give 60 px of content, and 8 px padding on
        // each side makes 76 px; resolvedItemHeight is never below iconItemHeight.
        val labelledItemHeight = labelledContentHeight + 2 * itemPadding
        val resolvedItemHeight = maxOf(iconItemHeight, labelledItemHeight)
        var showLabels = maxLabelLines != null
        var itemHeightForMeasure = this.itemHeight
        railTopOffset = 0
        headerMustMoveAside = false

        // Fitting to the height runs only when there are visible items and the parent bounds the
        // height. Otherwise labels show whenever wrapping succeeded, and items keep the resource
        // height.
        if (labels > 0 && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            val action = action.takeUnless { it?.visibility == GONE }
            val actionHeight =
                if (action == null) {
                    0
                } else {
                    val params = action.layoutParams as LayoutParams
                    measureChildWithMargins(action, widthMeasureSpec, 0, heightMeasureSpec, 0)
                    action.measuredHeight + params.topMargin + params.bottomMargin
                }

            val rawHeight = View.MeasureSpec.getSize(heightMeasureSpec)
            // Height left for items between the top and bottom padding, minus the action;
            // freeTopMargin does the same but reserves the larger of headerClearance and the top
            // padding.
            val topMargin = rawHeight - paddingTop - paddingBottom - actionHeight
            val freeTopMargin = rawHeight - max(headerClearance, paddingTop) - paddingBottom - actionHeight
            val canFitLabels =
                showLabels &&
                    labels * resolvedItemHeight <= topMargin
            showLabels = canFitLabels
            val assumedItemHeight = if (canFitLabels) resolvedItemHeight else iconItemHeight
            // The header must move aside only when it reserves more than the padding and the
            // items, at the height they will use, do not fit beneath it; the items may then use
            // the space below the padding.
            headerMustMoveAside =
                headerClearance > paddingTop &&
                    labels * assumedItemHeight > freeTopMargin

            val buttonAreaHeight = if (headerMustMoveAside) topMargin else freeTopMargin
            val supportedItemHeight =
                if (canFitLabels) {
                    max(this.itemHeight, resolvedItemHeight)
                } else {
                    iconItemHeight
                }

            // Items share the chosen area evenly and never go negative, so 300 px for 5 items caps
            // each at 60 px even if 76 px is supported.
            itemHeightForMeasure =
                min(
                    supportedItemHeight,
                    (buttonAreaHeight / labels).coerceAtLeast(0),
                )
            val railHeight = actionHeight + itemHeightForMeasure * labels
            // Top of the rail-and-action block if it were centered inside the padding; railHeight
            // includes the action.
            val centeredRailTop =
                paddingTop + ((rawHeight - paddingTop - paddingBottom - railHeight) / 2)

            if (!headerMustMoveAside && centeredRailTop < headerClearance) {
                // When centering would put the block under the header, the block is centered in
                // the space below headerClearance instead: height 800, clearance 200, no bottom
                // padding and a 400 px block give an offset of 300.
                val overlapSafeTopMargin =
                    rawHeight - headerClearance - paddingBottom - railHeight
                railTopOffset =
                    headerClearance + (overlapSafeTopMargin.coerceAtLeast(0) / 2)
            }
        }

        rail.labelledContentHeight = labelledContentHeight
        rail.isIconOnly = !showLabels
        if (showLabels) rail.labelMaxLines = maxLabelLines ?: 1

        if (rail.itemMinimumHeight != itemHeightForMeasure) {
            rail.itemMinimumHeight = itemHeightForMeasure
        }
        // Labelled items use the full rail width, and icon-only items use the narrower icon width.
        rail.layoutParams.width =
            if (showLabels) {
                railWidth
            } else {
                iconWidth
            }
        rail.layoutParams.height = labels * itemHeightForMeasure

        // Children are measured after the rail's size and mode are updated, so the new width and
        // height count in this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
