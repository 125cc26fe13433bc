package unnamed

/** Lets one warm-up pass through per interval; [lastRun] null means none has run yet. */
class ScheduleGate(private var lastRun: Long?) {
    @Synchronized
    fun tryAcquire(): Boolean {
        val now = System.currentTimeMillis()
        val last = lastRun
        if (last != null && now - last < INTERVAL_MS) return false
        lastRun = now
        return true
    }

    companion object {
        const val INTERVAL_MS = 60_000L
    }
}
