/*
 * Holds the immediate main dispatcher, created only on first access.
 */
package unnamed

import kotlinx.coroutines.Dispatchers

object DispatcherProviders {
    val dispatcher: Lazy<Any> = lazy { Dispatchers.Main.immediate }
}
