/*
 * Cycles full-screen test colours for spotting dead or stuck pixels. onCreate hides the system
 * bars, exits when the appearance flag is off, and loads twelve four-second patterns into the
 * pattern view, giving 48 seconds per pass. The patterns are eleven solid fills followed by a
 * black-and-white checkerboard with 16-unit cells. The last three solids are written as hex
 * literals that exceed Int range, so they are Long and toInt wraps them into signed ARGB ints. The
 * lifecycle mirrors the burn-in screen, except that setPatterns receives false as its second
 * argument.
 */
package com.torlelio.superapp.product.burninfixer.v2.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import com.torlelio.superapp.product.burninfixer.v2.pattern.BurnInPatternView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.Api30AppearanceController
import unnamed.Api35AppearanceController
import unnamed.AppAppearance
import unnamed.AppearanceController
import unnamed.CollectionUtils
import unnamed.DecorViewInsets
import unnamed.FlagReader
import unnamed.LegacyAppearanceController
import unnamed.ListFactory
import unnamed.PatternConfig
import unnamed.PatternType as PatternMode
import unnamed.TemperatureReading
import unnamed.UiMode

class DeadPixelTestActivity : BaseActivity() {

  /**
   * Assigned only after the flag check in onCreate passes, which is why onPause guards it with
   * isInitialized.
   */
  lateinit var binding: TemperatureReading

  override val uiMode: UiMode = UiMode.MODERN

  override fun onCreate(savedInstanceState: Bundle?) {
    // Hide the system bars.
    val decorViewInsets = DecorViewInsets(window.decorView)
    val sdkInt = Build.VERSION.SDK_INT
    // The controller is chosen by API level: 35 and up, 30 to 34, or the legacy path below 30.
    // onResume repeats the same choice.
    val controller: AppearanceController = if (sdkInt >= 35) {
      Api35AppearanceController(window, decorViewInsets)
    } else if (sdkInt >= 30) {
      Api30AppearanceController(window, decorViewInsets)
    } else {
      LegacyAppearanceController(window, decorViewInsets)
    }
    controller.setSystemBarsBehavior(2)
    controller.hide(519)

    // The bars are hidden before super.onCreate and before the flag check, so this happens even
    // when the activity then finishes.
    super.onCreate(savedInstanceState)

    // Safely finish activity if feature flag is off
    if (!FlagReader.isEnabled(AppAppearance.flag)) {
      finish()
      return
    }

    // Inflation happens only after the flag check passes; until then binding stays uninitialized.
    binding = TemperatureReading.inflate(layoutInflater)
    // The root is cast to BurnInPatternView, so the entire content view is the pattern surface.
    setContentView(binding.root as BurnInPatternView)

    (binding.patternView as BurnInPatternView).setPatterns(
      CollectionUtils.toList(
        PatternConfig(
          mode = PatternMode.Solid,
          durationMs = 4000L,
          colors = ListFactory.single(Color.WHITE),
        ),
        PatternConfig(
          mode = PatternMode.Solid,
          durationMs = 4000L,
          colors = ListFactory.single(Color.BLACK),
        ),
        PatternConfig(
          mode = PatternMode.Solid,
          durationMs = 4000L,
          colors = ListFactory.single(Color.RED),
        ),
        PatternConfig(
          mode = PatternMode.Solid,
          durationMs = 4000L,
          colors = ListFactory.single(Color.GREEN),
        ),
        PatternConfig(
          mode = PatternMode.Solid,
          durationMs = 4000L,
          colors = ListFactory.single(Color.BLUE),
        ),
        PatternConfig(
          mode = PatternMode.Solid,
          durationMs = 4000L,
          colors = ListFactory.single(Color.CYAN),
        ),
        PatternConfig(
          mode = PatternMode.Solid,
          durationMs = 4000L,
          colors = ListFactory.single(Color.MAGENTA),
        ),
        PatternConfig(
          mode = PatternMode.Solid,
          durationMs = 4000L,
          colors = ListFactory.single(Color.YELLOW),
        ),
        PatternConfig(
          mode = PatternMode.Solid,
          durationMs = 4000L,
          colors = ListFactory.single(0xFF202020.toInt()),
        ),
        PatternConfig(
          mode = PatternMode.Solid,
          durationMs = 4000L,
          colors = ListFactory.single(0xFF808080.toInt()),
        ),
        PatternConfig(
          mode = PatternMode.Solid,
          durationMs = 4000L,
          colors = ListFactory.single(0xFFE0E0E0.toInt()),
        ),
        PatternConfig(
          mode = PatternMode.Checkerboard,
          durationMs = 4000L,
          colors = CollectionUtils.toList(Color.WHITE, Color.BLACK),
          cellSize = 16f,
        ),
      ),
      false,
    )

    // Entire screen is the pattern view, so the click/exit is handled here.
    (binding.patternView as BurnInPatternView).setOnClickListener {
      // Stop rendering.
      (binding.patternView as BurnInPatternView).attached = false

      // Close the screen.
      finish()
    }
  }

  /**
   * Drawing is halted before the base pause runs. The guard covers an onCreate that finished
   * before binding was assigned.
   */
  override fun onPause() {
    // Stop rendering.
    if (::binding.isInitialized) {
      (binding.patternView as BurnInPatternView).attached = false
    }

    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    // Checked before binding is used below, so a flag switched off while paused closes the screen
    // rather than restarting the cycle.
    if (!FlagReader.isEnabled(AppAppearance.flag)) {
      finish()
      return
    }

    // Hide the system bars.
    val decorViewInsets = DecorViewInsets(window.decorView)
    val sdkInt = Build.VERSION.SDK_INT
    // This repeats the onCreate bar hiding each time the screen comes back to the foreground.
    val controller: AppearanceController = if (sdkInt >= 35) {
      Api35AppearanceController(window, decorViewInsets)
    } else if (sdkInt >= 30) {
      Api30AppearanceController(window, decorViewInsets)
    } else {
      LegacyAppearanceController(window, decorViewInsets)
    }
    controller.setSystemBarsBehavior(2)
    controller.hide(519)

    // Maximum brightness.
    val attributes = window.attributes
    // 1.0f overrides the system brightness with the maximum for this window, which makes dim or
    // dead pixels easier to see.
    attributes.screenBrightness = 1.0f
    // Keeps the display from timing out during the 48-second pass.
    window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    // The modified attributes take effect only once they are assigned back to the window.
    window.attributes = attributes

    // Restart rendering from now.
    val patternView = binding.patternView as BurnInPatternView
    // Re-arms drawing, because a pause or tap left attached false.
    patternView.attached = true
    // uptimeMillis is monotonic and excludes deep sleep, so the new start stamp cannot jump with
    // wall-clock changes.
    patternView.patternStartTime = SystemClock.uptimeMillis()
    // Schedules a redraw on the next animation frame, so drawing restarts immediately.
    patternView.postInvalidateOnAnimation()
  }

}
