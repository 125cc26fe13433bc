/*
 * Two Java-callable helpers, both returning the lifecycle's coroutineScope, so either name gives
 * the same scope.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.CoroutineScope

object LifecycleScopes {
    @JvmStatic
    fun scopeOf(lifecycle: Lifecycle): CoroutineScope = lifecycle.coroutineScope

    @JvmStatic
    fun of(lifecycle: Lifecycle): CoroutineScope = lifecycle.coroutineScope
}
