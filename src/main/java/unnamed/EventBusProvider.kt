package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow

/** Event streams the sound sheets can post to. */
object EventBusProvider {
    @JvmStatic
    fun create(): MutableSharedFlow<Any> = MutableSharedFlow(extraBufferCapacity = 8)
}
