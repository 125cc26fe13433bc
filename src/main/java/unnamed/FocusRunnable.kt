package unnamed

import android.view.View

/** Moves focus to [target], then runs [onFocused] if focus landed there. */
class FocusRunnable(private val target: View, private val onFocused: (() -> Unit)?) : Runnable {
    override fun run() {
        if (target.requestFocus()) onFocused?.invoke()
    }
}
