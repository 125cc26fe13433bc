/*
 * Fills a RecyclerView with a fixed header row at position 0, then one row per Recommendation, so
 * item positions are shifted by one. updateList reorders the items and redraws every row. The
 * click handlers bound here call back into the fragment's view model, its navigation controller
 * and its child fragment manager.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.devicecare.v2.health.suggestions.SuggestionsFragment
import com.torlelio.superapp.product.devicecare.v2.health.suggestions.sheet.HistorySheet

/**
 * The suggestions page: a summary with the history button, then one card per suggestion (the type
 * the screen was opened for first). A card opens the page that deals with it, or is snoozed.
 */
class SuggestionsAdapter(private val fragment: SuggestionsFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<Recommendation>? = null

    fun updateList(items: List<Recommendation>?) {
        val forced = fragment.forcedRecoType
        // sortedByDescending is stable and puts true before false, so items of the forced type
        // move to the front and each group keeps its order. For example, types [x, y, x] with
        // forced x give [x, x, y].
        this.items = items?.sortedByDescending { it.type == forced }
        notifyDataSetChanged()
    }

    /**
     * The header is counted even while items is null, so the count is never below 1.
     */
    override fun getItemCount(): Int = 1 + (items?.size ?: 0)

    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.devicecare_item_suggestion_header else R.layout.devicecare_item_suggestion
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val context = view.context
        val list = items
        // A null list means no result has arrived yet, while an empty list means there is nothing
        // to suggest; each case gets its own summary text.
        if (position == 0) {
            view.findViewById<TextView>(R.id.suggestion_summary).text = when {
                list == null -> context.getString(R.string.reco_analysing)
                list.isEmpty() -> context.getString(R.string.reco_all_good)
                else -> context.resources.getQuantityString(R.plurals.reco_count, list.size, list.size)
            }
            view.findViewById<View>(R.id.suggestion_history).setOnClickListener {
                HistorySheet().show(fragment.childFragmentManager, "devicecare_history")
            }
            return
        }
        // list is non-null here because rows after the header exist only when items held a list at
        // count time.
        val item = list!![position - 1]
        view.findViewById<TextView>(R.id.suggestion_title).setText(item.type.titleRes)
        view.findViewById<TextView>(R.id.suggestion_detail).text = item.detail
        view.findViewById<View>(R.id.suggestion_open).setOnClickListener {
            // The item is recorded before navigating to the destination of its type.
            fragment.viewModel.record(item)
            fragment.findNavController().navigate(item.type.destinationId)
        }
        view.findViewById<View>(R.id.suggestion_snooze).setOnClickListener { fragment.viewModel.snooze(item.type) }
    }
}
