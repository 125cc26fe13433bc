package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.torlelio.superapp.product.devicecare.v2.DeviceCareActivity

/** The apps search field of device care filters the apps page as the query is typed. */
class SearchQueryWatcher(private val activity: DeviceCareActivity, @Suppress("UNUSED_PARAMETER") kind: Byte) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val apps = activity.getAppsFragment() ?: return
        apps.query = s?.toString().orEmpty()
        apps.refreshList()
    }
}
