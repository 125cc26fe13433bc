package unnamed

import android.view.View
import android.view.ViewTreeObserver

/** Runs an action once, just before [view] is next drawn (its size is known by then). */
object PreDrawActions {
    @JvmStatic
    fun add(view: View, action: Runnable) {
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (view.viewTreeObserver.isAlive) view.viewTreeObserver.removeOnPreDrawListener(this)
                action.run()
                return true
            }
        })
    }
}
