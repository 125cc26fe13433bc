package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Gives each row attached to the list the key listener. */
class ChildAttachListener(private val keyListener: View.OnKeyListener, id: Int) :
    RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) = view.setOnKeyListener(keyListener)

    override fun onChildViewDetachedFromWindow(view: View) = Unit
}
