package unnamed

import android.view.View

/** Moves focus to [target], then runs [onFocused] if focus landed there. */
class FocusRunnable(private val target: View, private val onFocused: (() -> Unit)?) : Runnable {
    private var restore: (() -> Unit)? = null

    /** Puts a browser tab's focus back with [restorer] instead. */
    constructor(restorer: TvFocusRestorer, root: View, @Suppress("UNUSED_PARAMETER") kind: Int) : this(root, null) {
        restore = { restorer.restore(root) }
    }

    override fun run() {
        restore?.let { return it() }
        if (target.requestFocus()) onFocused?.invoke()
    }
}
