package unnamed

import android.app.Activity
import android.view.View
import android.view.WindowManager

/** The content view of a screen, and the keep-screen-on state of a screen's window. */
class ScreenState(val root: View) {
    companion object {
        /** Keeps [activity]'s screen on while [keepOn], else lets it sleep as usual. */
        @JvmStatic
        fun update(activity: Activity, keepOn: Boolean) {
            if (keepOn) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
