/*
 * Chooses between two mutually exclusive setups once, in the constructor, by testing
 * isMaterialElements on the view itself, and no other member re-runs that test.
 */
package com.torlelio.nextui.component

import com.google.android.material.radiobutton.MaterialRadioButton as MaterialRadioButton
import android.content.Context
import android.util.AttributeSet
import com.quanoro.tvsearch.R
import unnamed.AccessibilityRole
import unnamed.ViewAccessibility

/**
 * Radio button that adds extra padding in Material elements mode and
 * otherwise applies the radio selection accessibility role.
 */
class RadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.radioButtonStyle,
) : MaterialRadioButton(context, attrs, defStyleAttr) {
    init {
        if (isMaterialElements(this)) {
            background = null
            val density = resources.displayMetrics.density
            // The extras are converted from dp with the display density, truncated by toInt, and
            // added to the current padding; at density 2.625, 8 dp becomes 21 px and 4 dp becomes
            // 10 px per side.
            setPaddingRelative(
                paddingStart + (8.0f * density).toInt(),
                paddingTop + (4.0f * density).toInt(),
                paddingEnd + (8.0f * density).toInt(),
                paddingBottom + (4.0f * density).toInt(),
            )
        } else {
            ViewAccessibility.setAccessibilityRole(this, AccessibilityRole.SELECTION_RADIO)
        }
    }
}
