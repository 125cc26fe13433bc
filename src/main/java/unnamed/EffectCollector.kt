package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Collecting coroutine of a screen (e.g. settings or equalizer state it follows while shown). The
 * [Owner] among the given objects runs the collection named by [kind] with the other argument.
 */
class EffectCollector private constructor(
    private val kind: Byte,
    private val owner: Owner,
    private val argument: Any?,
) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNUSED_PARAMETER")
    constructor(owner: Owner, continuation: Any?, kind: Byte) : this(kind, owner, null)

    @Suppress("UNUSED_PARAMETER")
    constructor(first: Any, second: Any?, continuation: Any?, kind: Byte) : this(
        kind,
        first as? Owner ?: second as? Owner ?: throw IllegalArgumentException("EffectCollector needs an Owner"),
        if (first is Owner) second else first,
    )

    fun interface Owner {
        suspend fun onCollect(kind: Int, argument: Any?)
    }

    override suspend fun invoke(scope: CoroutineScope) {
        owner.onCollect(kind.toInt(), argument)
    }
}
