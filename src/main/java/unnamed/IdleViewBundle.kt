package unnamed

/** The platform's resource while nothing is open: closing it does nothing. */
object IdleViewBundle : AutoCloseable {
    override fun close() = Unit
}
