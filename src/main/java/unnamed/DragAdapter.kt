/*
 * Holds a plain list of bar actions and shows each as a focusable centred text tile with its icon
 * above the label. Taps go to the click handler and long presses to the drag starter, each given
 * the bound action.
 */
package unnamed

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Grid of the bar actions taken off the bar: a tap puts one back, a long press drags it. */
class DragAdapter<T : Any>(
    private val dragStart: DragStartReference,
    private val onClick: AdapterFactory,
    @Suppress("UNUSED_PARAMETER") kind: Byte = 1,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Callers fill this list directly; the adapter does not notify on its own.
     */
    val items = ArrayList<T>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val tile = TextView(parent.context)
        tile.gravity = Gravity.CENTER
        tile.isFocusable = true
        tile.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(tile) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val action = items[position]
        // Top and bottom bar actions supply their label and icon resources; with 0 as icon the
        // tile shows no drawable.
        val (label, icon) = when (action) {
            is BottomBarAction -> action.labelRes to action.iconRes
            is TopBarAction -> action.labelRes to action.iconRes
            else -> 0 to 0
        }
        val tile = holder.itemView as TextView
        tile.setText(label)
        tile.setCompoundDrawablesRelativeWithIntrinsicBounds(0, icon, 0, 0)
        tile.setOnClickListener { onClick(action) }
        tile.setOnLongClickListener { dragStart(it, action) }
    }
}
