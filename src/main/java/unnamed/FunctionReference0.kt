package unnamed

/** A reference to the no-argument method [name] of [receiver], called by reflection. */
class FunctionReference0(
    arity: Int,
    private val receiver: Any,
    private val owner: Class<*>,
    private val name: String,
    signature: String,
    flags: Int,
    id: Int,
) : () -> Any? {
    override fun invoke(): Any? = owner.getDeclaredMethod(name).also { it.isAccessible = true }.invoke(receiver)
}
