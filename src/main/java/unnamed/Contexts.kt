/*
 * Merges two coroutine contexts with plus, so second's elements override first's elements that
 * have equal keys.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

object Contexts {
    fun plus(first: CoroutineContext, second: CoroutineContext): CoroutineContext = first + second
}
