/*
 * Steps the full screen through eleven single-color fills and then a checkerboard, using the same
 * pattern view as the burn-in screens. onCreate hides the system bars, leaves early if the
 * BURNINFIXER flag is off, then inflates the layout and installs the pattern list. onResume
 * re-checks the flag, re-hides the bars, sets full window brightness, keeps the screen on and
 * gives the view a new start time. onPause stops the view. The binding is shared by these
 * callbacks, and it exists only after onCreate gets past the flag check.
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
import unnamed.PatternType
import unnamed.UiMode

class DeadPixelTestActivity : BaseActivity() {
    override val uiMode: UiMode = UiMode.LEGACY

    /**
     * Left unassigned when onCreate finishes early, so onPause guards it with isInitialized.
     */
    lateinit var binding: BurnInPatternBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Immersive mode: hide the system bars.
        val decorView = window.decorView
        val insets = DecorViewInsets(decorView)
        // The SDK level chooses the controller: 35 and up gets Api35AppearanceController, 30 to 34
        // gets Api30AppearanceController, and anything lower gets LegacyAppearanceController.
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

        // A disabled flag ends the activity here, before the layout is inflated or binding is set.
        if (!FlagReader.read(FeatureFlags.BURNINFIXER)) {
            finish()
            return
        }

        binding = BurnInPatternBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Twelve steps of 4000 ms each make a 48000 ms sequence. Each Solid step carries exactly
        // one color. Literals such as 0xFF202020 exceed Int.MAX_VALUE, so Kotlin types them as
        // Long, and toInt() keeps the same 32 bits as the Int color the list needs. This screen
        // passes testRotation = false, unlike the two burn-in screens.
        binding.pattern.setPatterns(
            listOf(
                BurnPattern(PatternType.Solid, durationMs = 4000, colors = listOf(Color.WHITE)),
                BurnPattern(PatternType.Solid, durationMs = 4000, colors = listOf(Color.BLACK)),
                BurnPattern(PatternType.Solid, durationMs = 4000, colors = listOf(Color.RED)),
                BurnPattern(PatternType.Solid, durationMs = 4000, colors = listOf(Color.GREEN)),
                BurnPattern(PatternType.Solid, durationMs = 4000, colors = listOf(Color.BLUE)),
                BurnPattern(PatternType.Solid, durationMs = 4000, colors = listOf(Color.CYAN)),
                BurnPattern(PatternType.Solid, durationMs = 4000, colors = listOf(Color.MAGENTA)),
                BurnPattern(PatternType.Solid, durationMs = 4000, colors = listOf(Color.YELLOW)),
                BurnPattern(PatternType.Solid, durationMs = 4000, colors = listOf(0xFF202020.toInt())),
                BurnPattern(PatternType.Solid, durationMs = 4000, colors = listOf(0xFF808080.toInt())),
                BurnPattern(PatternType.Solid, durationMs = 4000, colors = listOf(0xFFE0E0E0.toInt())),
                BurnPattern(
                    PatternType.Checkerboard,
                    durationMs = 4000,
                    colors = listOf(Color.WHITE, Color.BLACK),
                    cellSize = 16f,
                ),
            ),
            testRotation = false,
        )

        // Tapping anywhere on the pattern closes the test.
        binding.pattern.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // This check runs before binding is read, so with the flag off, resume exits without
        // touching the view.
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
        // Changing the object returned by window.attributes is not enough on its own; the
        // reassignment below applies full brightness to this window.
        val attributes = window.attributes
        attributes.screenBrightness = 1f
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.attributes = attributes
        val view = binding.pattern
        // Setting running and a current uptime start, then posting an animation-frame invalidate,
        // restarts the view's timing each time the activity resumes.
        view.running = true
        view.startTimeMs = SystemClock.uptimeMillis()
        view.postInvalidateOnAnimation()
    }

    override fun onPause() {
        // Needed because onCreate may have returned before inflating the binding.
        if (::binding.isInitialized) {
            binding.pattern.running = false
        }
        super.onPause()
    }
}
