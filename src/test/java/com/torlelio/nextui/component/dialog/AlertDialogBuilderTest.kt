/*
 * Checks that the dialog builder reports the picked single-choice index and closes on the positive
 * action. It also checks that the action-layout policy stacks buttons only when more than one
 * visible action overflows the row.
 */
package com.torlelio.nextui.component.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import com.quanoro.tvsearch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AccessibilityRole
import unnamed.ViewAccessibility

@RunWith(RobolectricTestRunner::class)
class AlertDialogBuilderTest {
    @Test
    fun theChosenItemIsHandedBackAndTheActionsAreStyled() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.Theme_App) }
        var chosen = -1
        var confirmed = false
        val dialog = AlertDialogBuilder(activity)
            .setTitle("Sort")
            .setSingleChoiceItems(arrayOf("Name", "Size", "Date"), 0) { _, which -> chosen = which }
            .setPositiveButton("OK") { _, _ -> confirmed = true }
            .setNegativeButton("Cancel", null)
            .show()
        shadowOf(Looper.getMainLooper()).idle()

        // Clicks the third item, "Date", by position 2 with id 2, and then the positive button.
        dialog.listView.performItemClick(dialog.listView.getChildAt(2), 2, 2L)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, chosen)
        assertTrue(confirmed)
        assertFalse(dialog.isShowing)
        // A Material action button is checkable only by choice, so it is read as a button.
        assertEquals(AccessibilityRole.BUTTON_STANDARD, ViewAccessibility.roleOf(dialog.getButton(DialogInterface.BUTTON_POSITIVE)))
    }

    @Test
    fun actionsStackOnlyWhenTwoOrMoreVisibleOnesOverflowTheRow() {
        // Two 120 actions plus an 8 gap need 248, which is over the 240 row, so they stack; the 0
        // entry counts as not visible.
        assertTrue(DialogActionLayoutPolicy.shouldStack(240, listOf(120, 0, 120), 8))
        // At 248 the same two actions fit exactly, so they do not stack.
        assertFalse(DialogActionLayoutPolicy.shouldStack(248, listOf(120, 120), 8))
        // One action wider than the row still does not stack, and with a row width of 0, two wide
        // actions do not stack either.
        assertFalse(DialogActionLayoutPolicy.shouldStack(100, listOf(300), 8))
        assertFalse(DialogActionLayoutPolicy.shouldStack(0, listOf(300, 300), 8))
    }
}
