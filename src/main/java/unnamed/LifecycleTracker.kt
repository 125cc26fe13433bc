package unnamed

/** Tells listeners that a screen of the app was resumed. */
object LifecycleTracker {
    private val listeners = mutableListOf<() -> Unit>()

    @JvmStatic
    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    @JvmStatic
    fun notifyResumed() {
        listeners.toList().forEach { it() }
    }
}
