/*
 * Backs one row layout with two kinds of data. Browser history items are set whole through
 * setItems; device-care entries go through submitItems and are diffed with the given ItemCallback.
 * The constructor fixes the mode, and onBindViewHolder picks each row's look from the item's
 * runtime type.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/**
 * Rows of a history list (layout v2_item_quicksearch_link). Browser history: title and address, a
 * click opens the page and the end button removes it. Device-care history: the [Entry] texts of
 * each result, told apart by the given diff rules.
 */
class HistoryAdapter private constructor(
    private val onItemClick: ((HistoryItem) -> Unit)?,
    private val onPrimaryEndClick: ((HistoryItem) -> Unit)?,
    private val diff: DiffUtil.ItemCallback<Any>?,
) : RecyclerView.Adapter<HistoryAdapter.Holder>() {

    /** A device-care history row: its title and detail text. */
    interface Entry {
        val title: CharSequence
        val detail: CharSequence?
    }

    constructor(
        context: Context,
        onItemClick: (HistoryItem) -> Unit,
        onPrimaryEndClick: (HistoryItem) -> Unit,
        dataSource: HistoryDataSource?,
        isSearchList: Boolean,
    ) : this(onItemClick, onPrimaryEndClick, null)

    @Suppress("UNCHECKED_CAST")
    constructor(diff: DiffUtil.ItemCallback<*>) : this(null, null, diff as DiffUtil.ItemCallback<Any>)

    /**
     * The shown list; setItems and submitItems each replace it with a fresh copy, so later changes
     * to the caller's list do not reach the rows.
     */
    private var items: List<Any> = emptyList()

    /** Shows the browser history [entries]. */
    fun setItems(entries: List<HistoryItem>, @Suppress("UNUSED_PARAMETER") queryBlank: Boolean) {
        items = entries.toList()
        notifyDataSetChanged()
    }

    /** Shows the device-care results, updating only the rows that changed. */
    fun submitItems(entries: List<Any>, @Suppress("UNUSED_PARAMETER") decoration: Any?) {
        // The old list is captured before items is replaced, because the diff compares the two
        // snapshots.
        val old = items
        val new = entries.toList()
        items = new
        val rules = diff
        // Without diff rules, as with the browser constructor, every row is redrawn.
        if (rules == null) {
            notifyDataSetChanged()
            return
        }
        // Positions index into both snapshots and are judged by the caller's rules, so an entry
        // whose contents changed is rebound in place while unchanged rows stay.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) = rules.areItemsTheSame(old[o], new[n])
            override fun areContentsTheSame(o: Int, n: Int) = rules.areContentsTheSame(old[o], new[n])
        }).dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.v2_item_quicksearch_link, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val item = items[position]) {
            is HistoryItem -> {
                // A page with a blank title shows its address on both lines.
                holder.title.text = item.title.ifBlank { item.url }
                holder.detail.text = item.url
                holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
                // The end button shows only when a remove callback was given, which the browser
                // constructor always supplies.
                holder.end.visibility = if (onPrimaryEndClick != null) View.VISIBLE else View.GONE
                holder.end.setText(R.string.history_entry_remove)
                holder.end.setOnClickListener { onPrimaryEndClick?.invoke(item) }
            }
            is Entry -> {
                holder.title.text = item.title
                holder.detail.text = item.detail
                holder.detail.visibility = if (item.detail.isNullOrEmpty()) View.GONE else View.VISIBLE
                // The end button and click listener are cleared because holders are reused across
                // item kinds.
                holder.end.visibility = View.GONE
                holder.itemView.setOnClickListener(null)
            }
            else -> {
                // Any other item shows only its toString text.
                holder.title.text = item.toString()
                holder.detail.visibility = View.GONE
                holder.end.visibility = View.GONE
            }
        }
    }

    /**
     * Finds the row's three views once per holder rather than on every bind.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.link_title)
        val detail: TextView = view.findViewById(R.id.link_url)
        val end: TextView = view.findViewById(R.id.link_more)
    }
}
