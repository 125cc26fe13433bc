package unnamed

import android.view.View

/** Requests insets for [view] once it is attached, then stops listening. */
class AttachInsetsRequester(private val view: View, private val kind: Int) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        v.removeOnAttachStateChangeListener(this)
        view.requestApplyInsets()
    }

    override fun onViewDetachedFromWindow(v: View) = Unit
}
