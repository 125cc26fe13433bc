package unnamed

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** The system bars of a full-screen media page follow its controls: hidden with them, shown again when the page leaves. */
class AutoHideController(activity: Activity, private val scene: View) {
    private val controller = WindowCompat.getInsetsController(activity.window, scene).apply {
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    fun setVisible(visible: Boolean) {
        if (visible) controller.show(WindowInsetsCompat.Type.systemBars()) else controller.hide(WindowInsetsCompat.Type.systemBars())
    }

    fun resume(visible: Boolean) = setVisible(visible)

    fun pause() = setVisible(true)

    fun notifyHostResumed(visible: Boolean) = resume(visible)

    fun onOverlayVisibilityChanged(visible: Boolean) = setVisible(visible)

    fun cancel() = pause()
}
