/*
 * Builds each row in code as an icon followed by a weighted title, and dims a row to half opacity
 * when its id is in selectedIds. Each row reads its position from the holder when the event
 * happens. A finger down on the icon hands the holder to onStartDrag. A long press passes the
 * row's current position to longClickListener. The adapter only reads items and changes nothing in
 * it.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/**
 * Rows of the browser menu customisation: shown actions first, hidden ones (dimmed) after them. Dragging a
 * row by its icon moves it; a long press hides or shows it, except for the actions that must stay.
 */
class CustomizationAdapter(
    private val items: List<CustomizationItem<ItemId>>,
    private val selectedIds: Set<ItemId>,
    private val nonRemovableIds: Set<ItemId>,
    private val onStartDrag: (RecyclerView.ViewHolder) -> Unit,
    @Suppress("UNUSED_PARAMETER") dragListener: (Int, Int) -> Boolean,
    private val longClickListener: (Int) -> Unit,
) : RecyclerView.Adapter<CustomizationAdapter.Holder>() {

    class Holder(val row: LinearLayout, val icon: ImageView, val title: TextView) : RecyclerView.ViewHolder(row)

    override fun getItemCount(): Int = items.size

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        // One dimension serves as the padding on every side of the row and as the gap before the
        // title.
        val padding = context.resources.getDimensionPixelSize(R.dimen.compact_card_margin)
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(padding, padding, padding, padding)
        row.isFocusable = true
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val icon = ImageView(context)
        val title = TextView(context)
        title.setPaddingRelative(padding, 0, 0, 0)
        row.addView(icon)
        // A width of 0 with weight 1 gives the title all the width the icon leaves.
        row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val holder = Holder(row, icon, title)
        // The drag starts on the first touch, with no long press. Returning false leaves the event
        // unconsumed.
        icon.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) onStartDrag(holder)
            false
        }
        row.setOnLongClickListener {
            // The position is read at press time, because a recycled holder serves many positions.
            // It is NO_POSITION while the row is being removed or laid out.
            val position = holder.bindingAdapterPosition
            // Returning false leaves the long press unconsumed, so rows with a fixed id react to
            // nothing.
            if (position == RecyclerView.NO_POSITION || items[position].id in nonRemovableIds) return@setOnLongClickListener false
            longClickListener(position)
            true
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.iconRes)
        TextBadges.setTextWithBadge(
            holder.title, item.isPremium, item.title,
            holder.title.resources.getDimensionPixelSize(R.dimen.menu_customization_premium_badge_size)
        )
        // Both branches set the alpha, so a recycled row never keeps the opacity of its previous
        // item.
        holder.row.alpha = if (item.id in selectedIds) 0.5f else 1f
    }
}
