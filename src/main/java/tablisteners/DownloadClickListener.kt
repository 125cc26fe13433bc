package tablisteners

import android.view.View
import com.quanoro.quicksearch.customtabs.CustomTabActivity

/** Download on the quick search tab's download sheet: the system download manager fetches the file. */
class DownloadClickListener(
    private val url: String,
    private val mimeType: String?,
    private val userAgent: String?,
    private val contentDisposition: String?,
    private val activity: CustomTabActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        app.browser.ui.DownloadClickListener.enqueue(activity, url, mimeType, userAgent, contentDisposition)
        activity.bottomSheet.dismiss()
    }
}
