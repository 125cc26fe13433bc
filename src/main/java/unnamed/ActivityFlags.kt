package unnamed

import android.app.Activity
import android.view.WindowManager

/** Window flags a product screen switches: keeping the screen on while a game session runs. */
object ActivityFlags {
    @JvmStatic
    fun setEnabled(activity: Activity, enabled: Boolean) {
        if (enabled) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
