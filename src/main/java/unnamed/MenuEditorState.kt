/*
 * Adapts the editable app list to a RecyclerView: move and setShown change the mutable copy,
 * notify where needed and hand a fresh copy to onChanged, while each bound row's switch and drag
 * handle call back into them.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/**
 * The home menu being edited: the hub's apps in order, each shown or hidden. Every change (a move,
 * a switch) is handed to [onChanged], which saves it.
 */
class MenuEditorState(
    items: List<Pair<MainHubUiModel.App, Boolean>>,
    private val onChanged: (List<Pair<MainHubUiModel.App, Boolean>>) -> Unit,
) : RecyclerView.Adapter<MenuEditorState.Row>() {
    val items = items.toMutableList()
    var onStartDrag: ((RecyclerView.ViewHolder) -> Unit)? = null

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.home_menu_item_icon)
        val label: TextView = view.findViewById(R.id.home_menu_item_label)
        val shown: CompoundButton = view.findViewById(R.id.home_menu_item_switch)
        val handle: View = view.findViewById(R.id.home_menu_item_handle)
    }

    fun move(from: Int, to: Int) {
        if (from !in items.indices || to !in items.indices || from == to) return
        // Remove then insert at to: move(0, 2) on [A, B, C] gives [B, C, A].
        items.add(to, items.removeAt(from))
        notifyItemMoved(from, to)
        onChanged(items.toList())
    }

    fun setShown(position: Int, shown: Boolean) {
        // Setting a row to the state it already has returns without calling onChanged.
        if (position !in items.indices || items[position].second == shown) return
        items[position] = items[position].first to shown
        onChanged(items.toList())
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.v2_item_home_menu_editor, parent, false))

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: Row, position: Int) {
        val (app, shown) = items[position]
        holder.icon.setImageResource(app.iconRes)
        holder.label.setText(app.labelRes)
        // The old listener is cleared first so that setting isChecked on a recycled row does not
        // fire setShown for the row it showed before.
        holder.shown.setOnCheckedChangeListener(null)
        holder.shown.isChecked = shown
        // The position is read at toggle time so it stays right after moves; NO_POSITION (-1)
        // fails the range check in setShown.
        holder.shown.setOnCheckedChangeListener { _, checked -> setShown(holder.bindingAdapterPosition, checked) }
        holder.handle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) onStartDrag?.invoke(holder)
            // Returning false leaves the touch unconsumed.
            false
        }
    }
}
