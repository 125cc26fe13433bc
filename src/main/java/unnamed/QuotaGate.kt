package unnamed

import kotlinx.coroutines.sync.Semaphore

/** Bounds how many metered runs may be in flight at once. */
class QuotaGate(val limits: ConcurrencyLimits) {
    val permits = Semaphore(limits.total)
}
