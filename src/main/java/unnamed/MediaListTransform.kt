package unnamed

import kotlin.coroutines.Continuation

/** A list of items in the grids' order (a [MediaSort]) (kinds 10 photos, 11 videos). */
class MediaListTransform(@Suppress("UNUSED_PARAMETER") mask: Int, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?, @Suppress("UNUSED_PARAMETER") kind: Int) :
    suspend (Any?, List<MediaItem>) -> List<MediaItem> {
    override suspend fun invoke(sort: Any?, items: List<MediaItem>): List<MediaItem> = items.sortedWith((sort as MediaSort).comparator)
}
