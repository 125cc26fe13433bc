/*
 * Binds MediaAlbum tiles through a ListAdapter. DIFF matches albums by key and redraws a tile when
 * any field differs. Each bind sets the title, count and cover and rewires both listeners to that
 * album, and a positive minWidthPx fixes the width of every inflated tile.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.media.MediaAlbum
import com.torlelio.superapp.shared.media.MediaThumbnails

/**
 * Album and folder tiles: the cover, the title and the count. A tap goes to [callback], a long
 * press to [onLongClick]; tiles in a row are [minWidthPx] wide (0: the grid's column).
 */
class MediaGridAdapter(
    private val callback: (MediaAlbum) -> Any?,
    private val onLongClick: ((MediaAlbum) -> Any?)? = null,
    private val minWidthPx: Int = 0,
) : ListAdapter<MediaAlbum, MediaGridAdapter.Holder>(DIFF) {
    /** [defaults]: the arguments left at their defaults (4: the width). */
    constructor(callback: (MediaAlbum) -> Any?, onLongClick: ((MediaAlbum) -> Any?)?, minWidthPx: Int, @Suppress("UNUSED_PARAMETER") defaults: Int) :
        this(callback, onLongClick, minWidthPx)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.media_album_cover)
        val title: TextView = view.findViewById(R.id.media_album_title)
        val count: TextView = view.findViewById(R.id.media_album_count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.media_item_album, parent, false)
        // The width is set only when positive; 0 or a negative value keeps the layout's own width.
        if (minWidthPx > 0) view.layoutParams = view.layoutParams.apply { width = minWidthPx }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val album = getItem(position)
        holder.title.text = album.title
        holder.count.text = album.count.toString()
        val cover = album.cover
        // Thumbnails are requested at the album min-width dimension whatever minWidthPx is.
        // Without a cover the image is cleared, so a recycled tile does not keep the previous
        // album's picture.
        if (cover != null) MediaThumbnails.load(holder.cover, cover, holder.itemView.resources.getDimensionPixelSize(R.dimen.media_album_min_width))
        else holder.cover.setImageDrawable(null)
        holder.itemView.setOnClickListener { callback(album) }
        // The long press is consumed only when the callback returns exactly true. With no
        // callback, or any other result, this returns false.
        holder.itemView.setOnLongClickListener { onLongClick?.invoke(album) == true }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<MediaAlbum>() {
            // Two albums are the same item when their keys match; contents compare with equals, so
            // any changed field rebinds the tile.
            override fun areItemsTheSame(oldItem: MediaAlbum, newItem: MediaAlbum) = oldItem.key == newItem.key
            override fun areContentsTheSame(oldItem: MediaAlbum, newItem: MediaAlbum) = oldItem == newItem
        }
    }
}
