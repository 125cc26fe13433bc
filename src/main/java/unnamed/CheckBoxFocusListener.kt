package unnamed

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** D-pad focus on a clear-data option brings the option list back to its top. */
class CheckBoxFocusListener(@Suppress("UNUSED_PARAMETER") activity: Activity) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        generateSequence(view.parent) { it.parent }.filterIsInstance<RecyclerView>().firstOrNull()?.smoothScrollToPosition(0)
    }
}
