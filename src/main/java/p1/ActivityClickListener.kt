package p1

import android.view.View
import com.quanoro.application.activity.SetupTwoActivity

/** Terms card of the EULA page (kind 2): shows the terms of use. */
class ActivityClickListener(private val activity: SetupTwoActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        if (kind == 2) activity.binding.webView.loadUrl("https://vendor.example/terms-of-use-eula/")
    }
}
