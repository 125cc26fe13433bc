/*
 * Removes the listeners registered on an adapter and a RecyclerView once the owner's lifecycle
 * reaches destroy, then unregisters itself.
 */
package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

/** Removes the search highlight callbacks when the view is destroyed. */
class LifecycleObserverA(
    private val adapter: DragCallback,
    private val observer: RecyclerView.AdapterDataObserver,
    private val recyclerView: RecyclerView,
    private val childListener: RecyclerView.OnChildAttachStateChangeListener,
    id: Int,
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        adapter.unregisterAdapterDataObserver(observer)
        recyclerView.removeOnChildAttachStateChangeListener(childListener)
        // Removing the observer drops the lifecycle's reference to this object and the views it
        // holds.
        owner.lifecycle.removeObserver(this)
    }
}
