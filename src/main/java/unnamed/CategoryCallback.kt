package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/** Tiles of the file manager's home (categories, storages, tools); a click hands over the tile's position. */
open class CategoryCallback(private val onClick: (Int) -> Unit) : RecyclerView.Adapter<CategoryCallback.Holder>() {
    data class Row(val title: String, val subtitle: String?, val icon: Int)

    var rows: List<Row> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.files_tile_icon)
        val title: TextView = view.findViewById(R.id.files_tile_title)
        val subtitle: TextView = view.findViewById(R.id.files_tile_subtitle)
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.files_item_tile, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.icon.setImageResource(row.icon)
        holder.title.text = row.title
        holder.subtitle.text = row.subtitle
        holder.subtitle.visibility = if (row.subtitle == null) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }
}
