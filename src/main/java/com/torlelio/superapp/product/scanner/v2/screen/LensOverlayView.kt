package com.torlelio.superapp.product.scanner.v2.screen

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.ScannerOverlayListener

/** Draws the scan frame over the camera; once a code is read the frame turns green and a tap opens the code. */
class LensOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var listener: ScannerOverlayListener? = null

    var hasCode = false
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        val side = minOf(width, height) * 0.6f
        val left = (width - side) / 2
        val top = (height - side) / 2
        paint.color = if (hasCode) Color.GREEN else Color.WHITE
        canvas.drawRect(left, top, left + side, top + side, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!hasCode) return false
        if (event.action == MotionEvent.ACTION_UP) listener?.onResultTapped()
        return true
    }
}
