package unnamed

/** A value made on first use (on the calling thread, no locking). */
class LazyValue<T>(initializer: () -> T) : Lazy<T> {
    private var initializer: (() -> T)? = initializer
    private var stored: Any? = null

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            initializer?.let {
                stored = it()
                initializer = null
            }
            return stored as T
        }

    override fun isInitialized(): Boolean = initializer == null
}
