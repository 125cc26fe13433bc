/*
 * Material bottom sheet drag handle that, outside Material style, is given the gesture snap
 * accessibility role.
 */
package com.torlelio.nextui.component

import com.google.android.material.bottomsheet.BottomSheetDragHandleView as um0
import android.content.Context
import android.util.AttributeSet
import com.quanoro.tvsearch.R
import unnamed.AccessibilityRole
import unnamed.ViewAccessibility

class BottomSheetDragHandleView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.bottomSheetDragHandleStyle,
) : um0(context, attrs, defStyleAttr) {

    // The role is chosen once, at construction, from the context chain present at that time.
    init {
        if (!usesMaterialEffects()) {
            ViewAccessibility.setRole(this, AccessibilityRole.GESTURE_SNAP)
        }
    }
}
