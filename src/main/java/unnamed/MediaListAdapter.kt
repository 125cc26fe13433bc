/*
 * Binds SortedAppItem rows with a plain RecyclerView adapter. submitList replaces the whole list
 * and redraws everything unless the new list equals the current one. selectionActive and selected
 * are read only at bind time, so after changing them the caller must notify rows, for example with
 * notifyRangeChanged, before they show. In selection mode a row shows a checkbox instead of the
 * uninstall button, and a tap toggles the row rather than opening it.
 */
package unnamed

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/**
 * Installed apps of the device care apps page: a tap opens the app's details (or toggles it while
 * selecting), a long press starts the selection, the button uninstalls it.
 */
class MediaListAdapter(
    private val context: Context,
    private val onOpen: (String) -> Any?,
    private val onUninstall: (String) -> Any?,
    private val onToggleSelection: (String) -> Any?,
    private val onLongPressApp: (String) -> Any?,
) : RecyclerView.Adapter<MediaListAdapter.Holder>() {
    var items: List<SortedAppItem> = emptyList()
        private set
    var selectionActive = false
    var selected: Set<String> = emptySet()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.app_icon)
        val name: TextView = view.findViewById(R.id.app_name)
        val detail: TextView = view.findViewById(R.id.app_detail)
        val check: CheckBox = view.findViewById(R.id.app_check)
        val uninstall: View = view.findViewById(R.id.app_uninstall)
    }

    fun submitList(list: List<SortedAppItem>) {
        // Lists compare element by element, so an equal list made of new instances still skips the
        // redraw.
        if (list == items) return
        items = list
        notifyDataSetChanged()
    }

    fun itemCount(): Int = items.size

    fun notifyRangeChanged(start: Int, count: Int, payload: Any?) = notifyItemRangeChanged(start, count, payload)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.devicecare_item_app, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val app = items[position]
        // Any failure while loading the icon, such as a package that is no longer installed,
        // leaves the icon empty.
        holder.icon.setImageDrawable(runCatching { context.packageManager.getApplicationIcon(app.packageName) }.getOrNull())
        holder.name.text = app.label
        // Shows the formatted size when it is known and the package name otherwise.
        holder.detail.text = app.sizeBytes?.let { Formatter.formatShortFileSize(context, it) } ?: app.packageName
        holder.check.visibility = if (selectionActive) View.VISIBLE else View.GONE
        holder.check.isChecked = app.packageName in selected
        holder.uninstall.visibility = if (selectionActive) View.GONE else View.VISIBLE
        holder.uninstall.setOnClickListener { onUninstall(app.packageName) }
        holder.itemView.setOnClickListener {
            if (selectionActive) onToggleSelection(app.packageName) else onOpen(app.packageName)
        }
        // Only a callback result of exactly true consumes the long press.
        holder.itemView.setOnLongClickListener { onLongPressApp(app.packageName) == true }
    }
}
