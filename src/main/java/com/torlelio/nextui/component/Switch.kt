/*
 * Material switch that hosts a liquid glass controller and keeps it in step with the view's
 * lifecycle, touch and checked state. Attaching sets the controller's attached flag and its thumb
 * animation's attached state, then refreshes it; detaching clears both before the base detach
 * runs. A checked change while the thumb animation runs retargets the thumb, and one made during
 * tracking snaps it.
 */
package com.torlelio.nextui.component

import com.google.android.material.materialswitch.MaterialSwitch as BaseSwitch
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.quanoro.tvsearch.R
import unnamed.AccessibilityEvents
import unnamed.AccessibilityRole
import unnamed.LiquidGlassHost
import unnamed.SwitchLiquidGlassDelegate

/**
 * Switch with an optional Liquid Glass effect.
 */
class Switch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialSwitchStyle,
) : BaseSwitch(context, attrs, defStyleAttr),
    LiquidGlassHost {

    /**
     * Initialized only after the base constructor returns, so overrides called from that
     * constructor see it as null; that is why every use goes through a safe call.
     */
    private val liquidGlassController = SwitchLiquidGlassDelegate(this)

    /**
     * Both enable accessors pass the controller to the two-argument forms of the same calls.
     */
    override fun isLiquidGlassEnabled(): Boolean = isLiquidGlassEnabled(liquidGlassController)

    override fun setLiquidGlassEnabled(enabled: Boolean) = setLiquidGlassEnabled(liquidGlassController, enabled)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        liquidGlassController?.let { controller ->
            controller.isAttached = true
            controller.thumbAnimation.setAttached(true)
            // Refresh runs after the base attach and after both attached states are set, so it
            // sees the view as attached.
            controller.refresh()
        }
    }

    override fun onDetachedFromWindow() {
        liquidGlassController?.let { controller ->
            controller.isAttached = false
            controller.thumbAnimation.setAttached(false)
        }
        super.onDetachedFromWindow()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Sent once per gesture, on the first down only, and never when isTelevision reports true;
        // the event still reaches the base handler afterwards.
        if (!isTelevision(this) && event.actionMasked == MotionEvent.ACTION_DOWN) {
            AccessibilityEvents.send(this, AccessibilityRole.TOGGLE_SWITCH)
        }
        return super.onTouchEvent(event)
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // The controller is still null while the super constructor runs.
        liquidGlassController?.let { controller ->
            if (controller.thumbAnimation.isRunning()) {
                controller.retargetThumb()
                // Returning here skips the snap, so a running animation takes precedence over
                // tracking.
                return
            }
            if (controller.isTracking) {
                controller.snapThumb()
            }
        }
    }
}
