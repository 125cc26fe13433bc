package listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.quanoro.quicksearch.main.MainActivity

/** The engine buttons show once words are typed, and hide again when the box is empty. */
class SearchTextWatcher(private val activity: MainActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        activity.searchEnginesLayout.visibility = if (s.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
