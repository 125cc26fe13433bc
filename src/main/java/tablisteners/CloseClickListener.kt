package tablisteners

import android.view.View
import com.quanoro.quicksearch.customtabs.CustomTabActivity

/** Close buttons of the quick search tab: 0 on the error snackbar, 1 on the download sheet. */
class CloseClickListener(private val activity: CustomTabActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        if (kind == 0) CustomTabActivity.dismissSnackbar(activity) else activity.bottomSheet.dismiss()
    }
}
