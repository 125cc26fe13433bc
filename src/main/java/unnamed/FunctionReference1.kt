package unnamed

/** A reference to the one-argument method [name] of [receiver], called by reflection. */
class FunctionReference1(
    arity: Int,
    private val receiver: Any,
    private val owner: Class<*>,
    private val name: String,
    signature: String,
    flags: Int,
    id: Int,
) : (Any?) -> Any? {
    override fun invoke(argument: Any?): Any? =
        owner.declaredMethods.first { it.name == name && it.parameterCount == 1 }
            .also { it.isAccessible = true }
            .invoke(receiver, argument)
}
