package unnamed

import android.app.Activity
import android.os.Build

object LiquidStatus2 {
    /** Liquid screens open and close with a cross-fade (Android 14 and later). */
    @JvmStatic
    fun applyTransitions(activity: Activity) {
        if (Build.VERSION.SDK_INT < 34) return
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, android.R.anim.fade_in, android.R.anim.fade_out)
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
