package unnamed

import android.view.View
import com.torlelio.superapp.product.quicksearch.v2.browser.tabs.list.TabListFragment

/** The list itself taking focus hands it to the active card. */
class FocusChangeHandler(
    private val fragment: TabListFragment,
    private val binding: SetupWelcomeBinding,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus && fragment.binding === binding) fragment.scheduleActiveTabFocus()
    }
}
