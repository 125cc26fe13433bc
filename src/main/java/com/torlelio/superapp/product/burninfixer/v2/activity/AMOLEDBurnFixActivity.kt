/*
 * Runs a full-screen AMOLED burn-in exercise. onCreate hides the system bars, gives up when the
 * appearance flag is off, and loads eight patterns into a BurnInPatternView that fills the content
 * area. One pass lasts 31 seconds (4000+1000+5000+5000+6000+4000+5000+1000 ms). onResume re-hides
 * the bars, forces full brightness, keeps the screen on and re-arms the view from the current
 * uptime. onPause and a tap anywhere set the view's attached flag to false. That flag and
 * patternStartTime are the state these callbacks share, so rendering runs only between a resume
 * and the next pause or tap.
 */
package com.torlelio.superapp.product.burninfixer.v2.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.WindowManager
import com.torlelio.superapp.product.burninfixer.v2.pattern.BurnInPatternView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.Api30AppearanceController
import unnamed.Api35AppearanceController
import unnamed.AppAppearance
import unnamed.AppHolder
import unnamed.AppearanceController
import unnamed.CollectionUtils
import unnamed.DecorViewInsets
import unnamed.FlagReader
import unnamed.LegacyAppearanceController
import unnamed.PatternConfig
import unnamed.PatternOrientation as PatternDirection
import unnamed.PatternType as PatternMode
import unnamed.TemperatureReading
import unnamed.UiMode

class AMOLEDBurnFixActivity : BaseActivity() {

  /**
   * Assigned only when the flag check in onCreate passes, which is why onPause guards it with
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

    binding = TemperatureReading.inflate(layoutInflater)
    // The root is cast to BurnInPatternView, so the entire content view is the pattern surface.
    setContentView(binding.root as BurnInPatternView)

    AppHolder.prepare()

    (binding.patternView as BurnInPatternView).setPatterns(
      CollectionUtils.toList(
        PatternConfig(
          mode = PatternMode.Pulse,
          durationMs = 4000L,
          colors = CollectionUtils.toList(
            Color.RED,
            Color.GREEN,
            Color.BLUE,
            Color.CYAN,
            Color.MAGENTA,
            Color.YELLOW,
          ),
        ),
        PatternConfig(mode = PatternMode.BlackBreak, durationMs = 1000L),
        PatternConfig(
          mode = PatternMode.MovingLines,
          durationMs = 5000L,
          colors = CollectionUtils.toList(Color.RED, Color.GREEN, Color.BLUE),
          direction = PatternDirection.Vertical,
          spacing = 2f,
          thickness = 6f,
          speedPxPerSec = 4f,
        ),
        PatternConfig(
          mode = PatternMode.MovingLines,
          durationMs = 5000L,
          colors = CollectionUtils.toList(Color.CYAN, Color.MAGENTA, Color.YELLOW),
          direction = PatternDirection.Horizontal,
          spacing = 2f,
          thickness = 6f,
          speedPxPerSec = 4f,
        ),
        PatternConfig(
          mode = PatternMode.ColorWash,
          durationMs = 6000L,
          colors = CollectionUtils.toList(
            Color.RED,
            Color.BLACK,
            Color.GREEN,
            Color.BLACK,
            Color.BLUE,
            Color.BLACK,
          ),
        ),
        PatternConfig(mode = PatternMode.InversionGrid, durationMs = 4000L),
        PatternConfig(
          mode = PatternMode.SweepBands,
          durationMs = 5000L,
          colors = CollectionUtils.toList(Color.WHITE, Color.RED, Color.GREEN, Color.BLUE),
          direction = PatternDirection.Vertical,
          bandCount = 36f,
          speedPxPerSec = 2f,
        ),
        PatternConfig(mode = PatternMode.BlackBreak, durationMs = 1000L),
      ),
      true,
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
   * Drawing is halted before the base pause runs. The guard covers the case where onCreate
   * finished before binding was assigned.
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
    // Checked before binding is touched below, so a flag switched off while paused closes the
    // screen instead of restarting rendering.
    if (!FlagReader.isEnabled(AppAppearance.flag)) {
      finish()
      return
    }

    // Hide the system bars.
    val decorViewInsets = DecorViewInsets(window.decorView)
    val sdkInt = Build.VERSION.SDK_INT
    // This uses the same API-level choice as onCreate and reapplies bar hiding each time the
    // screen returns to the foreground.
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
    // 1.0f overrides the system brightness with the maximum, for this window only.
    attributes.screenBrightness = 1.0f
    // Keeps the display from timing out while the patterns run.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    // The modified attributes take effect only once they are assigned back to the window.
    window.attributes = attributes

    // Restart rendering from now.
    val patternView = binding.patternView as BurnInPatternView
    // attached must be set true again because onPause or a tap cleared it.
    patternView.attached = true
    // uptimeMillis is monotonic and excludes deep sleep, so this start stamp cannot jump with
    // wall-clock changes.
    patternView.patternStartTime = SystemClock.uptimeMillis()
    // Schedules a redraw on the next animation frame, so drawing resumes without waiting for
    // another invalidation.
    patternView.postInvalidateOnAnimation()
  }

}
