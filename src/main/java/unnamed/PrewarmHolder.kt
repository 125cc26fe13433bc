package unnamed

import java.util.concurrent.atomic.AtomicReference

/** Set while the process was only started to prewarm the app; background work then stays idle. */
object PrewarmHolder {
    @JvmField
    val prewarmed = AtomicReference<Any?>(null)
}
