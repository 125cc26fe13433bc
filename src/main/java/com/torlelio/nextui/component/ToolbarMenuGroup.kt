/*
 * Hosts a row of command buttons on top of the Material button group. When isMaterialStyled is
 * false, each child gets the same treatment in two places: onViewAdded applies it as the child
 * joins, and onLayout applies it to every child again after each layout pass. The treatment clears
 * the state-list animator, makes the ripple of MaterialButton children transparent and gives each
 * child the icon-button accessibility role.
 */
package com.torlelio.nextui.component

import com.google.android.material.button.MaterialButtonGroup as AdaptiveViewGroup
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.quanoro.tvsearch.R
import com.google.android.material.button.MaterialButton
import unnamed.AccessibilityRole
import unnamed.ViewAccessibility

/**
 * Toolbar command group.
 *
 * Unless material styling is active, it strips state-list animators and ripples from the
 * children it hosts and marks each child as an icon button for accessibility.
 *
 * @constructor Inflates XML or dynamic command-group views.
 */
public class ToolbarMenuGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarMenuGroupStyle,
) : AdaptiveViewGroup(context, attrs, defStyleAttr) {
    init {
        if (!isMaterialStyled) applyMaterialStyle()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Runs before super.onLayout so any styling it applies is in place while children are
        // positioned.
        if (!isMaterialStyled) applyMaterialStyle()
        super.onLayout(changed, left, top, right, bottom)
        if (isMaterialStyled) return
        // Repeating this on every layout clears animators or ripples that a child set on itself
        // after it was added.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.stateListAnimator = null
            if (child is MaterialButton) {
                child.stateListAnimator = null
                child.rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
            }
            ViewAccessibility.setRole(child, AccessibilityRole.BUTTON_ICON)
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (isMaterialStyled) return
        child.stateListAnimator = null
        if (child is MaterialButton) {
            child.stateListAnimator = null
            child.rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
        }
        ViewAccessibility.setRole(child, AccessibilityRole.BUTTON_ICON)
    }
}
