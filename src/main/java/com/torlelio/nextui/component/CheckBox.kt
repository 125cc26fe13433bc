package com.torlelio.nextui.component

import com.google.android.material.checkbox.MaterialCheckBox as SwitchView
import android.content.Context
import android.util.AttributeSet
import com.quanoro.tvsearch.R
import unnamed.AccessibilityRole
import unnamed.ViewAccessibility

/**
 * Checkbox on [R.attr.checkboxStyle]. In Material style it drops its background and widens
 * its padding; otherwise it is marked as a selection checkbox for accessibility.
 */
class CheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkboxStyle,
) : SwitchView(context, attrs, defStyleAttr) {
    init {
        // Relative padding keeps the extra space on the start and end sides in right-to-left
        // layouts.
        if (isMaterialStyle()) {
            background = null
            // Padding grows by 8dp horizontally and 4dp vertically. At density 2.0 that is 16px
            // and 8px, and toInt drops any fraction.
            val density = resources.displayMetrics.density
            setPaddingRelative(
                paddingStart + (8f * density).toInt(),
                paddingTop + (4f * density).toInt(),
                paddingEnd + (8f * density).toInt(),
                paddingBottom + (4f * density).toInt(),
            )
        } else {
            ViewAccessibility.setAccessibilityRole(this, AccessibilityRole.SELECTION_CHECKBOX)
        }
    }
}
