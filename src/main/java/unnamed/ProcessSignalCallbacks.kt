/*
 * Each memory callback is turned into a PressureLevel and published through the shared
 * ProcessSignals instance, which stores the level and passes the signal on; a low-memory call
 * counts as critical.
 */
package unnamed

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.torlelio.os.governor.resource.ResourceSignal
import java.util.concurrent.atomic.AtomicBoolean

/** Turns the application's memory callbacks into memory pressure signals. */
class ProcessSignalCallbacks(val flags: FlagSource) : ComponentCallbacks2 {
    val registered = AtomicBoolean()

    override fun onTrimMemory(level: Int) {
        // Branches run from most to least severe because a level past a higher threshold also
        // passes the lower ones: MODERATE (60) also meets "≥ BACKGROUND" but stops at HIGH,
        // BACKGROUND (40) gives MEDIUM, UI_HIDDEN (20) gives CONTROLLED.
        val pressure = when {
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL || level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> PressureLevel.CRITICAL
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW || level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE -> PressureLevel.HIGH
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE || level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> PressureLevel.MEDIUM
            else -> PressureLevel.CONTROLLED
        }
        ProcessSignals.instance.publish(ResourceSignal.MemoryPressureChanged(pressure))
    }

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {
        ProcessSignals.instance.publish(ResourceSignal.MemoryPressureChanged(PressureLevel.CRITICAL))
    }

    override fun onConfigurationChanged(newConfig: Configuration) = Unit
}
