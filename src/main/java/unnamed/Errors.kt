package unnamed

/** Throw helpers: missing views fail as in generated view bindings, a missing runtime as a state error. */
object Errors {
    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun illegalState(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun failRequired(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun missingView(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun nullPointer(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun raise(message: String): Nothing = throw NullPointerException(message)
}
