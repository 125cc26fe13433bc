package unnamed

import androidx.activity.OnBackPressedCallback
import com.torlelio.superapp.product.mainhub.v2.MainActivity

/** Back on the television hub first closes an open search, then leaves as usual. */
class TvCallback(private val activity: MainActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val search = activity.getSearchView()
        if (search.isShowing) {
            search.hide()
            return
        }
        isEnabled = false
        activity.onBackPressedDispatcher.onBackPressed()
        isEnabled = true
    }
}
