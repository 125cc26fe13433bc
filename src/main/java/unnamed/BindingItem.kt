package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R

/** List of the Device tab's sections: a title and a card of rows, filled by [bind]. */
class BindingItem(private val bind: (Binding, DeviceInfoViewModel.Section) -> Unit) :
    ListAdapter<DeviceInfoViewModel.Section, BindingItem.Holder>(Diff) {

    class Binding(val root: View, val sectionTitle: TextView, val rowsContainer: LinearLayout)

    class Holder(val binding: Binding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.v2_item_devicecare_info_section, parent, false)
        return Holder(Binding(root, root.findViewById(R.id.section_title), root.findViewById(R.id.rows_container)))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder.binding, getItem(position))

    private object Diff : DiffUtil.ItemCallback<DeviceInfoViewModel.Section>() {
        override fun areItemsTheSame(a: DeviceInfoViewModel.Section, b: DeviceInfoViewModel.Section) = a.title == b.title

        // Row values are read at bind time, so a new state always rebinds its sections.
        override fun areContentsTheSame(a: DeviceInfoViewModel.Section, b: DeviceInfoViewModel.Section) = false
    }
}
