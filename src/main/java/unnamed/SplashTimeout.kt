package unnamed

import android.app.Activity
import android.os.SystemClock
import android.view.ViewGroup

/** Keeps the splash until the screen has content, and never past [deadline]. */
class SplashTimeout(private val activity: Activity, private val deadline: Long) : () -> Boolean {
    override fun invoke(): Boolean =
        SystemClock.uptimeMillis() < deadline &&
            activity.findViewById<ViewGroup>(android.R.id.content).childCount == 0
}
