/*
 * Lists IconOption rows, each with an icon, a label and a radio button. setItems replaces the
 * whole list and redraws everything. Each holder forwards its taps to itemSelectListener, which
 * decides what to select. Assigning selectedIndex redraws the previously checked row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/** The launcher icon rows; a tapped row goes to [itemSelectListener], the [selectedIndex] row is checked. */
class IconAdapter : RecyclerView.Adapter<IconAdapter.Holder>() {
    var filtered: List<IconOption> = emptyList()
        private set
    var itemSelectListener: ((RecyclerView.ViewHolder) -> Unit)? = null
    /**
     * -1 means no row is checked. Going from 2 to 5 rebinds row 2 so its radio clears. Assigning
     * the same index, or assigning from -1, notifies nothing here.
     */
    var selectedIndex = -1
        set(value) {
            val old = field
            field = value
            if (old != -1 && old != value) notifyItemChanged(old)
        }

    fun setItems(items: List<IconOption>) {
        filtered = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = filtered.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.v2_item_icon_option, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = filtered[position]
        holder.icon.setImageResource(option.iconRes)
        holder.label.text = option.label
        // A row's check is recomputed on every bind, so a rebound row always matches
        // selectedIndex.
        holder.check.isChecked = position == selectedIndex
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon_option_image)
        val label: TextView = view.findViewById(R.id.icon_option_label)
        val check: RadioButton = view.findViewById(R.id.icon_option_check)

        init {
            // The listener is read at tap time, so one set after the holders exist still applies;
            // a null listener ignores taps.
            view.setOnClickListener { itemSelectListener?.invoke(this) }
        }
    }
}
