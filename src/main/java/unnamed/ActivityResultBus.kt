package unnamed

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher

/** Activity results (voice search) shared between the open tabs, registered under a token each. */
object ActivityResultBus {
    private val launchers = LinkedHashMap<Any, ActivityResultLauncher<Any?>>()
    private val listeners = LinkedHashMap<Any, (ActivityResult) -> Unit>()

    @JvmStatic
    fun registerLauncher(token: Any, launcher: ActivityResultLauncher<Any?>) {
        launchers[token] = launcher
    }

    @JvmStatic
    fun registerListener(token: Any, listener: (ActivityResult) -> Unit) {
        listeners[token] = listener
    }

    @JvmStatic
    fun unregister(token: Any) {
        launchers.remove(token)
        listeners.remove(token)
    }

    /** The launcher of the most recently resumed tab. */
    @JvmStatic
    fun launcher(): ActivityResultLauncher<Any?>? = launchers.values.lastOrNull()

    @JvmStatic
    fun dispatch(result: ActivityResult) = listeners.values.lastOrNull()?.invoke(result)
}
