/*
 * Names the coroutine dispatchers the app uses. background, computation, c and DEFAULT all resolve
 * to Dispatchers.Default, while io and main map to their standard counterparts.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Where the app's coroutines run. */
object AppDispatchers {
    @JvmField val background: CoroutineDispatcher = Dispatchers.Default
    @JvmField val computation: CoroutineDispatcher = Dispatchers.Default
    @JvmField val io: CoroutineDispatcher = Dispatchers.IO
    @JvmField val main: CoroutineDispatcher = Dispatchers.Main
    @JvmField val c: CoroutineDispatcher = background
    @JvmField val DEFAULT: CoroutineDispatcher = background
}
