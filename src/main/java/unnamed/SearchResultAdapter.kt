/*
 * Binds each settings match to a title and an optional summary. Rows are matched by key and
 * category, and redrawn when equals reports a change.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/** Rows of the settings search results; a tap opens the setting. */
class SearchResultAdapter(private val onOpen: (SettingsSearchItem) -> Unit) :
    ListAdapter<SettingsSearchItem, SearchResultAdapter.Holder>(Diff) {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The row layout must contain the platform title and summary ids.
         */
        val title: TextView = view.findViewById(android.R.id.title)
        val summary: TextView = view.findViewById(android.R.id.summary)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.settings_search_result_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        holder.summary.text = item.summary
        // A null or blank summary hides its line instead of leaving an empty gap.
        holder.summary.visibility = if (item.summary.isNullOrBlank()) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { onOpen(item) }
    }

    private object Diff : DiffUtil.ItemCallback<SettingsSearchItem>() {
        /**
         * The same key under two categories counts as two different rows.
         */
        override fun areItemsTheSame(oldItem: SettingsSearchItem, newItem: SettingsSearchItem) =
            oldItem.key == newItem.key && oldItem.category == newItem.category

        override fun areContentsTheSame(oldItem: SettingsSearchItem, newItem: SettingsSearchItem) = oldItem == newItem
    }
}
