package unnamed

import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.mainhub.v2.MainActivity

/** D-pad up from the first past search goes back to the search field. */
class FocusKeyListener(private val list: RecyclerView, private val activity: MainActivity) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_DPAD_UP || event.action != KeyEvent.ACTION_DOWN) return false
        val focused = list.focusedChild ?: return false
        if (list.getChildAdapterPosition(focused) != 0) return false
        return activity.getSearchView().editText.requestFocus()
    }
}
