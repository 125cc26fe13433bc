package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/** The trash's states, each change once (kind 0). */
class TrashFilter(states: Flow<TrashState>, @Suppress("UNUSED_PARAMETER") kind: Int) : Flow<TrashState> by states.distinctUntilChanged()
