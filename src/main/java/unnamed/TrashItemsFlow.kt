package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The items in the trash, newest first (kind 4). */
class TrashItemsFlow(states: Flow<TrashState>, @Suppress("UNUSED_PARAMETER") kind: Int) :
    Flow<List<MediaItem>> by states.map({ state -> state.items.sortedWith(MediaSort.NEWEST.comparator) })
