/*
 * A child attach listener that checks each row as the list attaches it. Only the row at the target
 * preference's position is highlighted, through ScrollTask, with the shared drawn flag. Detaching
 * needs no work.
 */
package unnamed

import android.view.View
import androidx.preference.PreferenceGroupAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment

/** Highlights the searched preference's row when it is attached after the scroll. */
class ScrollCallbackB(
    id: Int,
    private val fragment: BaseSettingsPreferenceFragment,
    private val adapter: DragCallback,
    private val drawn: Flag,
    private val cancelled: Flag,
    private val view: View,
    private val recyclerView: RecyclerView,
    private val targetKey: String,
) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(child: View) {
        // Nothing is done once drawn is true, or while cancelled is false.
        if (drawn.value || !cancelled.value) return
        // The position comes from a PreferenceGroupAdapter; any other adapter ends here.
        val position = (adapter as? PreferenceGroupAdapter)?.getPreferenceAdapterPosition(targetKey) ?: return
        // A negative position means the key is not in the list.
        if (position >= 0 && recyclerView.getChildAdapterPosition(child) == position) ScrollTask.highlight(child, drawn)
    }

    override fun onChildViewDetachedFromWindow(child: View) = Unit
}
