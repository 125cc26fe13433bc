package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** Publishes a value to a screen's state flow. */
object StateUpdates {
    @JvmStatic
    fun <T> publish(value: T, flow: MutableStateFlow<T>, @Suppress("UNUSED_PARAMETER") extra: Any?) {
        flow.value = value
    }
}
