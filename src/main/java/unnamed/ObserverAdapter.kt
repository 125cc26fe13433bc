package unnamed

import androidx.lifecycle.Observer

/** Hands each observed value to [action]. */
class ObserverAdapter(private val action: (Any?) -> Unit, @Suppress("UNUSED_PARAMETER") flags: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) = action(value)
}
