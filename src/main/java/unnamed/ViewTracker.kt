package unnamed

import java.util.concurrent.atomic.AtomicInteger

/** How many tab list views exist now. */
object ViewTracker {
    @JvmField
    val counter = AtomicInteger()
}
