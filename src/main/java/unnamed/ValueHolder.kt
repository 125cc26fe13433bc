package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** A value that can be set and watched ([flow]). */
class ValueHolder(initial: Any? = null) {
    val flow = MutableStateFlow(initial)

    var value: Any?
        get() = flow.value
        set(value) {
            flow.value = value
        }

    var y: Any?
        get() = value
        set(value) {
            this.value = value
        }

    fun update(value: Any?) {
        this.value = value
    }
}
