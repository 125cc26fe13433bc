/*
 * Throw helpers, static for Java callers: each returns Nothing, so a call can end an expression,
 * and all throw IllegalStateException except throwMissing, which throws NullPointerException.
 */
package unnamed

object PreconditionHelper {
    @JvmStatic
    fun fail(): Nothing = throw IllegalStateException("Unexpected state")

    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun throwRequired(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun throwUnavailable(message: String): Nothing = throw IllegalStateException(message)

    /** A missing view (or binding root), reported as view binding does. */
    @JvmStatic
    fun throwMissing(message: String): Nothing = throw NullPointerException(message)
}
