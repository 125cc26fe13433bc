package unnamed

/** A hook with nothing to supply: it returns Unit. */
class ConstantLambda(id: Int) : () -> Unit {
    override fun invoke() = Unit
}
