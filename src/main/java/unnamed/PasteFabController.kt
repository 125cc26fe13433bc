/*
 * A caller sets the spring's target, startTime and running, then posts frameCallback. Each step
 * advances the spring by the elapsed time and posts itself again until the spring settles. It then
 * applies the exact target and calls finish.
 */
package unnamed

import android.view.View

/**
 * Spring that hides (progress 1) or shows (progress 0) the paste bar's buttons, stepped once a frame
 * through [frameCallback] while [running].
 */
class PasteFabController(val view: View, private val pasteButton: View) {
    class Value(var value: Float)

    class Spring {
        var target = 0f
            private set
        val current = Value(0f)
        var velocity = 0f

        fun animateTo(value: Float) {
            target = value
        }

        fun snapTo(value: Float, velocity: Float) {
            current.value = value
            this.velocity = velocity
        }
    }

    val spring = Spring()
    var running = false
    var startTime = 0L
    private var lastFrame = 0L

    val frameCallback: Runnable = Runnable { step() }

    fun applyProgress(progress: Float) {
        for (button in listOf(view, pasteButton)) {
            // Progress 0.5, for example, gives alpha 0.5 and a shift of half the button's height
            // downward.
            button.alpha = 1f - progress
            button.translationY = progress * button.height
        }
    }

    fun finish() {
        running = false
        lastFrame = 0L
    }

    private fun step() {
        // finish clears this flag, so a frame already queued when the spring stops does nothing.
        if (!running) return
        val now = android.os.SystemClock.uptimeMillis()
        // The first frame measures from startTime. Each step is clamped to 1–32 ms, so a 100 ms
        // stall advances the spring by only 32 ms.
        val dt = ((now - if (lastFrame == 0L) startTime else lastFrame).coerceIn(1, 32)) / 1000f
        lastFrame = now
        // A critically damped spring (stiffness 400).
        val offset = spring.current.value - spring.target
        // With unit mass, damping 40 equals 2·sqrt(400), which is what makes the spring critical.
        spring.velocity += (-400f * offset - 40f * spring.velocity) * dt
        spring.current.value += spring.velocity * dt
        // The spring counts as settled once it is within 0.001 of the target and moving slower
        // than 0.01 per second.
        if (Math.abs(spring.current.value - spring.target) < 0.001f && Math.abs(spring.velocity) < 0.01f) {
            spring.snapTo(spring.target, 0f)
            applyProgress(spring.target)
            finish()
            return
        }
        applyProgress(spring.current.value)
        view.postOnAnimation(frameCallback)
    }
}
