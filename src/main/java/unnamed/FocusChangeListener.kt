package unnamed

import android.view.View
import android.view.ViewTreeObserver

/** Passes window-wide focus moves to [listener]: the old view lost focus, the new one got it. */
class FocusChangeListener(private val listener: View.OnFocusChangeListener) : ViewTreeObserver.OnGlobalFocusChangeListener {
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        oldFocus?.let { listener.onFocusChange(it, false) }
        newFocus?.let { listener.onFocusChange(it, true) }
    }
}
