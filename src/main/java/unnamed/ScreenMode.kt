package unnamed

import android.app.Activity

object ScreenMode {
    /** Keeps the screen on while [keepOn], e.g. during a long remote session. */
    @JvmStatic
    fun apply(activity: Activity, keepOn: Boolean) = AppPreferences.setFlag(activity, keepOn)
}
