/*
 * Plays a timed sequence of noise, moving lines, sweep bands, a checkerboard, a gray ramp and a
 * color wash on one full-screen pattern view, behind the BURNINFIXER feature flag. onCreate hides
 * the system bars, checks the flag, and only then inflates the layout and hands the steps to the
 * view. Each onResume repeats the flag check and the bar hiding, forces full window brightness,
 * keeps the screen on and starts the view with a fresh uptime. onPause clears the running state.
 * The lateinit binding ties these callbacks together and is set only when the flag passes in
 * onCreate.
 */
package com.torlelio.superapp.product.burninfixer.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.WindowManager
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.Api30AppearanceController
import unnamed.Api35AppearanceController
import unnamed.AppearanceController
import unnamed.BurnInPatternBinding
import unnamed.BurnPattern
import unnamed.DecorViewInsets
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.LegacyAppearanceController
import unnamed.Orientation
import unnamed.PatternType
import unnamed.UiMode

class LCDGhostFixActivity : BaseActivity() {
    override val uiMode: UiMode = UiMode.LEGACY

    /**
     * Set only after the flag check in onCreate succeeds; onPause checks isInitialized for the
     * case where it never was.
     */
    lateinit var binding: BurnInPatternBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Immersive mode: hide the system bars.
        val decorView = window.decorView
        val insets = DecorViewInsets(decorView)
        // Highest SDK branch first: SDK 35 and up uses Api35AppearanceController, 30 to 34 uses
        // Api30AppearanceController, and older levels use LegacyAppearanceController.
        val controller: AppearanceController = if (Build.VERSION.SDK_INT >= 35) {
            Api35AppearanceController(window, insets)
        } else if (Build.VERSION.SDK_INT >= 30) {
            Api30AppearanceController(window, insets)
        } else {
            LegacyAppearanceController(window, insets)
        }
        controller.setSystemBarsBehavior(2)
        controller.hide(519)
        super.onCreate(savedInstanceState)

        // Finishing and returning here skips inflation, so binding stays unassigned when the flag
        // is off.
        if (!FlagReader.read(FeatureFlags.BURNINFIXER)) {
            finish()
            return
        }

        binding = BurnInPatternBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The eight steps add up to 50000 ms (5000 + 7000 + 7000 + 6000 + 6000 + 5000 + 7000 +
        // 7000). The MovingLines steps here use speed 1f and thickness 8f with longer durations
        // than the AMOLED screen's 2f and 6f. StaticNoise and GrayRamp pass no colors. 0xFFB4B4B4
        // is a Long literal, and toInt() keeps its 32 bits as an Int color.
        binding.pattern.setPatterns(
            listOf(
                BurnPattern(PatternType.StaticNoise, durationMs = 5000),
                BurnPattern(
                    PatternType.MovingLines,
                    durationMs = 7000,
                    colors = listOf(Color.RED, Color.GREEN, Color.BLUE),
                    orientation = Orientation.Vertical,
                    speed = 1f,
                    thickness = 8f,
                    highlightSize = 3f,
                ),
                BurnPattern(
                    PatternType.MovingLines,
                    durationMs = 7000,
                    colors = listOf(Color.CYAN, Color.MAGENTA, Color.YELLOW),
                    orientation = Orientation.Horizontal,
                    speed = 1f,
                    thickness = 8f,
                    highlightSize = 3f,
                ),
                BurnPattern(
                    PatternType.SweepBands,
                    durationMs = 6000,
                    colors = listOf(Color.WHITE, 0xFFB4B4B4.toInt(), Color.BLACK),
                    orientation = Orientation.Vertical,
                    bandCount = 56f,
                    highlightSize = 1.4f,
                ),
                BurnPattern(
                    PatternType.SweepBands,
                    durationMs = 6000,
                    colors = listOf(Color.RED, Color.GREEN, Color.BLUE),
                    orientation = Orientation.Horizontal,
                    bandCount = 44f,
                    highlightSize = 1.6f,
                ),
                BurnPattern(
                    PatternType.Checkerboard,
                    durationMs = 5000,
                    colors = listOf(Color.WHITE, Color.BLACK),
                    cellSize = 12f,
                ),
                BurnPattern(PatternType.GrayRamp, durationMs = 7000),
                BurnPattern(
                    PatternType.ColorWash,
                    durationMs = 7000,
                    colors = listOf(
                        Color.RED,
                        Color.GREEN,
                        Color.BLUE,
                        Color.CYAN,
                        Color.MAGENTA,
                        Color.YELLOW,
                    ),
                ),
            ),
            testRotation = true,
        )

        // A tap on the pattern view finishes the activity.
        binding.pattern.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // Read again on each resume and ahead of any use of binding, so a disabled flag exits
        // without touching the view.
        if (!FlagReader.read(FeatureFlags.BURNINFIXER)) {
            finish()
            return
        }
        // Immersive mode: hide the system bars.
        val decorView = window.decorView
        val insets = DecorViewInsets(decorView)
        val controller: AppearanceController = if (Build.VERSION.SDK_INT >= 35) {
            Api35AppearanceController(window, insets)
        } else if (Build.VERSION.SDK_INT >= 30) {
            Api30AppearanceController(window, insets)
        } else {
            LegacyAppearanceController(window, insets)
        }
        controller.setSystemBarsBehavior(2)
        controller.hide(519)
        // screenBrightness 1f means full brightness for this window. Writing the attributes back
        // to window.attributes is what makes it take effect.
        val attributes = window.attributes
        attributes.screenBrightness = 1f
        // Keeps the display from timing out while the sequence runs in this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.attributes = attributes
        val view = binding.pattern
        view.running = true
        // A new uptime start is recorded on every resume, so timing after a pause does not
        // continue from the old start point.
        view.startTimeMs = SystemClock.uptimeMillis()
        // Requests a redraw on the next animation frame now that running is true.
        view.postInvalidateOnAnimation()
    }

    override fun onPause() {
        // Guards against onCreate having returned before binding was inflated; reading it
        // unassigned would throw.
        if (::binding.isInitialized) {
            binding.pattern.running = false
        }
        super.onPause()
    }
}
