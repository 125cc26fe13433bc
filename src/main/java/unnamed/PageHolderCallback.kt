package unnamed

import android.view.View
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.media.MediaThumbnails
import com.torlelio.superapp.shared.ui.v2.media.ZoomImageView

/** A page of the viewer: the zoomable picture, and the player view while its video plays. */
class PageHolderCallback(
    view: View,
    private val adapter: MediaPagerAdapter,
    onZoom: BottomControlsOffsetListener,
    onTap: () -> Any?,
) : RecyclerView.ViewHolder(view) {
    private val image: ZoomImageView = view.findViewById(R.id.viewer_page_image)
    private val playerView: PlayerView = view.findViewById(R.id.viewer_page_player)
    private var item: MediaItem? = null

    init {
        image.setOnZoomChanged(onZoom)
        image.setOnSingleTap { onTap() }
        playerView.setOnClickListener { onTap() }
    }

    fun bind(item: MediaItem?) {
        this.item = item
        if (item == null) {
            image.setImageDrawable(null)
        } else {
            image.contentDescription = item.displayName
            // Videos can't be zoomed: their picture is the poster.
            image.setZoomEnabled(!item.isVideo())
            MediaThumbnails.load(image, item, PAGE_SIZE)
        }
        updatePlayback()
    }

    /** Shows the player on the page of the playing item only. */
    fun updatePlayback() {
        val playing = item != null && item?.key == adapter.playingKey && adapter.player != null
        playerView.player = if (playing) adapter.player else null
        playerView.visibility = if (playing) View.VISIBLE else View.GONE
    }

    private companion object {
        const val PAGE_SIZE = 2048
    }
}
