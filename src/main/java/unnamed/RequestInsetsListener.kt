package unnamed

import android.view.View

/** Requests insets for [view] after the first layout of the view it listens to. */
class RequestInsetsListener(private val view: View, private val kind: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        v.removeOnLayoutChangeListener(this)
        view.requestApplyInsets()
    }
}
