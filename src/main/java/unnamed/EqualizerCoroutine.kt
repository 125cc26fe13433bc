package unnamed

import kotlinx.coroutines.CoroutineScope

/** One-shot coroutine of a screen; its [Owner] runs the work named by [kind] and gives its result. */
class EqualizerCoroutine<R>(
    private val owner: Owner<R>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Byte,
) : suspend (CoroutineScope) -> R {

    fun interface Owner<R> {
        suspend fun onCoroutine(kind: Int): R
    }

    override suspend fun invoke(scope: CoroutineScope): R = owner.onCoroutine(kind.toInt())
}
