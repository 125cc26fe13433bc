/*
 * Checks the sheet's size arithmetic, and that the presentation mode sets the bottom sheet frame's
 * height when the dialog shows. calculateDimensions is tested as a pure function.
 * theModeDecidesTheSheetHeightOnStart shows real dialogs and reads the Material
 * design_bottom_sheet frame.
 */
package com.torlelio.nextui.component.dialog

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quanoro.tvsearch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BottomSheetPresentationPolicyTest {
    @Test
    fun tallContentIsCappedAndExpandableWhileShortContentKeepsItsHeight() {
        val tall = BottomSheetPresentationPolicy.calculateDimensions(parentHeight = 1000, contentHeight = 900, statusBarInset = 40, topGap = 8)
        // The top limit is 1000 - 40 - 8 = 952 and the expanded offset is 40 + 8 = 48. The 900 of
        // content is taller than the 685 starting height, so the sheet can expand.
        assertEquals(685, tall.initialHeight)
        assertEquals(952, tall.maxExpandedHeight)
        assertEquals(48, tall.expandedOffset)
        assertTrue(tall.isExpandable)

        val short = BottomSheetPresentationPolicy.calculateDimensions(1000, 500, 40, 8)
        // The 500 of content is below that starting height, so the sheet opens at 500 and cannot
        // expand.
        assertEquals(500, short.initialHeight)
        assertFalse(short.isExpandable)
        // An inset larger than the parent leaves no room rather than a negative one.
        assertEquals(0, BottomSheetPresentationPolicy.calculateDimensions(100, 50, 400, 0).maxExpandedHeight)
    }

    @Test
    fun theModeDecidesTheSheetHeightOnStart() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.Theme_App) }
        // Each call makes a new dialog and sets the mode before the content and show. It then
        // idles the looper so the sheet's start-up sizing has run before the frame is returned.
        fun sheet(mode: BottomSheetPresentationMode): FrameLayout {
            val dialog = DialogFactory.bottomSheet(activity)
            dialog.presentationMode = mode
            dialog.setContentView(TextView(activity).apply { text = "Sheet" })
            dialog.show()
            shadowOf(Looper.getMainLooper()).idle()
            return dialog.findViewById(R.id.design_bottom_sheet)!!
        }

        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, sheet(BottomSheetPresentationMode.FULL_HEIGHT).layoutParams.height)
        val content = sheet(BottomSheetPresentationMode.CONTENT)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, content.layoutParams.height)
        // Short content opens collapsed at its own height and cannot be swiped away.
        val behavior = BottomSheetBehavior.from(content)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        assertFalse(behavior.isHideable)
    }
}
