package unnamed

import android.content.ComponentCallbacks2
import android.content.res.Configuration

/** Passes the system's trim and low-memory signals to the pressure monitor. */
class MonitorComponentCallbacks(private val monitor: PressureMonitor) : ComponentCallbacks2 {
    override fun onTrimMemory(level: Int) {
        monitor.notifyPressure(PressureMonitor.pressureForTrimLevel(level))
    }

    override fun onLowMemory() {
        monitor.notifyPressure(PressureMonitor.CRITICAL)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {}
}
