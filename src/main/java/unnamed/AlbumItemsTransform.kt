package unnamed

import kotlin.coroutines.Continuation

/** The items of folder [albumKey] in the list's order (a [MediaSort]); takes the list and the order either way round (kind 1). */
class AlbumItemsTransform(private val albumKey: String, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?, @Suppress("UNUSED_PARAMETER") kind: Int) :
    suspend (Any?, Any?) -> List<MediaItem> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(first: Any?, second: Any?): List<MediaItem> {
        val items = (if (first is List<*>) first else second) as List<MediaItem>
        val sort = (if (first is List<*>) second else first) as MediaSort
        return items.filter { it.bucketId == albumKey }.sortedWith(sort.comparator)
    }
}
