package unnamed

import android.app.Activity
import android.os.Build
import android.view.WindowManager

/** Navigation icon of the device care toolbar; the companion applies the window policies of its lock. */
sealed class TopBarMode(override val resId: Int) : ToolbarState.Icon {
    companion object {
        /** Screenshots are blocked and the content is hidden in the recents preview. */
        @JvmStatic
        fun applyWindowPolicy(activity: Activity) =
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        /** The recents list keeps no snapshot of the screen (Android 13+). */
        @JvmStatic
        fun applyDisplayPolicy(activity: Activity) {
            if (Build.VERSION.SDK_INT >= 33) activity.setRecentsScreenshotEnabled(false)
        }
    }
}
