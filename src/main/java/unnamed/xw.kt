package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.torlelio.superapp.product.devicecare.v2.apps.AppsFragment

/** The search field of the apps sheet filters its list as the query is typed. */
class xw(private val fragment: AppsFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        fragment.query = s?.toString().orEmpty()
        fragment.refreshList()
    }
}
