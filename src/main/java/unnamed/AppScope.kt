/*
 * Hands out the runtime's scope once it is set, otherwise one lazily created MainScope kept for
 * the process.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** The app's long-lived coroutine scope. */
object AppScope {
    @JvmField
    val holder = Holder()

    class Holder {
        private val fallback by lazy { MainScope() }

        fun coroutineScope(): CoroutineScope = AppRuntime.scope ?: fallback
    }
}
