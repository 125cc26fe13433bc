/*
 * Plays a fixed sequence of drawing patterns full screen: the activity hides the system bars,
 * hands a list of eight patterns to a BurnInPatternView and closes when that view is tapped. A
 * feature flag gates it in both onCreate and onResume, so it finishes whenever the flag reads
 * false. onResume drives the view: it reapplies the bar hiding, forces full window brightness and
 * keep-screen-on, sets the view's attached flag, stamps a start time and asks for a frame. onPause
 * clears attached. Every use of binding depends on onCreate having passed the flag check.
 */
package com.torlelio.superapp.product.burninfixer.v2.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.WindowManager
import com.torlelio.superapp.product.burninfixer.v2.pattern.BurnInPatternView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.BurnInPattern
import unnamed.FeatureFlagStore
import unnamed.FeatureFlags
import unnamed.PatternOrientation as Orientation
import unnamed.PatternType
import unnamed.TemperatureReading
import unnamed.UiMode
import unnamed.DecorViewInsets as by5
import unnamed.LegacyAppearanceController as st9
import unnamed.Api30AppearanceController as tt9
import unnamed.Api35AppearanceController as ut9

internal class LCDGhostFixActivity : BaseActivity() {

    override val uiMode: UiMode = UiMode.MODERN

    /**
     * Assigned only after the flag check in onCreate passes; when the activity finishes early it
     * stays uninitialized, which is why onPause tests isInitialized.
     */
    lateinit var binding: TemperatureReading

    override fun onCreate(savedInstanceState: Bundle?) {

        // The controller class is picked by SDK level: one for API 35 and up, one for API 30 to
        // 34, and the legacy one below 30. Each wraps the window and the decor view.
        val decorViewWindow = by5(window.decorView)

        // Full-screen: hide the system bars
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> ut9(
                window, decorViewWindow
            )

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> tt9(
                window, decorViewWindow
            )

            else -> st9(window, decorViewWindow)
        }.apply {
            setSystemBarsBehavior(2)
            hide(519)
        }
        // The bars are configured before super.onCreate, so this happens even when the flag check
        // below closes the activity.
        super.onCreate(savedInstanceState)

        // With the flag off nothing is inflated. Calling finish() inside onCreate sends the
        // activity straight to onDestroy, so onResume never runs with an unset binding.
        if (!FeatureFlagStore.get(FeatureFlags.ghostFixEnabled)) {
            finish()
            return
        }

        binding = TemperatureReading.inflate(layoutInflater)
        // After the layout is set, the pattern view receives the eight patterns in list order plus
        // a trailing true, and a click on it finishes the activity.
        setContentView(binding.root)
        (binding.patternView as BurnInPatternView).setPatterns(
            listOf(
                BurnInPattern(PatternType.StaticNoise, 5_000),
                BurnInPattern(
                    PatternType.MovingLines,
                    7_000,
                    listOf(
                        Color.RED,
                        Color.GREEN,
                        Color.BLUE
                    ),
                    orientation = Orientation.Vertical,
                    lineWidth = 1f,
                    lineSpacing = 8f,
                    speed = 3f
                ),
                BurnInPattern(
                    PatternType.MovingLines,
                    7_000,
                    listOf(
                        Color.CYAN,
                        Color.MAGENTA,
                        Color.YELLOW
                    ),
                    orientation = Orientation.Horizontal,
                    lineWidth = 1f,
                    lineSpacing = 8f,
                    speed = 3f
                ),
                BurnInPattern(
                    PatternType.SweepBands,
                    6_000,
                    listOf(
                        Color.WHITE,
                        -0x4B4B4C,
                        Color.BLACK
                    ),
                    orientation = Orientation.Vertical,
                    angleDegrees = 56f,
                    speed = 1.4f
                ),
                BurnInPattern(
                    PatternType.SweepBands,
                    6_000,
                    listOf(
                        Color.RED,
                        Color.GREEN,
                        Color.BLUE
                    ),
                    orientation = Orientation.Horizontal,
                    angleDegrees = 44f,
                    speed = 1.6f
                ),
                BurnInPattern(
                    PatternType.Checkerboard,
                    5_000,
                    listOf(
                        Color.WHITE,
                        Color.BLACK
                    ),
                    cellSizePx = 12f
                ),
                BurnInPattern(PatternType.GrayRamp, 7_000),
                BurnInPattern(
                    PatternType.ColorWash,
                    7_000,
                    listOf(
                        Color.RED,
                        Color.GREEN,
                        Color.BLUE,
                        Color.CYAN,
                        Color.MAGENTA,
                        Color.YELLOW
                    )
                )
            ),
            true
        )
        (binding.patternView as BurnInPatternView).setOnClickListener { finish() }
    }

    /**
     * Guarded because binding is missing if onCreate finished early; attached goes false before
     * super.onPause.
     */
    override fun onPause() {
        if (::binding.isInitialized) {
            (binding.patternView as BurnInPatternView).attached = false
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Re-checked on every resume, so a flag turned off while the activity was in the
        // background closes it on return.
        if (!FeatureFlagStore.get(FeatureFlags.ghostFixEnabled)) {
            finish()
            return
        }

        // Bar hiding is reapplied on each resume, chosen by SDK level the same way as in onCreate.
        val decorViewWindow = by5(window.decorView)

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> ut9(
                window, decorViewWindow
            )

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> tt9(
                window, decorViewWindow
            )

            else -> st9(window, decorViewWindow)
        }.apply {
            setSystemBarsBehavior(2)
            hide(519)
        }

        // lp is read, its brightness set to the full override, and written back through
        // window.attributes so the change applies to this window.
        val lp = window.attributes
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.attributes = lp
        val patternView: BurnInPatternView = binding.patternView as BurnInPatternView
        patternView.attached = true
        // The start time uses the uptime clock and is reset on every resume, after attached is
        // set. postInvalidateOnAnimation then schedules a redraw on the next animation frame.
        patternView.patternStartTime = SystemClock.uptimeMillis()
        patternView.postInvalidateOnAnimation()
    }
}
