/*
 * Shows past queries from the list it is given and changes that same list in place. A tap passes
 * the row's query, and the cross passes the query and its current position.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/** Past searches under the search field: a tap searches again, the cross deletes one. */
class SearchHistoryAdapter(
    private val items: MutableList<String>,
    private val onDelete: ((String, Int) -> Unit)? = null,
    private val onClick: (String) -> Unit,
) : RecyclerView.Adapter<SearchHistoryAdapter.Row>() {

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val query: TextView = view.findViewById(R.id.search_history_query)
        val delete: View = view.findViewById(R.id.search_history_delete)
    }

    /**
     * Positions out of range return false; no notify is sent, so the RecyclerView must be told
     * separately.
     */
    fun removeAt(position: Int): Boolean {
        if (position !in items.indices) return false
        items.removeAt(position)
        return true
    }

    fun updateData(queries: List<String>) {
        items.clear()
        items.addAll(queries)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.v2_item_search_history, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val query = items[position]
        holder.query.text = query
        holder.itemView.setOnClickListener { onClick(query) }
        // The position is read at tap time and can be -1 (NO_POSITION) while the row is being
        // removed.
        holder.delete.setOnClickListener { onDelete?.invoke(query, holder.bindingAdapterPosition) }
    }
}
