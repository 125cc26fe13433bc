package unnamed

import android.view.KeyEvent
import android.widget.TextView

/** The keyboard's search key runs the file search at once. */
class EditorActionListener(private val widgets: SearchWidgets) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        widgets.search(view.text?.toString().orEmpty(), 0L)
        return true
    }
}
