package unnamed

import kotlinx.coroutines.flow.StateFlow

/** The audio session the sound effects follow outside global mode. */
object StateProvider {
    @JvmStatic
    fun get(): StateFlow<Int> = AudioSessionMonitor.session
}
