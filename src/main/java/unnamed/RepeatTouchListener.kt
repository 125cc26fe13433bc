/*
 * Runs a command at once on touch down, then again and again until up or cancel, on the activity's
 * lifecycle scope. The shared holder keeps one repeat per key.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.torlelio.superapp.product.dpad.v2.DpadActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** A key that repeats [command] while held, once the TV has the [capability]. */
class RepeatTouchListener(
    private val activity: DpadActivity,
    private val capability: (DeviceCapabilities) -> Boolean,
    private val holder: RepeatJobHolder,
    private val command: (DpadActivity) -> Unit,
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Any earlier repeat still running is stopped before a new one starts.
                holder.job?.cancel()
                // Without the capability the touch is still consumed, but the view is not pressed
                // and nothing repeats.
                if (!activity.requireCapability(capability)) return true
                view.isPressed = true
                holder.job = activity.lifecycleScope.launch {
                    command(activity)
                    // A key held for 1 s runs the command near 0, 400, 550, 700, 850 and 1000 ms,
                    // plus the time each command takes.
                    delay(FIRST_REPEAT_MS)
                    while (isActive) {
                        command(activity)
                        delay(REPEAT_MS)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.isPressed = false
                holder.job?.cancel()
                holder.job = null
            }
        }
        // The touch is always consumed, so the view still receives the up that stops the repeat.
        return true
    }

    private companion object {
        const val FIRST_REPEAT_MS = 400L
        const val REPEAT_MS = 150L
    }
}
