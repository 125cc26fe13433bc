/*
 * Supplies the same EngineSpec on every invocation, ignoring the id.
 */
package unnamed

class SpecLambda(private val spec: EngineSpec, id: Int) : () -> EngineSpec {
    override fun invoke(): EngineSpec = spec
}
