/*
 * Builds each catalogue row in code as a single TextView. The holder keeps that view, and binding
 * fills in the entry's name, its start-side icon and its tap handler.
 */
package unnamed

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The rows of the Gold catalogue: each app's icon and name; a tap goes to [onClick]. */
class AppListAdapter(private val apps: List<AppEntry>, private val onClick: (AppEntry) -> Unit) :
    RecyclerView.Adapter<AppListAdapter.Holder>() {

    class Holder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun getItemCount(): Int = apps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 16dp converted to pixels. At density 2 this gives 32px, used for all four paddings
            // and for the gap between icon and text.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            compoundDrawablePadding = pad
            gravity = android.view.Gravity.CENTER_VERTICAL
            // Lets D-pad focus land on a row so it can be picked without touch.
            isFocusable = true
        }
        return Holder(row)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entry = apps[position]
        holder.label.text = entry.label
        // Places the icon on the start side at its intrinsic size. The zeros leave the other three
        // sides without a drawable.
        holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(entry.iconRes, 0, 0, 0)
        // The listener is set again on every bind, so a recycled row reports the entry it now
        // shows.
        holder.label.setOnClickListener { onClick(entry) }
    }
}
