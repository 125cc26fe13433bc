package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** The latest values of two flows, through [transform]. */
class FlowCombiner<A, B, R>(first: Flow<A>, second: Flow<B>, transform: suspend (A, B) -> R, @Suppress("UNUSED_PARAMETER") kind: Int) :
    Flow<R> by combine(first, second, transform)
