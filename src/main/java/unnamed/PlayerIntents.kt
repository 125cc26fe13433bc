/*
 * Builds a view intent aimed at the app's video player. The intent carries the start item's Uri
 * and type as data and passes the video-only list as a parcelable playlist extra.
 */
package unnamed

import android.content.Context
import android.content.Intent
import java.util.ArrayList

/** The intent that plays a video of a list in the app's video player. */
object PlayerIntents {
    const val EXTRA_PLAYLIST = "media_playlist"
    private const val PLAYER = "com.torlelio.superapp.product.videoplayer.v2.VideoPlayerActivity"

    @JvmStatic
    fun create(context: Context, items: List<MediaItem>, item: MediaItem?): Intent {
        // The playlist extra holds only items whose isVideo() is true.
        val videos = items.filter { it.isVideo() }
        val start = item ?: videos.firstOrNull()
        // The player class is addressed by name, so the intent goes to that activity only.
        return Intent(Intent.ACTION_VIEW).setClassName(context, PLAYER)
            .setDataAndType(start?.uri, start?.mimeType ?: "video/*")
            .putParcelableArrayListExtra(EXTRA_PLAYLIST, ArrayList(videos))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
