package unnamed

/** A reference to a one-argument method [name] of [receiver] (as a function value). */
class BoundMethodReference(
    @Suppress("UNUSED_PARAMETER") arity: Int,
    private val receiver: Any,
    private val owner: Class<*>,
    private val name: String,
    @Suppress("UNUSED_PARAMETER") signature: String,
    @Suppress("UNUSED_PARAMETER") flags: Int,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (String) -> Any? {
    override fun invoke(argument: String): Any? = owner.getMethod(name, String::class.java).invoke(receiver, argument)
}
