package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Tells a page when it leaves the screen ([onHidden]) and when it comes back to it ([onShown]);
 * with [skipFirst] the first showing, which the page handles itself, is not reported.
 */
class VisibilityController(
    fragment: Fragment,
    skipFirst: Boolean,
    private val onHidden: () -> Unit,
    private val onShown: () -> Unit,
) {
    private var pending = skipFirst

    init {
        fragment.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> if (pending) pending = false else onShown()
                    Lifecycle.Event.ON_STOP -> onHidden()
                    else -> {}
                }
            },
        )
    }
}
