package unnamed

/** Lazy initializers; 21 makes the app-functions client. */
class ValueFactory(private val id: Int) : () -> Any {
    override fun invoke(): Any = when (id) {
        21 -> NextFunctionClient()
        else -> throw IllegalArgumentException("Unknown value $id")
    }
}
