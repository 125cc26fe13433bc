/*
 * A ListAdapter of MediaItem cells, diffed by key and by equality. Each bind sets the cell's
 * description to the file name, shows the duration label only for videos, loads the thumbnail at
 * the cell min-width dimension and rewires both listeners to the bound item.
 */
package unnamed

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.media.MediaThumbnails

/**
 * Cells of photos and videos (a video shows its length); a tap goes to [callback], a long press to
 * [onLongClick]. Cells are [itemHeightPx] high in a row, square in a grid (0).
 */
class MediaSectionAdapter(
    private val itemHeightPx: Int = 0,
    private val callback: (MediaItem) -> Unit,
    private val onLongClick: ((MediaItem) -> Unit)? = null,
) : ListAdapter<MediaItem, MediaSectionAdapter.Holder>(DIFF) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.media_cell_image)
        val duration: TextView = view.findViewById(R.id.media_cell_duration)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.media_item_cell, parent, false)
        // A positive itemHeightPx sets both width and height, making each cell a square of that
        // size; 0 keeps the layout's own size.
        if (itemHeightPx > 0) view.layoutParams = view.layoutParams.apply { width = itemHeightPx; height = itemHeightPx }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.itemView.contentDescription = item.displayName
        holder.duration.visibility = if (item.isVideo()) View.VISIBLE else View.GONE
        // The text is set even when the label is hidden. The division truncates, so 90999 ms gives
        // 90 seconds, shown as 01:30.
        holder.duration.text = DateUtils.formatElapsedTime(item.durationMillis / 1000)
        MediaThumbnails.load(holder.image, item, holder.itemView.resources.getDimensionPixelSize(R.dimen.media_cell_min_width))
        holder.itemView.setOnClickListener { callback(item) }
        // The press is consumed whenever a long-click callback exists, and never otherwise.
        holder.itemView.setOnLongClickListener { onLongClick?.invoke(item); onLongClick != null }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<MediaItem>() {
            override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem) = oldItem.key == newItem.key
            override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem) = oldItem == newItem
        }
    }
}
