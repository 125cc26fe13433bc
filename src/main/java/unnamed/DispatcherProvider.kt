package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Where settings work runs: reads off the main thread, view updates on it. */
object DispatcherProvider {
    val background: CoroutineDispatcher get() = Dispatchers.IO
    val ui: CoroutineDispatcher get() = Dispatchers.Main
}
