/*
 * An adapter observer that reruns the fragment's scroll to the highlighted preference after a full
 * change or an insert. It shares the drawn and cancelled flags with the other scroll callbacks, so
 * the target row can be reached as soon as the list holds it.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment

/** Retries the scroll to the searched preference whenever the list's items change. */
class ScrollCallbackA(
    id: Int,
    private val fragment: BaseSettingsPreferenceFragment,
    private val adapter: DragCallback,
    private val drawn: Flag,
    private val cancelled: Flag,
    private val view: View,
    private val recyclerView: RecyclerView,
    private val targetKey: String,
) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() =
        BaseSettingsPreferenceFragment.scrollToHighlight(drawn, cancelled, fragment, view, recyclerView, targetKey, adapter)

    /**
     * Inserts take the same path as a full change; the inserted range is not used.
     */
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()
}
