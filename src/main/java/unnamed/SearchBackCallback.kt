package unnamed

import androidx.activity.OnBackPressedCallback
import com.google.android.material.search.SearchView

/** Back closes the open search view; enabled only while it is open. */
class SearchBackCallback(private val searchView: SearchView, @Suppress("UNUSED_PARAMETER") owner: Any, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    OnBackPressedCallback(false) {
    override fun handleOnBackPressed() = searchView.hide()
}
