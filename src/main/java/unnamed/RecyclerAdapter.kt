package unnamed

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/**
 * Two forms: the highlighted rows of a settings list, as [ContrastController.highlight] returns
 * them ([scrollToHighlight] brings the first of them into view); or the option list of an
 * appearance selector row, each option shown as a swatch and a title, a tapped option going to
 * [onOptionClick].
 */
class RecyclerAdapter private constructor(
    private val list: RecyclerView?,
    positions: List<Int>,
    private val onOptionClick: ((AppearanceItem) -> Unit)?,
) : RecyclerView.Adapter<RecyclerAdapter.OptionHolder>() {

    constructor(list: RecyclerView, positions: List<Int>) : this(list, positions, null)

    constructor(onOptionClick: (AppearanceItem) -> Unit) : this(null, emptyList(), onOptionClick)

    /** Adapter positions of the highlighted rows, in list order. */
    val highlighted: List<Int> = positions.filter { it >= 0 }.distinct().sorted()

    private var options: List<AppearanceItem> = emptyList()

    /** Scrolls the list so that the first highlighted row is shown; does nothing if it already is. */
    fun scrollToHighlight() {
        val list = list ?: return
        val first = highlighted.firstOrNull() ?: return
        val manager = list.layoutManager as? LinearLayoutManager
        if (manager != null &&
            first >= manager.findFirstCompletelyVisibleItemPosition() &&
            first <= manager.findLastCompletelyVisibleItemPosition()
        ) return
        list.smoothScrollToPosition(first)
    }

    fun submitItems(items: List<AppearanceItem>) {
        if (items == options) return
        options = items
        notifyDataSetChanged()
    }

    fun setItems(items: List<AppearanceItem>) = submitItems(items)

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.v2_item_appearance_option, parent, false))

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val option = options[position]
        val density = holder.itemView.resources.displayMetrics.density
        holder.swatch.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(option.background)
            // The current choice is ringed in the accent colour, the others in their outline.
            setStroke(((if (option.isSelected) 4 else 1) * density).toInt(), if (option.isSelected) option.accent else option.outline)
        }
        holder.title.text = option.title
        holder.itemView.isSelected = option.isSelected
        holder.itemView.setOnClickListener { onOptionClick?.invoke(option) }
    }

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val swatch: View = view.findViewById(R.id.appearance_option_swatch)
        val title: TextView = view.findViewById(R.id.appearance_option_title)
    }
}
