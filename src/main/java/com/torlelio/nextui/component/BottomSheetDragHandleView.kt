package com.torlelio.nextui.component

import android.content.Context
import android.util.AttributeSet
import com.quanoro.tvsearch.R
import unnamed.AccessibilityRole
import unnamed.ViewAccessibility
import unnamed.um0

class BottomSheetDragHandleView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.bottomSheetDragHandleStyle,
) : um0(context, attrs, defStyleAttr) {

    init {
        // The drag handle gets the gesture snap role only when material effects are off.
        if (!usesMaterialEffects()) {
            ViewAccessibility.setRole(this, AccessibilityRole.GESTURE_SNAP)
        }
    }
}
