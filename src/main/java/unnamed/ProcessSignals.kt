/*
 * Signals pass through the one shared instance; observers sit in a copy-on-write list, so adding
 * or removing one during a publish leaves that loop unchanged.
 */
package unnamed

import com.torlelio.os.governor.resource.ResourceSignal
import java.util.concurrent.CopyOnWriteArrayList

/** Process-wide resource signals: the latest levels, and the observers told of each signal. */
class ProcessSignals {
    val listeners = CopyOnWriteArrayList<ProcessSignalCallbacks>()
    val observers = CopyOnWriteArrayList<(ResourceSignal) -> Unit>()

    @Volatile var memoryPressure = PressureLevel.UNKNOWN
        private set

    @Volatile var lastPulse: JobRequest? = null
    @Volatile var lastPulseAt = 0L

    fun publish(signal: ResourceSignal) {
        // The level is stored before observers run, so an observer reading memoryPressure already
        // sees the new value.
        if (signal is ResourceSignal.MemoryPressureChanged) memoryPressure = signal.level
        observers.forEach { it(signal) }
    }

    companion object {
        val instance = ProcessSignals()
    }
}
