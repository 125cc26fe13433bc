package com.quanoro.application.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.activity.CursorStepRunnable

/**
 * Draws a D-pad driven pointer over its child (the web view): the arrow keys move it, the center
 * key touches the page under it. The movement step is androidx.activity.CursorStepRunnable (case 14).
 */
class CursorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        @JvmField val MAX_SPEED = 25f
        @JvmField val EDGE_SIZE = 50
        private const val RADIUS = 12f
    }

    val cursorDirection = Point(0, 0)
    val cursorPosition = PointF()
    val cursorSpeed = PointF()
    val tmpPointF = PointF()
    var lastCursorUpdate = System.currentTimeMillis()
    var dpadCenterPressed = false
    private var cursorVisible = true
    private val cursorUpdateRunnable = CursorStepRunnable(14, this)
    val cursorHideRunnable = Runnable {
        cursorVisible = false
        invalidate()
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setWillNotDraw(false)
        isFocusable = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldw == 0 && oldh == 0) cursorPosition.set(w / 2f, h / 2f)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val down = event.action == KeyEvent.ACTION_DOWN
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                cursorDirection.x = if (!down) 0 else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) -1 else 1
                if (!down) cursorSpeed.x = 0f
            }
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                cursorDirection.y = if (!down) 0 else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) -1 else 1
                if (!down) cursorSpeed.y = 0f
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (down && event.repeatCount == 0) {
                    dpadCenterPressed = true
                    dispatchClick(cursorPosition.x, cursorPosition.y, MotionEvent.ACTION_DOWN)
                } else if (!down) {
                    dpadCenterPressed = false
                    dispatchClick(cursorPosition.x, cursorPosition.y, MotionEvent.ACTION_UP)
                }
                return true
            }
            else -> return super.dispatchKeyEvent(event)
        }
        cursorVisible = true
        lastCursorUpdate = System.currentTimeMillis()
        handler?.removeCallbacks(cursorUpdateRunnable)
        handler?.post(cursorUpdateRunnable)
        return true
    }

    fun dispatchClick(x: Float, y: Float, action: Int) {
        val time = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(time, time, action, x, y, 0)
        dispatchTouchEvent(event)
        event.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!cursorVisible) return
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawCircle(cursorPosition.x, cursorPosition.y, RADIUS, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f
        paint.color = Color.DKGRAY
        canvas.drawCircle(cursorPosition.x, cursorPosition.y, RADIUS, paint)
    }
}
