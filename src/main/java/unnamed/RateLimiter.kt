package unnamed

import android.os.SystemClock

/** Allows at most [permits] acquisitions in any [windowMillis] span. */
class RateLimiter(private val permits: Int, private val windowMillis: Long = 60_000L) {
    private val times = ArrayDeque<Long>()

    @Synchronized
    fun tryAcquire(): Boolean {
        val now = SystemClock.elapsedRealtime()
        while (times.isNotEmpty() && now - times.first() >= windowMillis) times.removeFirst()
        if (times.size >= permits) return false
        times.addLast(now)
        return true
    }
}
