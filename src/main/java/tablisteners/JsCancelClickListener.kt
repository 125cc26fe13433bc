package tablisteners

import android.view.View
import android.webkit.JsResult
import com.quanoro.quicksearch.customtabs.CustomTabActivity

/** Cancel on a page's confirm sheet: the page gets "cancel". */
class JsCancelClickListener(private val result: JsResult, private val activity: CustomTabActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        result.cancel()
        activity.bottomSheet.dismiss()
    }
}
