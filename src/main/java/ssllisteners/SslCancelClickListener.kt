package ssllisteners

import android.view.View
import android.webkit.SslErrorHandler

/** Cancel on the certificate sheet of the quick search tab (kind 1): the page is not loaded. */
class SslCancelClickListener(private val handler: SslErrorHandler, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        if (kind == 1) handler.cancel()
    }
}
