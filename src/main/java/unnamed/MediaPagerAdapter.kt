/*
 * Pages MediaItems through an AsyncListDiffer that matches items by key. submitList diffs the new
 * list and runs committed once that list is current. boundHolders holds each holder while it is
 * bound: a holder is added on bind, and on recycle it is removed and bound with null.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/**
 * The viewer's pages: a photo to zoom, or a video's poster that shows the player while it plays
 * ([playingKey]). A tap goes to [onTap]; zooming goes to [onZoom] (the pager stops paging).
 */
class MediaPagerAdapter(private val onZoom: BottomControlsOffsetListener, private val onTap: () -> Any?) :
    RecyclerView.Adapter<PageHolderCallback>() {
    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<MediaItem>() {
        override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem) = oldItem.key == newItem.key
        override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem) = oldItem == newItem
    })
    var playingKey: String? = null
    var player: Player? = null
    var playbackStarted = false
    /**
     * Being a set, it keeps one entry when the same holder is bound again, and it keeps insertion
     * order.
     */
    val boundHolders = LinkedHashSet<PageHolderCallback>()

    fun submitList(list: List<MediaItem>, committed: Runnable) = differ.submitList(list, committed)

    override fun getItemCount() = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PageHolderCallback(LayoutInflater.from(parent.context).inflate(R.layout.media_item_viewer_page, parent, false), this, onZoom, onTap)

    override fun onBindViewHolder(holder: PageHolderCallback, position: Int) {
        // Positions index differ.currentList, the same list getItemCount counts, not the list last
        // passed to submitList.
        holder.bind(differ.currentList[position])
        boundHolders.add(holder)
    }

    override fun onViewRecycled(holder: PageHolderCallback) {
        boundHolders.remove(holder)
        holder.bind(null)
    }
}
