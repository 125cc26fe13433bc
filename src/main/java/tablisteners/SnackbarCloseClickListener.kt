package tablisteners

import android.view.View
import com.quanoro.quicksearch.customtabs.CustomTabActivity

/** Close action of the quick search tab's "no app" snackbar (kind 0). */
class SnackbarCloseClickListener(private val activity: CustomTabActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        if (kind == 0) CustomTabActivity.dismissSnackbar(activity)
    }
}
