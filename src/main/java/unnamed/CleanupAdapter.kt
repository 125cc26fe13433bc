/*
 * Binds each CleanupRow to a name, a details line and a checkbox. An unlabelled row is a found
 * file that can be toggled, and a labelled row is a reported outcome. The caller owns the
 * selection: a click only hands the item to onToggle, and checkboxes follow selectedPaths when
 * rows are bound.
 */
package unnamed

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/** Rows of the storage cleanup: a found file to check or uncheck, or a reported file with its outcome. */
class CleanupAdapter(private val onToggle: (CleanupItem) -> Unit) : RecyclerView.Adapter<CleanupAdapter.Holder>() {
    private var rows: List<CleanupRow> = emptyList()
    /**
     * Assigning this does not redraw anything. Checkboxes update only when rows are bound again,
     * for example after submitItems.
     */
    var selectedPaths: Set<String> = emptySet()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.files_cleanup_check)
        val name: TextView = view.findViewById(R.id.files_cleanup_name)
        val details: TextView = view.findViewById(R.id.files_cleanup_details)
    }

    fun submitItems(items: List<CleanupRow>) {
        rows = items
        // Every submit rebinds the whole list, which also refreshes checkboxes after selectedPaths
        // changes.
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.files_item_cleanup, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        val item = row.item
        holder.name.text = item.name
        // A label replaces both the formatted size and the full path.
        holder.details.text = row.label ?: "${Formatter.formatFileSize(holder.itemView.context, item.size)} · ${item.path}"
        // Reported rows show their outcome and can no longer be chosen.
        holder.check.visibility = if (row.label == null) View.VISIBLE else View.GONE
        // Checked state is derived from the path on each bind, so it stays right when holders are
        // reused.
        holder.check.isChecked = item.path in selectedPaths
        // The listener is replaced on each bind so a reused holder never acts for an earlier row.
        holder.itemView.setOnClickListener { if (row.label == null) onToggle(item) }
    }
}
