package unnamed

import android.app.Activity
import android.content.pm.ActivityInfo

/** Window-wide motion and orientation settings of screens. */
object ScreenModes {
    /** Set from the system animator scale when a screen is created. */
    @JvmStatic
    var reducedMotion = false

    val scaleTransitions = FlagReader.Flag("scale_transitions", true)

    /** 0: free for televisions and large screens, 1: portrait on small screens, 2: the user's choice. */
    @JvmStatic
    fun applyOrientation(activity: Activity, policy: Int) {
        val orientation = when (policy) {
            0 -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            1 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        }
        if (activity.requestedOrientation != orientation) {
            activity.requestedOrientation = orientation
        }
    }
}
