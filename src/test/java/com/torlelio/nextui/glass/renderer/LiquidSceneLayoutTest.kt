/*
 * Checks LiquidSceneLayout: tint callbacks for views over its backdrop, how the design mode and
 * the glass-effects switch drive each other, frosting clamping, and the bridging of grouped glass
 * surfaces. show attaches the scene to an activity and idles the main looper, so views have their
 * size before callbacks or drawables are checked.
 */
package com.torlelio.nextui.glass.renderer

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.quanoro.tvsearch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DesignMode
import unnamed.FallbackBackdrop
import unnamed.LiquidGlassDrawable

@RunWith(RobolectricTestRunner::class)
class LiquidSceneLayoutTest {
    private fun activity(): Activity =
        Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.Theme_App) }

    private fun show(activity: Activity, scene: LiquidSceneLayout) {
        activity.setContentView(scene)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun captureCallbackGetsLightContentOverADarkBackdropAndDarkOverALightOne() {
        val activity = activity()
        val scene = LiquidSceneLayout(activity)
        val icon = View(activity)
        scene.addView(icon, FrameLayout.LayoutParams(100, 100))
        show(activity, scene)
        val tints = mutableListOf<Boolean?>()
        scene.registerCaptureCallback(icon) { tints += it }

        // A black backdrop yields true for light content and white yields false. The near-white
        // 250 grey yields false again, and the scene does not report it a second time.
        scene.setGlassBackdropSource(FallbackBackdrop(Color.BLACK))
        scene.setGlassBackdropSource(FallbackBackdrop(Color.WHITE))
        scene.setGlassBackdropSource(FallbackBackdrop(Color.rgb(250, 250, 250)))

        // The same tint is not handed over twice.
        assertEquals(listOf<Boolean?>(true, false), tints)
    }

    @Test
    fun designModeAndGlassEffectsFollowEachOther() {
        val scene = LiquidSceneLayout(activity())
        val seen = mutableListOf<DesignMode>()
        scene.addDesignModeListener { seen += it }

        scene.setDesignMode(DesignMode.V2_BLUR)
        assertFalse(scene.glassEffectsEnabled)
        // Turning glass effects on while in V2_BLUR moves the scene to V2_LIQUID_GLASS. Turning
        // them off in V1_NEUTRAL leaves the mode as it is.
        scene.setGlassEffectsEnabled(true)
        assertEquals(DesignMode.V2_LIQUID_GLASS, scene.designMode)
        scene.setDesignMode(DesignMode.V1_NEUTRAL)
        scene.setGlassEffectsEnabled(false)
        assertEquals(DesignMode.V1_NEUTRAL, scene.designMode)
        // The listener sees each mode change once, and the switch-off in V1_NEUTRAL adds no entry.
        assertEquals(listOf(DesignMode.V2_BLUR, DesignMode.V2_LIQUID_GLASS, DesignMode.V1_NEUTRAL), seen)

        // Frosting above 1 is clamped to 1.
        scene.setGlassFrosting(1.4f)
        assertEquals(1f, scene.glassFrosting)
    }

    @Test
    fun groupedSurfacesBridgeOnlyWithinReach() {
        val activity = activity()
        val scene = LiquidSceneLayout(activity)
        val first = LiquidGlassSurface(activity)
        val second = LiquidGlassSurface(activity)
        // With 100 px surfaces at 0 and 104, the gap is 4 px, which is close enough for the shared
        // group id 7 to bridge them.
        for ((surface, left) in listOf(first to 0, second to 104)) {
            surface.setDesignMode(DesignMode.V2_LIQUID_GLASS)
            surface.setGroupId(7L)
            scene.addView(surface, FrameLayout.LayoutParams(100, 100).apply { leftMargin = left })
        }
        show(activity, scene)
        second.refresh()
        assertNotNull((second.background as LiquidGlassDrawable).union)

        // Moving the second surface 300 px away drops the union without a refresh call.
        second.translationX = 300f
        assertNull((second.background as LiquidGlassDrawable).union)
        // Without a group a surface never bridges.
        second.translationX = 0f
        // Back in place but with no group id, the surface again has no union, while the registry
        // still holds a snapshot for each of the two surfaces.
        second.setGroupId(null)
        assertNull((second.background as LiquidGlassDrawable).union)
        assertTrue(scene.glassRegistry.snapshots.size == 2)
    }
}
