/*
 * Runs once the editor starts: builds the editing state from the stored home menu with the store's
 * save function, gives it to the list as adapter, and wires vertical drag through a touch
 * attacher. The state and the attacher are then handed to the activity, which keeps them for later
 * use.
 */
package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.mainhub.v2.homemenu.HomeMenuEditorActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Fills the home menu editor with the saved menu; moves and switches are saved as they happen. */
class EditorLaunch(
    private val activity: HomeMenuEditorActivity,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val store = activity.scope
        val state = MenuEditorState(store.homeMenu.value, store::saveHomeMenu)
        val list = activity.binding.recyclerView
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = state
        // Up and down drag only; 0 swipe directions, so onSwiped is never reached.
        val drag = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                // Each move is passed straight to the state, which saves the new order.
                state.move(from.bindingAdapterPosition, to.bindingAdapterPosition)
                return true
            }

            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) = Unit

            override fun isLongPressDragEnabled(): Boolean = true
        }
        // Shared by the list, the state's drag handles and the activity's navigation.
        val attacher = ItemTouchAttacher(drag)
        attacher.attach(list)
        state.onStartDrag = attacher::startDrag
        activity.stateManager = state
        activity.navigator = attacher
    }
}
