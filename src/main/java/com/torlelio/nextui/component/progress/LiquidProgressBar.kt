package com.torlelio.nextui.component.progress

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ProgressBar
import com.google.android.material.color.MaterialColors
import com.quanoro.tvsearch.R

/** A capsule progress bar: a translucent glass track with the fill in the accent colour (or the progress tint). */
class LiquidProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    init {
        val radius = resources.displayMetrics.density * 100f
        val track = GradientDrawable().apply {
            cornerRadius = radius
            setColor(MaterialColors.getColor(context, R.attr.colorOnSurface, 0) and 0x00FFFFFF or 0x29000000)
        }
        val fill = GradientDrawable().apply {
            cornerRadius = radius
            setColor(MaterialColors.getColor(context, R.attr.nextUiAccentColor, 0xFF0A84FF.toInt()))
        }
        progressDrawable = LayerDrawable(arrayOf(track, ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL))).apply {
            setId(0, android.R.id.background)
            setId(1, android.R.id.progress)
        }
        isIndeterminate = false
        minimumHeight = (resources.displayMetrics.density * 6f).toInt()
    }
}
