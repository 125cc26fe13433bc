package com.torlelio.nextui.component.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.google.android.material.color.MaterialColors
import com.quanoro.tvsearch.R

/** A ring gauge: a translucent glass ring with the part done, [progress] from 0 to 1, in the accent colour. */
class LiquidProgressRing @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    flags: Int = 0,
) : View(context, if (flags and 2 != 0) null else attrs) {
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = MaterialColors.getColor(context, R.attr.colorOnSurface, 0) and 0x00FFFFFF or 0x29000000
    }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = MaterialColors.getColor(context, R.attr.nextUiAccentColor, 0xFF0A84FF.toInt())
    }
    private val oval = RectF()

    var progress = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    fun setThickness(thickness: Float) {
        track.strokeWidth = thickness
        fill.strokeWidth = thickness
        invalidate()
    }

    init {
        setThickness(resources.displayMetrics.density * 8f)
    }

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) - track.strokeWidth
        if (size <= 0f) return
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f
        oval.set(left, top, left + size, top + size)
        canvas.drawOval(oval, track)
        if (progress > 0f) canvas.drawArc(oval, -90f, 360f * progress, false, fill)
    }
}
