package com.torlelio.nextui.component

import com.google.android.material.chip.ChipGroup as MaterialChipGroup
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.quanoro.tvsearch.R
import unnamed.AccessibilityRole
import unnamed.ViewAccessibility

/**
 * Chip group on [R.attr.chipGroupStyle]. Outside Material style every added child loses its
 * state-list animator and is marked as a filter chip for accessibility.
 */
class ChipGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.chipGroupStyle,
) : MaterialChipGroup(context, attrs, defStyleAttr) {
    /**
     * Called for each child as it is added, including children inflated from XML.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (!isMaterialStyle()) {
            child.stateListAnimator = null
            ViewAccessibility.setAccessibilityRole(child, AccessibilityRole.CHIP_FILTER)
        }
    }
}
