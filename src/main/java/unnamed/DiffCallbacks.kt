/*
 * Lets list diffing match history entries by id, and redraw an entry only when it no longer equals
 * its old value.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil

/** Diff rules of device care's lists. */
object DiffCallbacks {
    @JvmField
    val HISTORY = object : DiffUtil.ItemCallback<DeviceCareActionEntry>() {
        override fun areItemsTheSame(oldItem: DeviceCareActionEntry, newItem: DeviceCareActionEntry) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: DeviceCareActionEntry, newItem: DeviceCareActionEntry) = oldItem == newItem
    }
}
