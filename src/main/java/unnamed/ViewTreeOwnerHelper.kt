package unnamed

import android.view.View

/** Runs work for a view once it is in a window: at once (posted) when it already is, else on attach. */
object ViewTreeOwnerHelper {
    @JvmStatic
    fun bindOwner(view: View, owner: Runnable) {
        if (view.isAttachedToWindow) {
            view.post(owner)
            return
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(attached: View) {
                attached.removeOnAttachStateChangeListener(this)
                attached.post(owner)
            }

            override fun onViewDetachedFromWindow(detached: View) = Unit
        })
    }

    @JvmStatic
    fun attach(view: View, owner: Runnable) = bindOwner(view, owner)
}
