package unnamed

import java.util.concurrent.CopyOnWriteArraySet

/** Listeners told the key of each thumbnail that finished loading. */
object LoaderRegistry {
    @JvmField
    val listeners = CopyOnWriteArraySet<(String) -> Unit>()

    fun loaded(key: String) = listeners.forEach { it(key) }
}
