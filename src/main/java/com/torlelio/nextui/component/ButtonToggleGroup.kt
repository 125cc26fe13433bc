package com.torlelio.nextui.component

import com.google.android.material.button.MaterialButtonToggleGroup as BaseButtonToggleGroup
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import com.quanoro.tvsearch.R
import com.google.android.material.button.MaterialButton
import unnamed.AccessibilityRole
import unnamed.ViewAccessibility

/**
 * Button toggle group on [R.attr.materialButtonToggleGroupStyle].
 *
 * Outside Material style every child loses its state-list animator (and, for a
 * [MaterialButton], its ripple) and is marked as a segment tab for accessibility.
 */
class ButtonToggleGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonToggleGroupStyle,
) : BaseButtonToggleGroup(context, attrs, defStyleAttr) {

    /**
     * Children inflated from XML get their roles as they are added; this covers the group itself
     * before any child exists.
     */
    init {
        if (!isMaterialStyle()) ensureA11yRole()
    }

    /**
     * Runs on every layout, so an animator, ripple or role set on a child after it was added is
     * reset to the non-Material values.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!isMaterialStyle()) ensureA11yRole()
        super.onLayout(changed, l, t, r, b)
        if (!isMaterialStyle()) {
            for (index in 0 until childCount) {
                val child = getChildAt(index)
                child.stateListAnimator = null
                if (child is MaterialButton) {
                    child.stateListAnimator = null
                    // Color 0 is fully transparent, which hides the ripple without removing the
                    // ripple drawable.
                    child.rippleColor = ColorStateList.valueOf(0)
                }
                // A segmented control is a tablist; each child is read as a tab.
                ViewAccessibility.setAccessibilityRole(child, AccessibilityRole.SEGMENT_TAB)
            }
        }
    }

    /**
     * Applies the same treatment as onLayout as soon as a child is added, so it never shows one
     * frame with its animator or ripple.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (!isMaterialStyle()) {
            child.stateListAnimator = null
            if (child is MaterialButton) {
                child.stateListAnimator = null
                child.rippleColor = ColorStateList.valueOf(0)
            }
            // Same as onLayout: each child of the tablist is a tab, even a later addition.
            ViewAccessibility.setAccessibilityRole(child, AccessibilityRole.SEGMENT_TAB)
        }
    }
}
