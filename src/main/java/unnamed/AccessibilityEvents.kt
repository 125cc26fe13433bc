package unnamed

import android.view.HapticFeedbackConstants
import android.view.View

/** Press feedback a control gives by its role as the finger goes down. */
object AccessibilityEvents {
    @JvmStatic
    fun send(view: View, role: AccessibilityRole) {
        view.performHapticFeedback(
            if (role == AccessibilityRole.TOGGLE_SWITCH) HapticFeedbackConstants.CLOCK_TICK else HapticFeedbackConstants.VIRTUAL_KEY,
        )
    }
}
