/*
 * Shows the tab list through an AsyncListDiffer. The differ compares each new list with the shown
 * one off the main thread, by tab id and full equality, so only changed cards rebind. Each bind
 * sets the title, URL and selected state. It also wires clicks and focus to callbacks that get the
 * card's position when the event fires, not the position it was bound at.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import kotlinx.coroutines.CoroutineScope

/** The open tabs as cards: a click selects one, its close button closes it; focus follows the D-pad. */
class TabListAdapter(
    private val context: Context,
    tabs: List<TabItem>,
    var activeTabId: String?,
    private val onSelect: (Int) -> Unit,
    private val onClose: (Int) -> Unit,
    private val onFocus: (Int) -> Unit,
    @Suppress("UNUSED_PARAMETER") scope: CoroutineScope,
) : RecyclerView.Adapter<TabListAdapter.Holder>() {
    val differ = AsyncListDiffer(this, DIFF)

    init {
        differ.submitList(tabs)
    }

    fun submitList(tabs: List<TabItem>) = differ.submitList(tabs)

    override fun getItemCount() = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.v2_item_quicksearch_tab, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val tab = differ.currentList[position]
        // A tab whose title is blank, such as "  ", shows the normal-tab label instead.
        holder.title.text = tab.title.ifBlank { context.getString(R.string.action_normal_tab) }
        holder.url.text = tab.url
        // Selection compares ids only, so the active card stays marked when its title or URL
        // changes.
        holder.itemView.isSelected = tab.tabId() == activeTabId
        // A card being removed reports NO_POSITION, and its click is then dropped rather than
        // passed on as -1.
        holder.itemView.setOnClickListener { holder.position()?.let(onSelect) }
        holder.close.setOnClickListener { holder.position()?.let(onClose) }
        // Only gaining focus is reported; losing it calls nothing.
        holder.itemView.setOnFocusChangeListener { _, focused -> if (focused) holder.position()?.let(onFocus) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tab_title)
        val url: TextView = view.findViewById(R.id.tab_url)
        val close: View = view.findViewById(R.id.tab_close)

        fun position() = bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<TabItem>() {
            // Cards are matched by id and compared by data-class equality, so a renamed tab
            // rebinds the same card instead of replacing it.
            override fun areItemsTheSame(old: TabItem, new: TabItem) = old.id == new.id
            override fun areContentsTheSame(old: TabItem, new: TabItem) = old == new
        }
    }
}
