package q1

import android.view.View
import com.quanoro.application.activity.SetupTwoActivity

/** Privacy policy card of the EULA page (kind 1): shows the policy. */
class ViewClickListener(private val activity: SetupTwoActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        if (kind == 1) activity.binding.webView.loadUrl("https://vendor.example/privacy-policy-eula/")
    }
}
