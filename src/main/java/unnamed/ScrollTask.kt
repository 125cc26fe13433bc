package unnamed

import android.view.View
import androidx.preference.PreferenceGroupAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment

/** Scrolls to the searched preference and highlights its row if it is already shown. */
class ScrollTask(
    id: Int,
    private val fragment: BaseSettingsPreferenceFragment,
    private val adapter: DragCallback,
    private val cancelled: Flag,
    private val drawn: Flag,
    private val view: View,
    private val recyclerView: RecyclerView,
    private val targetKey: String,
) : Runnable {
    override fun run() {
        if (drawn.value || fragment.view != view) return
        val position = (adapter as? PreferenceGroupAdapter)?.getPreferenceAdapterPosition(targetKey) ?: -1
        if (position < 0) {
            // Not in the list yet: a later change of the items tries again.
            cancelled.value = false
            return
        }
        recyclerView.scrollToPosition(position)
        recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.let { highlight(it, drawn) }
    }

    companion object {
        fun highlight(row: View, drawn: Flag) {
            drawn.value = true
            row.isPressed = true
            row.postDelayed({ row.isPressed = false }, 800L)
        }
    }
}
