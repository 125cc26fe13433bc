/*
 * Sizes and positions a bottom sheet dialog's sheet according to its presentation mode. The
 * sheet's height is set to fill or wrap; CENTERED stops there. Otherwise a vertical gap is
 * reserved when liquid glass is on and the device is in television mode. A posted callback then
 * reads the laid-out sizes and passes them to calculateDimensions. It adjusts the coordinator's
 * top margin and pushes the results into the sheet's BottomSheetBehavior.
 */
package com.torlelio.nextui.component.dialog

import android.app.UiModeManager
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object BottomSheetPresentationPolicy {

    fun apply(dialog: BottomSheetDialog) {
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = if (dialog.presentationMode == BottomSheetPresentationMode.FULL_HEIGHT) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        bottomSheet.layoutParams = layoutParams

        if (dialog.presentationMode == BottomSheetPresentationMode.CENTERED) {
            return
        }

        val isTvLiquidGlassEnabled = dialog.liquidGlassEnabled &&
            dialog.context.getSystemService(UiModeManager::class.java)?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        // 20dp rounded to pixels, e.g. 40 at density 2; any other case gives 0, which turns off
        // every gap-dependent step below.
        val sheetVerticalGap = if (isTvLiquidGlassEnabled) {
            (20f * bottomSheet.resources.displayMetrics.density).roundToInt()
        } else {
            0
        }

        if (sheetVerticalGap > 0) {
            dialog.findViewById<View>(R.id.coordinator)?.let { coordinator ->
                val sheetMargins = coordinator.layoutParams as MarginLayoutParams
                sheetMargins.topMargin = sheetVerticalGap
                sheetMargins.bottomMargin = sheetVerticalGap
                coordinator.layoutParams = sheetMargins
            }
        }

        // Deferred so the sizes can come from a completed layout; a zero parent height falls back
        // to the display height, and a zero measured height falls back to the current height.
        bottomSheet.post {
            val parentHeight = (bottomSheet.parent as? View)?.height?.takeIf { it > 0 }
                ?: bottomSheet.resources.displayMetrics.heightPixels
            val density = bottomSheet.resources.displayMetrics.density
            // Only direct children are checked, so a RecyclerView nested deeper still counts as
            // short content and adds 4dp.
            val shortContentExtraGap = if (sheetVerticalGap > 0 && bottomSheet.children.none { it is RecyclerView }) {
                (4f * density).roundToInt()
            } else {
                0
            }
            val measuredHeight = bottomSheet.measuredHeight.takeIf { it > 0 } ?: bottomSheet.height
            val dimensions = calculateDimensions(
                parentHeight = parentHeight,
                contentHeight = measuredHeight,
                statusBarInset = sheetVerticalGap,
                topGap = shortContentExtraGap,
            )
            // Expandable sheets get the full 24dp; others get half the free width capped at 24dp,
            // e.g. (1920 - 1872) / 2 = 24 at density 2, where the cap is 48; null without a gap
            // leaves the margin alone.
            val rootCoordinatorInset = if (sheetVerticalGap > 0) {
                val parentWidth = (bottomSheet.parent as? View)?.width?.takeIf { it > 0 }
                    ?: bottomSheet.resources.displayMetrics.widthPixels
                val desiredInset = (24f * density).roundToInt()
                if (dimensions.isExpandable) {
                    desiredInset
                } else {
                    val measuredWidth = bottomSheet.measuredWidth.takeIf { it > 0 } ?: bottomSheet.width
                    ((parentWidth - measuredWidth) / 2).coerceIn(0, desiredInset)
                }
            } else {
                null
            }
            rootCoordinatorInset?.let { inset ->
                dialog.findViewById<View>(R.id.coordinator)?.updateLayoutParams<MarginLayoutParams> {
                    // Replaces the top margin set earlier from the gap, so non-expandable sheets
                    // end with 0.
                    topMargin = if (dimensions.isExpandable) inset else 0
                }
            }

            // Non-expandable sheets stay collapsed and cannot be hidden; expandable ones open
            // half-expanded, or expanded when the peek already reaches the maximum, as when the
            // reserved top takes the whole parent.
            val applyState: BottomSheetBehavior<FrameLayout>.() -> Unit = {
                peekHeight = dimensions.initialHeight
                maxHeight = dimensions.maxExpandedHeight
                expandedOffset = dimensions.expandedOffset
                isHideable = dimensions.isExpandable
                bottomSheet.setPaddingRelative(0, 0, 0, 0)
                state = when {
                    !dimensions.isExpandable -> BottomSheetBehavior.STATE_COLLAPSED
                    dimensions.initialHeight >= dimensions.maxExpandedHeight -> BottomSheetBehavior.STATE_EXPANDED
                    else -> BottomSheetBehavior.STATE_HALF_EXPANDED
                }
            }

            BottomSheetBehavior.from(bottomSheet).apply(applyState)
        }
    }

    /**
     * Example: parent 1000, inset 40 and topGap 8 give reservedTop 48, maxHeight 952 and
     * expandableHeight 685. Content 500 stays 500 and is not expandable; content 900 is capped to
     * 685 and is expandable.
     */
    internal fun calculateDimensions(
        parentHeight: Int,
        contentHeight: Int,
        statusBarInset: Int,
        topGap: Int,
    ): Dimensions {
        val reservedTop = (statusBarInset + topGap).coerceIn(0, parentHeight)
        val maxHeight = max(0, parentHeight - reservedTop)
        // Content taller than 72% of the available height makes the sheet expandable.
        val expandableHeight = (maxHeight * 0.72f).roundToInt()
        val measured = max(0, contentHeight).coerceAtMost(expandableHeight)
        val initialHeight = min(measured, maxHeight)
        return Dimensions(
            initialHeight = initialHeight,
            maxExpandedHeight = maxHeight,
            expandedOffset = reservedTop,
            isExpandable = contentHeight > expandableHeight,
        )
    }

    internal data class Dimensions(
        val initialHeight: Int,
        val maxExpandedHeight: Int,
        val expandedOffset: Int,
        val isExpandable: Boolean,
    )
}
