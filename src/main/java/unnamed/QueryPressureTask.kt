package unnamed

/** One query of the current memory pressure. */
class QueryPressureTask(private val monitor: PressureMonitor) : Runnable {
    override fun run() {
        monitor.queryCurrentPressure()
    }
}
