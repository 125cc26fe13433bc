package unnamed

/** Throw helpers of screens: a missing view or a required value that was null. */
object Failures {
    @JvmStatic
    fun raise(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun raiseMissingView(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun raiseNullValue(message: String): Nothing = throw IllegalStateException(message)
}
