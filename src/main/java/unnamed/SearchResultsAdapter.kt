/*
 * Lists app entries given through submitList. For each entry it shows the package's icon, text
 * from the two supplied formatters, an open action and an uninstall action.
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

/** Apps matching the device care search: a tap opens the app, its button uninstalls it. */
class SearchResultsAdapter(
    private val context: Context,
    private val onOpen: (SortedAppItem) -> Any?,
    private val onUninstall: (SortedAppItem) -> Any?,
    private val titleOf: (SortedAppItem) -> CharSequence,
    private val subtitleOf: (SortedAppItem) -> CharSequence,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<SortedAppItem> = emptyList()

    fun submitList(list: List<SortedAppItem>) {
        items = list
        // Replaces the whole list and redraws every row, with no diffing.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.devicecare_item_app, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val app = items[position]
        val view = holder.itemView
        view.findViewById<ImageView>(R.id.app_icon)
            .setImageDrawable(runCatching { context.packageManager.getApplicationIcon(app.packageName) }.getOrNull())
        view.findViewById<TextView>(R.id.app_name).text = titleOf(app)
        view.findViewById<TextView>(R.id.app_detail).text = subtitleOf(app)
        // The check view is always hidden in these rows.
        view.findViewById<View>(R.id.app_check).visibility = View.GONE
        // Both listeners are set on every bind because rows are reused for other apps.
        view.findViewById<View>(R.id.app_uninstall).setOnClickListener { onUninstall(app) }
        view.setOnClickListener { onOpen(app) }
    }
}
