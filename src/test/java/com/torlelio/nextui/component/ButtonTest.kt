/*
 * Checks how the Button component treats its ripple colour per device type, and how it switches to
 * and from liquid glass inside a LiquidSceneLayout. Each test builds a fresh activity with the app
 * theme.
 */
package com.torlelio.nextui.component

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Looper
import android.widget.FrameLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.DesignMode

@RunWith(RobolectricTestRunner::class)
class ButtonTest {
    private fun activity(): Activity =
        Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.Theme_App) }

    @Test
    fun offTelevisionTheButtonKeepsNoRippleOrPressAnimator() {
        val button = Button(activity())
        button.setRippleColor(ColorStateList.valueOf(Color.RED))
        // Off television, a red ripple is replaced by transparent and the press animator is
        // removed.
        assertEquals(Color.TRANSPARENT, button.rippleColor!!.defaultColor)
        assertNull(button.stateListAnimator)
    }

    @Test
    @Config(qualifiers = "television")
    fun onTelevisionTheRippleIsKept() {
        val button = Button(activity())
        button.setRippleColor(ColorStateList.valueOf(Color.RED))
        assertEquals(Color.RED, button.rippleColor!!.defaultColor)
    }

    @Test
    fun inALiquidGlassSceneTheButtonTurnsToGlassUntilSwitchedOff() {
        val activity = activity()
        val scene = LiquidSceneLayout(activity)
        val button = Button(activity).apply { text = "Go" }
        scene.addView(button, FrameLayout.LayoutParams(200, 100))
        activity.setContentView(scene)
        // Runs the work queued on the main looper after setContentView, before the first check.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(button.usesLiquidGlass())

        scene.setDesignMode(DesignMode.V2_LIQUID_GLASS)
        assertTrue(button.usesLiquidGlass())
        // In glass mode the button's own background is fully transparent; switching glass off
        // restores alpha 255.
        assertEquals(0, button.background.alpha)

        button.setLiquidGlassEnabled(false)
        assertFalse(button.isLiquidGlassEnabled())
        assertEquals(255, button.background.alpha)
    }
}
