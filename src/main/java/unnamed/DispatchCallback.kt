/*
 * Adapter for a grid of tiles, one per item. Each tile shows the item's icon resource and its
 * label, and the label also serves as the tile's content description. A tap calls the click
 * callback with the item that was bound to that tile. Callers may replace or edit items directly
 * and then call refresh, which redraws every tile.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/** The hub grid: one tile per app, with its icon and name; a tap opens it. */
class DispatchCallback(
    private val context: Context,
    items: List<MainHubUiModel>,
    private val onClick: (MainHubUiModel) -> Unit,
) : RecyclerView.Adapter<DispatchCallback.Tile>() {
    /**
     * A copy made with toMutableList, so edits here leave the caller's list untouched.
     */
    var items: MutableList<MainHubUiModel> = items.toMutableList()
    var columnCount = 0

    class Tile(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.main_hub_app_icon)
        val label: TextView = view.findViewById(R.id.main_hub_app_label)
    }

    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Tile =
        Tile(LayoutInflater.from(context).inflate(R.layout.v2_item_main_hub_app, parent, false))

    override fun onBindViewHolder(holder: Tile, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.key.iconRes)
        holder.label.text = item.label
        holder.itemView.contentDescription = item.label
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
