package unnamed

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** D-pad focus on the first clear-data option (whose focus up is itself) brings the option list back to its top. */
class CheckBoxFocusListener(@Suppress("UNUSED_PARAMETER") activity: Activity) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus || view.nextFocusUpId != view.id) return
        generateSequence(view.parent) { it.parent }.filterIsInstance<RecyclerView>().firstOrNull()?.smoothScrollToPosition(0)
    }
}
