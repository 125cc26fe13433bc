/*
 * Shows a full-screen, timed sequence of color and motion patterns on one pattern view, and only
 * while the BURNINFIXER feature flag is on. onCreate hides the system bars, checks the flag,
 * inflates the layout and hands the pattern list to the view. onResume checks the flag again,
 * hides the bars again, raises window brightness, keeps the screen on and marks the view as
 * running with a fresh start time. onPause marks the view as stopped. The binding property is the
 * state these callbacks share, and it is assigned only after onCreate passes the flag check.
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
import unnamed.AppState
import unnamed.AppearanceController
import unnamed.BurnInPatternBinding
import unnamed.BurnPattern
import unnamed.DecorViewInsets
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.Globals
import unnamed.LegacyAppearanceController
import unnamed.Orientation
import unnamed.PatternType
import unnamed.UiMode

class AMOLEDBurnFixActivity : BaseActivity() {
    override val uiMode: UiMode = UiMode.LEGACY

    /**
     * Assigned only in onCreate and only once the flag check has passed, which is why onPause asks
     * isInitialized before reading it.
     */
    lateinit var binding: BurnInPatternBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Immersive mode: hide the system bars.
        val decorView = window.decorView
        val insets = DecorViewInsets(decorView)
        // The controller is picked by SDK level, highest first. For example, SDK 34 fails the 35
        // check and gets Api30AppearanceController, while SDK 29 falls through to
        // LegacyAppearanceController.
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

        // With the flag off, the activity finishes and returns before binding is assigned, so no
        // content view or patterns are ever set up.
        if (!FlagReader.read(FeatureFlags.BURNINFIXER)) {
            finish()
            return
        }

        binding = BurnInPatternBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Globals.ready
        AppState.update()

        // The steps total 31000 ms (4000 + 1000 + 5000 + 5000 + 6000 + 4000 + 5000 + 1000). The
        // two MovingLines steps differ only in color set and orientation, and the BlackBreak and
        // InversionGrid steps pass no colors.
        binding.pattern.setPatterns(
            listOf(
                BurnPattern(PatternType.Pulse, durationMs = 4000, colors = listOf(
                    Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW
                )),
                BurnPattern(PatternType.BlackBreak, durationMs = 1000),
                BurnPattern(
                    PatternType.MovingLines,
                    durationMs = 5000,
                    colors = listOf(Color.RED, Color.GREEN, Color.BLUE),
                    orientation = Orientation.Vertical,
                    speed = 2f,
                    thickness = 6f,
                    highlightSize = 4f,
                ),
                BurnPattern(
                    PatternType.MovingLines,
                    durationMs = 5000,
                    colors = listOf(Color.CYAN, Color.MAGENTA, Color.YELLOW),
                    orientation = Orientation.Horizontal,
                    speed = 2f,
                    thickness = 6f,
                    highlightSize = 4f,
                ),
                BurnPattern(PatternType.ColorWash, durationMs = 6000, colors = listOf(
                    Color.RED, Color.BLACK, Color.GREEN, Color.BLACK, Color.BLUE, Color.BLACK
                )),
                BurnPattern(PatternType.InversionGrid, durationMs = 4000),
                BurnPattern(
                    PatternType.SweepBands,
                    durationMs = 5000,
                    colors = listOf(Color.WHITE, Color.RED, Color.GREEN, Color.BLUE),
                    orientation = Orientation.Vertical,
                    bandCount = 36f,
                    highlightSize = 2f,
                ),
                BurnPattern(PatternType.BlackBreak, durationMs = 1000),
            ),
            testRotation = true,
        )

        // Any tap on the pattern view closes the activity.
        binding.pattern.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // The flag is read on every resume, and this check comes before any use of binding, so a
        // disabled flag returns before the view is touched.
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
        // screenBrightness 1f requests full brightness for this window only. Assigning
        // window.attributes back below is what applies the change.
        val attributes = window.attributes
        attributes.screenBrightness = 1f
        // FLAG_KEEP_SCREEN_ON stops the display from timing out while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.attributes = attributes
        val view = binding.pattern
        view.running = true
        // startTimeMs is set to the current uptime on every resume, so after a pause the view is
        // given a new start point rather than the first one. postInvalidateOnAnimation then asks
        // for a redraw on the next animation frame.
        view.startTimeMs = SystemClock.uptimeMillis()
        view.postInvalidateOnAnimation()
    }

    override fun onPause() {
        // onCreate can return before binding is assigned, and reading an unassigned lateinit
        // property would throw UninitializedPropertyAccessException.
        if (::binding.isInitialized) {
            binding.pattern.running = false
        }
        super.onPause()
    }
}
