package androidx.fragment.app

import androidx.activity.OnBackPressedCallback
import com.quanoro.application.activity.MainActivity

/** Back key of the browser (kind 1): a page back while there is history, else the exit dialog. */
class BrowserBackCallback(private val activity: MainActivity, private val kind: Int) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        if (kind != 1) return
        val webView = activity.binding.webView
        if (webView.canGoBack()) webView.goBack() else activity.showExitDialog()
    }
}
