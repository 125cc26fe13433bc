/*
 * Shows a mixed list in a grid: each non-tool row is taken as a string resource id and drawn as a
 * full-width section title, and each DeviceCareTool gets a tile. A tile click first hands the tool
 * to onOpen, then navigates to the tool's destination. The span count is read from spanCount when
 * the adapter is attached, and onDetached runs when it leaves its list.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.devicecare.v2.tools.DeviceCareTool

/** The tools grid: section titles over the whole row, then one tile per tool that opens its page. */
class DeviceCareToolAdapter(
    private val onOpen: (DeviceCareTool) -> Unit,
    private val spanCount: () -> Int,
    private val onDetached: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var rows: List<Any> = emptyList()
    private var columns = 1

    fun submitList(rows: List<Any>) {
        // The whole list is redrawn on every submit, with no diffing of old and new rows.
        this.rows = rows
        notifyDataSetChanged()
    }

    fun updateSpanCount(count: Int) {
        columns = count
    }

    /**
     * Any row that is not a tool spans the whole row, and so does a position outside the list,
     * since getOrNull gives null there.
     */
    fun isFullSpan(position: Int): Boolean = rows.getOrNull(position) !is DeviceCareTool

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = if (isFullSpan(position)) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.devicecare_item_tool_section else R.layout.devicecare_item_tool
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val view = holder.itemView
        // Title rows must hold an Int string id, or the cast fails.
        if (row !is DeviceCareTool) {
            (view as TextView).setText(row as Int)
            return
        }
        view.findViewById<TextView>(R.id.tool_title).setText(row.titleRes)
        // onOpen runs before navigation, so it sees every open, even one whose navigation fails.
        view.setOnClickListener {
            onOpen(row)
            it.findNavController().navigate(row.destinationId)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        columns = spanCount()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = onDetached()
}
