/*
 * Adjusts the views of a built AlertDialog. It lays the action buttons out as a row or a vertical
 * stack, restyles them as filled or outlined rounded buttons and unwraps the button panel's
 * ScrollView. It also wires press responders onto content and list rows, builds a television list
 * selector and finds the host activity or the default focus. On the action-bar path,
 * applyActionOrientation may swap the button container for a plain LinearLayout, then calls
 * stackActionButtons at once, after a post and on each width change. The press-responder helpers
 * share resolvePressStyle and keep hierarchy listeners so children added later are wired too.
 */
@file:JvmName("DialogCornersKt")

package com.torlelio.nextui.component.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckedTextView as CheckMarkTextView
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.FrameLayout as ButtonPanelFrame
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import com.quanoro.tvsearch.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import unnamed.AccessibilityRole
import unnamed.replacePressResponder
import kotlin.math.ceil
import kotlin.math.max

/**
 * Visibility is checked again on each call, so a button hidden since the list was built drops out.
 * Sorting by child index puts the buttons in on-screen order: if A is child 3 and B is child 1,
 * the result is [B, A]. A button that is not a child of actionLayout gets index -1 and sorts
 * first.
 */
fun List<Button>.visibleActionsInLayoutOrder(actionLayout: LinearLayout): List<Button> =
    filter { it.visibility == View.VISIBLE }.sortedBy(actionLayout::indexOfChild)

fun LinearLayout.stackActionButtons(buttons: List<Button>) {
    val availableWidth = width - paddingStart - paddingEnd
    // Width is 0 before the first layout pass, so nothing changes until a later call sees a real
    // width.
    if (availableWidth <= 0) return
    val gap = resources.getDimensionPixelSize(R.dimen.nextui_dialog_action_gap)
    // Each width is the ceiled text width plus start/end padding, the compound drawables'
    // intrinsic widths (negatives counted as 0) and one compoundDrawablePadding per drawable,
    // floored at minWidth. For example, text 80.3 → 81, padding 24 + 24 and minWidth 64 give
    // max(64, 129) = 129.
    val measuredWidths = buttons.map { button ->
        val textWidth = ceil(button.paint.measureText(button.text?.toString().orEmpty())).toInt()
        val drawableWidth = button.compoundDrawablesRelative.filterNotNull().sumOf { it.intrinsicWidth.coerceAtLeast(0) }
        val padding = button.compoundDrawablePadding * button.compoundDrawablesRelative.count { it != null }
        max(button.minWidth, textWidth + drawableWidth + padding + button.paddingStart + button.paddingEnd)
    }
    val stacked = DialogActionLayoutPolicy.shouldStack(availableWidth, measuredWidths, gap)
    orientation = if (stacked) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
    gravity = if (stacked) Gravity.END else Gravity.BOTTOM
    // In a row the spacer stays INVISIBLE with weight 1, so it soaks up the leftover width while
    // drawing nothing. When stacked it is GONE with weight 0, so it leaves no gap in the column.
    findViewById<View>(R.id.spacer)?.let { spacer ->
        spacer.visibility = if (stacked) View.GONE else View.INVISIBLE
        (spacer.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.width = 0
            it.height = 0
            it.weight = if (stacked) 0f else 1f
            spacer.layoutParams = it
        }
    }
    // Stacked buttons fill the width with no start margin. In a row they wrap their content, and
    // every button after the first gets `gap` before it.
    buttons.forEachIndexed { index, button ->
        button.isSingleLine = true
        (button.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.width = if (stacked) LinearLayout.LayoutParams.MATCH_PARENT else LinearLayout.LayoutParams.WRAP_CONTENT
            it.weight = 0f
            it.marginStart = if (stacked || index == 0) 0 else gap
            button.layoutParams = it
        }
    }
    // Asks for a fresh measure so the new orientation, gravity and params take effect together.
    requestLayout()
}

/**
 * Wires press responders onto checkable views, buttons and check-mark text views in [root] and,
 * when [root] is a [ViewGroup], onto all of its descendants. A
 * [ViewGroup.OnHierarchyChangeListener] is installed so views added later get wired as well.
 */
internal fun attachDialogContentPressResponders(
    root: View?,
) {
    if (root != null && (root is Checkable || root is Button || root is CheckMarkTextView)) {
        root.replacePressResponder(resolvePressStyle(root))
    }
    if (root is ViewGroup) {
        for (i in 0 until root.childCount) attachDialogContentPressResponders(root.getChildAt(i))
        root.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                if (child != null) attachDialogContentPressResponders(child)
            }
            override fun onChildViewRemoved(parent: View?, child: View?) = Unit
        })
    }
}

/**
 * Resolves the [AccessibilityRole] press style for [view]:
 *  - check-mark text view with a check mark drawable, or any [Checkable] → [AccessibilityRole.SELECTION_CHECKBOX]
 *  - check-mark text view without a check mark drawable → [AccessibilityRole.SELECTION_RADIO]
 *  - anything else → [AccessibilityRole.BUTTON_STANDARD]
 */
private fun resolvePressStyle(view: View?): AccessibilityRole {
    return when {
        view is CheckMarkTextView -> {
            if (view.checkMarkDrawable != null)
                AccessibilityRole.SELECTION_CHECKBOX
            else
                AccessibilityRole.SELECTION_RADIO
        }
        view is Checkable && (view !is MaterialButton || view.isCheckable) -> AccessibilityRole.SELECTION_CHECKBOX
        else -> AccessibilityRole.BUTTON_STANDARD
    }
}

/**
 * Switches the dialog's action bar between a horizontal row and a vertical stack depending on
 * whether the visible actions fit, and keeps it updated when the bar's width changes.
 */
internal fun applyActionOrientation(dialog: AlertDialog) {
    val buttons = listOf(
        DialogInterface.BUTTON_POSITIVE,
        DialogInterface.BUTTON_NEGATIVE,
        DialogInterface.BUTTON_NEUTRAL,
    ).mapNotNull { dialog.getButton(it) }
    val visible = buttons.filter { it.visibility == View.VISIBLE }
    // With fewer than two visible actions there is nothing to stack, so the bar is left as it is.
    if (visible.size < 2) return
    var layout = visible.first().parent as? LinearLayout ?: return
    // Replace LinearLayout subclasses with a plain LinearLayout that carries over the same
    // attributes and children.
    if (layout.javaClass != LinearLayout::class.java) {
        // The children are collected first, then removed from the old container before being added
        // to the new one, because a view may have only one parent. The replacement goes back at
        // the same index with the old layout params. If the container has no parent or cannot be
        // found in it, the original subclass is kept and used.
        val parent = layout.parent as? ViewGroup
        val index = parent?.indexOfChild(layout) ?: -1
        if (parent != null && index >= 0) {
            val layoutParams = layout.layoutParams
            val children = (0 until layout.childCount).map { layout.getChildAt(it) }
            val replacement = LinearLayout(layout.context).apply {
                id = layout.id
                orientation = layout.orientation
                gravity = layout.gravity
                isBaselineAligned = layout.isBaselineAligned
                weightSum = layout.weightSum
                dividerDrawable = layout.dividerDrawable
                showDividers = layout.showDividers
                dividerPadding = layout.dividerPadding
                minimumHeight = layout.minimumHeight
                background = layout.background
                setPaddingRelative(layout.paddingStart, layout.paddingTop, layout.paddingEnd, layout.paddingBottom)
            }
            layout.removeAllViews()
            children.forEach { replacement.addView(it) }
            parent.removeViewAt(index)
            parent.addView(replacement, index, layoutParams)
            // From here on every call and listener acts on the replacement; the old container
            // stays empty and detached.
            layout = replacement
        }
    }
    val actionLayout = layout
    // The layout runs three times: now, after the next post when the bar has a width
    // (stackActionButtons returns early at width 0), and whenever its width changes. A change in
    // height alone does not trigger it. `visible` is fixed here, so a button shown later is never
    // added.
    actionLayout.stackActionButtons(visible.visibleActionsInLayoutOrder(actionLayout))
    actionLayout.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
        if (right - left != oldRight - oldLeft) {
            actionLayout.stackActionButtons(visible.visibleActionsInLayoutOrder(actionLayout))
        }
    }
    actionLayout.post { actionLayout.stackActionButtons(visible.visibleActionsInLayoutOrder(actionLayout)) }
}

/**
 * Wires press responders onto the rows of a list container, keeps them wired as rows are added
 * and releases them when rows are removed.
 */
internal fun attachListPressResponders(group: ViewGroup) {
    fun installForChild(child: View) {
        child.replacePressResponder(resolvePressStyle(child))
    }

    // Each group keeps a single hierarchy listener, so this one takes the place of any listener
    // set on it before. Rows are handled one level deep, unlike the recursive content wiring.
    for (i in 0 until group.childCount) installForChild(group.getChildAt(i))
    group.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View?) {
            if (child != null) installForChild(child)
        }

        override fun onChildViewRemoved(parent: View?, child: View?) {
            // For a removed row, replacePressResponder is called with no style, and release is
            // called on whatever it returns, if anything.
            if (child != null) child.replacePressResponder()?.release()
        }
    })
    if (group is AbsListView) {
        // Marks the row under the finger as pressed while the touch stays on it.
        var touchedChild: View? = null
        var pressedChild: View? = null
        group.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The adapter position is turned into a child index by subtracting the first
                    // visible position: position 12 with firstVisiblePosition 10 gives child 2.
                    val position = group.pointToPosition(event.x.toInt(), event.y.toInt())
                    touchedChild = if (position != AdapterView.INVALID_POSITION) {
                        group.getChildAt(position - group.firstVisiblePosition)
                    } else {
                        null
                    }
                    pressedChild = touchedChild?.also { it.isPressed = true }
                }
                MotionEvent.ACTION_MOVE -> {
                    val child = touchedChild
                    // Once the finger leaves the row's vertical bounds the press is cleared.
                    // touchedChild is kept, so the row is not pressed again if the finger comes
                    // back.
                    if (child != null && (event.y < child.top || event.y >= child.bottom)) {
                        pressedChild?.isPressed = false
                        pressedChild = null
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    pressedChild?.isPressed = false
                    pressedChild = null
                    touchedChild = null
                }
            }
            // Returning false leaves the event for the list itself, so scrolling and item clicks
            // still work. This listener takes the place of any touch listener set on the list
            // before.
            false
        }
    }
}

/**
 * Builds the list selector used on television: a rounded, accent-rippled surface when focused or
 * selected and a highlight ripple when pressed.
 */
internal fun createTvDialogListSelector(context: Context): Drawable {
    val radius = context.resources.getDimension(R.dimen.nextui_radius_page)
    // Each colour falls back to a fixed value when the theme does not resolve its attribute; the
    // highlight falls back to the accent.
    val accent = MaterialColors.getColorOrNull(context, R.attr.nextUiAccentColor) ?: Color.WHITE
    val surface = MaterialColors.getColorOrNull(context, R.attr.colorSurfaceContainerHigh) ?: Color.DKGRAY
    val highlight = MaterialColors.getColorOrNull(context, android.R.attr.colorControlHighlight) ?: accent
    val focusedContent = GradientDrawable().apply {
        setShape(GradientDrawable.RECTANGLE)
        cornerRadius = radius
        setColor(surface)
        setStroke(0, 0)
    }
    val focusedMask = GradientDrawable().apply {
        setShape(GradientDrawable.RECTANGLE)
        cornerRadius = radius
        setColor(Color.WHITE)
    }
    // The white rounded mask only sets the ripple's shape, clipping the accent ripple to the
    // rounded corners of the surface fill.
    val focused = RippleDrawable(ColorStateList.valueOf(accent), focusedContent, focusedMask)
    val pressedMask = GradientDrawable().apply {
        setShape(GradientDrawable.RECTANGLE)
        cornerRadius = radius
        setColor(Color.WHITE)
    }
    val pressed = RippleDrawable(ColorStateList.valueOf(highlight), null, pressedMask)
    // StateListDrawable picks the first state that matches, so a focused row that is also pressed
    // shows the focused ripple. The empty state matches everything and must stay last, as the
    // transparent default.
    return StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_focused), focused)
        addState(intArrayOf(android.R.attr.state_selected), focused)
        addState(intArrayOf(android.R.attr.state_pressed), pressed)
        addState(IntArray(0), ColorDrawable(Color.TRANSPARENT))
    }
}

/** Walks the [ContextWrapper] chain of [context] and returns the first [Activity], if any. */
internal fun findHostActivity(context: Context): Activity? {
    var current: Context? = context
    // An Activity is itself a ContextWrapper, so it is checked inside the loop. The walk ends with
    // null at the first base context that is not a wrapper.
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

/** Focuses the first enabled, visible action button (positive, then negative, then neutral). */
internal fun requestDefaultActionFocus(dialog: AlertDialog) {
    // The sequence stops at the first button that qualifies; if none does, no focus is requested.
    listOf(
        DialogInterface.BUTTON_POSITIVE,
        DialogInterface.BUTTON_NEGATIVE,
        DialogInterface.BUTTON_NEUTRAL,
    ).asSequence()
        .mapNotNull(dialog::getButton)
        .firstOrNull { it.isEnabled && it.visibility == View.VISIBLE }
        ?.requestFocus()
}

/**
 * Styles the action button [which] of [dialog] as a filled accent button when [filled] is set,
 * otherwise as an outlined one. [hasStartMargin] adds a small start margin.
 */
internal fun styleActionButton(dialog: AlertDialog, which: Int, filled: Boolean, hasStartMargin: Boolean) {
    val button = dialog.getButton(which) ?: return
    val resources = button.resources
    var accent = MaterialColors.getColor(button, R.attr.nextUiAccentColor)
    val onAccent = MaterialColors.getColor(button, R.attr.nextUiAccentOnColor)
    var outline = MaterialColors.getColor(button, R.attr.colorOutline)
    val onSurface = MaterialColors.getColor(button, R.attr.colorOnSurface)
    val radius = resources.getDimension(R.dimen.nextui_radius_page)
    var strokeWidth = resources.getDimensionPixelSize(R.dimen.nextui_stroke_width)
    val television = resources.getBoolean(R.bool.nextui_television)
    // Off television, the press elevation animation is removed and a responder is installed. Only
    // the positive button gets DIALOG_POSITIVE; negative and neutral buttons both get
    // DIALOG_NEGATIVE.
    if (!television) {
        button.stateListAnimator = null
        button.replacePressResponder(
            if (which == DialogInterface.BUTTON_POSITIVE) AccessibilityRole.DIALOG_POSITIVE
            else AccessibilityRole.DIALOG_NEGATIVE,
        )
    }
    // The ripple colour is 0 off television, so the RippleDrawable draws no ripple there.
    val rippleColor = if (television) {
        MaterialColors.getColor(button, if (filled) R.attr.nextUiStatePressedOverlay else R.attr.colorSurfaceVariant)
    } else {
        0
    }
    // The tint is cleared so the theme's tint does not recolour the new background.
    button.backgroundTintList = null
    val ripple = ColorStateList.valueOf(rippleColor)
    // A filled button gets an accent fill with no stroke. An outlined button gets a transparent
    // fill (accent 0) with the outline stroke.
    if (filled) {
        outline = 0
        strokeWidth = 0
    } else {
        accent = 0
    }
    val content = GradientDrawable().apply {
        setShape(GradientDrawable.RECTANGLE)
        cornerRadius = radius
        setColor(accent)
        setStroke(strokeWidth, outline)
    }
    // With a null mask, the ripple is bounded by the rounded content layer.
    button.background = RippleDrawable(ripple, content, null)
    button.setTextColor(if (filled) onAccent else onSurface)
    button.minHeight = resources.getDimensionPixelSize(R.dimen.nextui_button_min_height)
    // On television the button is focusable for D-pad navigation but does not take focus from
    // touch.
    if (television) {
        button.isFocusable = true
        button.isFocusableInTouchMode = false
    }
    (button.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.marginStart = if (hasStartMargin) resources.getDimensionPixelSize(R.dimen.nextui_space_sm) else 0
        button.layoutParams = it
    }
}

/**
 * Turns off scrolling on the dialog's button panel and, when it is a [ScrollView], replaces it
 * with a non-scrolling frame holding the same content.
 */
internal fun unwrapButtonPanelScrollView(dialog: AlertDialog) {
    val panel = dialog.findViewById<View>(R.id.buttonPanel) ?: return
    // Scroll indicators and overscroll are turned off for any panel type; the remaining steps
    // apply only to a ScrollView.
    ViewCompat.setScrollIndicators(panel, 0)
    panel.overScrollMode = View.OVER_SCROLL_NEVER
    if (panel !is ScrollView) return
    panel.isNestedScrollingEnabled = false
    val parent = panel.parent as? ViewGroup ?: return
    val index = parent.indexOfChild(panel)
    if (index < 0) return
    val layoutParams = panel.layoutParams
    // Without a parent, a position in it or a child, the panel stays a ScrollView with only nested
    // scrolling turned off.
    if (panel.childCount == 0) return
    val content = panel.getChildAt(0)
    panel.removeView(content)
    val frame = ButtonPanelFrame(panel.context)
    // The frame reuses the panel's id, so later lookups of R.id.buttonPanel find it. State saving
    // is disabled on it.
    frame.id = panel.id
    frame.isSaveEnabled = false
    frame.scrollIndicators = 0
    frame.overScrollMode = View.OVER_SCROLL_NEVER
    frame.setPaddingRelative(panel.paddingStart, panel.paddingTop, panel.paddingEnd, panel.paddingBottom)
    // Only width and height carry over to the frame's params; any margins or gravity on the
    // content are dropped.
    val contentParams = content.layoutParams
    frame.addView(
        content,
        if (contentParams != null) {
            FrameLayout.LayoutParams(contentParams.width, contentParams.height)
        } else {
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        },
    )
    parent.removeViewAt(index)
    parent.addView(frame, index, layoutParams)
}
