package tablisteners

import android.view.View
import android.webkit.JsResult
import com.quanoro.quicksearch.customtabs.CustomTabActivity

/** OK on a page's confirm sheet: the page gets "confirm". */
class JsConfirmClickListener(private val result: JsResult, private val activity: CustomTabActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        result.confirm()
        activity.bottomSheet.dismiss()
    }
}
