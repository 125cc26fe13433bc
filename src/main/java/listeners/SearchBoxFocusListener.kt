package listeners

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.quanoro.quicksearch.main.MainActivity

/** Search box focus: the keyboard comes up while the box has the focus. */
class SearchBoxFocusListener(private val activity: MainActivity) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val keyboard = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (hasFocus) keyboard.showSoftInput(view, 0) else keyboard.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
