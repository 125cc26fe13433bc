package unnamed

import android.view.View

/** Asks for the window insets once the view is attached. */
class InsetsRequestOnAttach(private val view: View, @Suppress("UNUSED_PARAMETER") flags: Int) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        v.removeOnAttachStateChangeListener(this)
        view.requestApplyInsets()
    }

    override fun onViewDetachedFromWindow(v: View) {}
}
