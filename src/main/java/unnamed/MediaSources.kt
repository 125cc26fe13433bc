package unnamed

import android.net.Uri
import androidx.media3.common.MediaItem as PlayerItem

/** Player items of media uris; the uri is the item's id. */
object MediaSources {
    @JvmStatic
    fun fromUri(uri: Uri, title: String? = null): PlayerItem = PlayerItem.Builder().setUri(uri).setMediaId(uri.toString())
        .setMediaMetadata(androidx.media3.common.MediaMetadata.Builder().setTitle(title).build()).build()
}
