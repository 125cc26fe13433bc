package unnamed

import androidx.activity.result.ActivityResultLauncher

/** Result launchers that browser screens lend to their web content while shown, keyed by their owner. */
object ResultRegistry {
    private val launchers = LinkedHashMap<Any, ActivityResultLauncher<*>>()

    @JvmStatic
    fun register(key: Any, launcher: ActivityResultLauncher<*>) {
        synchronized(launchers) { launchers[key] = launcher }
    }

    @JvmStatic
    fun unregister(key: Any) {
        synchronized(launchers) { launchers.remove(key) }
    }
}
