package unnamed

import com.torlelio.superapp.shared.media.MediaAlbum
import kotlin.coroutines.Continuation

/** The items of album [albumKey]: a virtual album's, else those of the folder with that key (kind 0). */
class AlbumKeyFilter(private val albumKey: String, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?, @Suppress("UNUSED_PARAMETER") kind: Int) :
    suspend (List<MediaItem>, List<MediaAlbum>) -> List<MediaItem> {
    override suspend fun invoke(items: List<MediaItem>, virtualAlbums: List<MediaAlbum>): List<MediaItem> =
        virtualAlbums.firstOrNull { it.key == albumKey }?.items ?: items.filter { it.bucketId == albumKey }
}
