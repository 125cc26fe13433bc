package unnamed

import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver

/** Holds a screen's first draw until its wallpaper background is set, at most until [deadline]. */
class WallpaperPreDraw(
    private val view: View,
    private val deadline: Long,
    private val observer: ViewTreeObserver,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        if (view.background == null && SystemClock.uptimeMillis() < deadline) return false
        (if (observer.isAlive) observer else view.viewTreeObserver).removeOnPreDrawListener(this)
        return true
    }
}
