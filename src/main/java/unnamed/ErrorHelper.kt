package unnamed

/** Failures of the app's own view bindings. */
object ErrorHelper {
    @JvmStatic
    fun fail(message: String): Nothing = throw NullPointerException(message)
}
