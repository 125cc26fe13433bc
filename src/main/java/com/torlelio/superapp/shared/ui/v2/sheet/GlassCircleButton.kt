package com.torlelio.superapp.shared.ui.v2.sheet

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The round button of a sheet's top bar (close, reset); its disc is a background or a glass child. */
class GlassCircleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        isClickable = true
        isFocusable = true
    }
}
