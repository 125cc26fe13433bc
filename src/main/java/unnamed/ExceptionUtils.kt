/*
 * Throws a NullPointerException with the given message and never returns.
 */
package unnamed

object ExceptionUtils {
    @JvmStatic
    fun throwNullPointer(message: String): Nothing = throw NullPointerException(message)
}
