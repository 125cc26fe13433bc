package unnamed

import kotlinx.coroutines.CoroutineScope

/** Loading coroutine of a screen (its list or saved state); the [Owner] loads what [kind] names. */
class RefreshBookmarksAction private constructor(
    private val kind: Byte,
    private val owner: Owner,
    private val argument: Any?,
) : suspend (CoroutineScope) -> Unit {

    constructor(owner: Owner) : this(0, owner, null)

    @Suppress("UNUSED_PARAMETER")
    constructor(owner: Owner, continuation: Any?, kind: Byte) : this(kind, owner, null)

    @Suppress("UNUSED_PARAMETER")
    constructor(owner: Owner, argument: Any?, continuation: Any?, kind: Byte) : this(kind, owner, argument)

    fun interface Owner {
        suspend fun onRefresh(kind: Int, argument: Any?)
    }

    override suspend fun invoke(scope: CoroutineScope) {
        owner.onRefresh(kind.toInt(), argument)
    }
}
