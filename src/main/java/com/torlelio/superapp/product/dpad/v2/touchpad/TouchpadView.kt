package com.torlelio.superapp.product.dpad.v2.touchpad

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import unnamed.TouchpadSensitivity
import kotlin.math.abs

/** A pad that turns swipes into D-pad steps and a tap into the centre key. */
class TouchpadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** Gets Android key codes: KEYCODE_DPAD_UP, _DOWN, _LEFT, _RIGHT and _CENTER. */
    fun interface Listener {
        fun onTouchpadKey(keyCode: Int)
    }

    private var listener: Listener? = null
    private var sensitivity = TouchpadSensitivity.NORMAL
    private var hapticsEnabled = true
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setSensitivity(sensitivity: TouchpadSensitivity) {
        this.sensitivity = sensitivity
    }

    fun setHapticsEnabled(enabled: Boolean) {
        hapticsEnabled = enabled
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastX
                val dy = event.y - lastY
                val step = sensitivity.stepDp * resources.displayMetrics.density
                if (abs(dx) >= step || abs(dy) >= step) {
                    moved = true
                    lastX = event.x
                    lastY = event.y
                    send(
                        if (abs(dx) > abs(dy)) {
                            if (dx > 0) KeyEvent.KEYCODE_DPAD_RIGHT else KeyEvent.KEYCODE_DPAD_LEFT
                        } else {
                            if (dy > 0) KeyEvent.KEYCODE_DPAD_DOWN else KeyEvent.KEYCODE_DPAD_UP
                        }
                    )
                }
            }
            MotionEvent.ACTION_UP -> if (!moved) performClick()
        }
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        send(KeyEvent.KEYCODE_DPAD_CENTER)
        return true
    }

    private fun send(keyCode: Int) {
        if (hapticsEnabled) performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        listener?.onTouchpadKey(keyCode)
    }
}
