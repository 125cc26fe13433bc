package unnamed

import android.app.Activity
import android.view.ViewTreeObserver

/** The splash of a launcher screen: its first frames are held back while a condition holds. */
class SplashHandle(private val activity: Activity) {
    fun install() {
        activity.window.setBackgroundDrawableResource(android.R.color.black)
    }

    fun setKeepOnScreenCondition(condition: () -> Boolean) {
        val content = activity.findViewById<android.view.View>(android.R.id.content)
        content.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (condition()) return false
                content.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }
}
