package unnamed

/** Throw helpers of hand-made view bindings. */
object ErrorUtils {
    /** A required view is missing from an inflated layout. */
    @JvmStatic
    fun throwNullPointer(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun fail(message: String): Nothing = throw NullPointerException(message)
}
