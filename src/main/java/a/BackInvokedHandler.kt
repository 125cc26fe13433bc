package a

import android.window.OnBackInvokedCallback
import com.quanoro.application.report.BugReportActivity

/** Back gesture callback of the report screen (kind 4): leaves the screen. */
class BackInvokedHandler(private val kind: Int, private val activity: BugReportActivity) : OnBackInvokedCallback {

    override fun onBackInvoked() {
        if (kind == 4) BugReportActivity.onBackInvoked(activity)
    }
}
