/*
 * On a tap, navigates from the folders fragment's nav controller to the folder-videos destination,
 * passing the album's key as "albumKey".
 */
package unnamed

import androidx.navigation.fragment.NavHostFragment
import com.torlelio.superapp.product.videoplayer.v2.folders.VideoFoldersFragment
import com.torlelio.superapp.shared.media.MediaAlbum

/** A tapped video folder (kind 10) opens its videos. */
class MediaItemClickHandler(private val fragment: VideoFoldersFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : (MediaAlbum) -> Unit {
    override fun invoke(album: MediaAlbum) {
        NavHostFragment.findNavController(fragment)
            .navigate(com.quanoro.tvsearch.R.id.folderVideosFragment, android.os.Bundle().apply { putString("albumKey", album.key) })
    }
}
