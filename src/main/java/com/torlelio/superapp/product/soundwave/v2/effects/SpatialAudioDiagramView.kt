/*
 * Draws the diagram in the state that setState stores and then redraws. onDraw sizes everything
 * from the view's smaller half-side, draws one or three rings in the active or inactive colour,
 * then a centre disc that is filled with head tracking and outlined without it.
 */
package com.torlelio.superapp.product.soundwave.v2.effects

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The listener with the sound around them: one ring while spatial sound is off, three while on, dashed-in head with head tracking. */
class SpatialAudioDiagramView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var active = false
    private var headTracking = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun setState(active: Boolean, headTracking: Boolean) {
        this.active = active
        this.headTracking = headTracking
        contentDescription = if (active) "spatial on" else "spatial off"
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // On a 200x100 view, cx=100 and cy=50, so unit=12.5 and the third ring's radius is
        // 3.5*12.5=43.75, which fits inside the 50px half-height.
        val unit = minOf(cx, cy) / 4f
        paint.strokeWidth = unit / 6f
        paint.color = if (active) 0xFF0A84FF.toInt() else 0xFF8E8E93.toInt()
        for (ring in 1..(if (active) 3 else 1)) canvas.drawCircle(cx, cy, unit * (ring + 0.5f), paint)
        paint.style = if (headTracking) Paint.Style.FILL else Paint.Style.STROKE
        canvas.drawCircle(cx, cy, unit / 2f, paint)
        // Resets the style to stroke so the next draw's rings are outlines even after a filled
        // disc.
        paint.style = Paint.Style.STROKE
    }
}
