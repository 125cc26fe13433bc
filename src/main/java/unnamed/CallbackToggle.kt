package unnamed

import androidx.activity.OnBackPressedCallback

/** Enables [callback] while the search it belongs to is open. */
class CallbackToggle(private val callback: OnBackPressedCallback, @Suppress("UNUSED_PARAMETER") kind: Byte) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        callback.isEnabled = expanded
    }
}
