/*
 * Adds the pre-draw listener to the observer of whichever window the view joins, and records that
 * observer on the fragment. On detach it takes the listener off again.
 */
package unnamed

import android.view.View
import android.view.ViewTreeObserver
import com.torlelio.superapp.product.filemanager.v2.storage.StorageFragment

/** Keeps the storage list's pre-draw listener on the tree of the window the list is attached to. */
class AttachListener(
    private val fragment: StorageFragment,
    private val listener: ViewTreeObserver.OnPreDrawListener,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        val observer = view.viewTreeObserver
        // Already added to this observer, so adding again would run the listener twice per frame.
        if (fragment.observedViewTreeObserver === observer) return
        observer.addOnPreDrawListener(listener)
        fragment.observedViewTreeObserver = observer
    }

    override fun onViewDetachedFromWindow(view: View) {
        // A dead observer throws on removal, so only a live one is asked to remove the listener.
        fragment.observedViewTreeObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(listener)
        fragment.observedViewTreeObserver = null
    }
}
