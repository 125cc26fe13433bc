package ssllisteners

import android.view.View
import android.webkit.SslErrorHandler

/** OK on the certificate sheet of the quick search tab (kind 1): the page loads despite the error. */
class SslProceedClickListener(private val handler: SslErrorHandler, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        if (kind == 1) handler.proceed()
    }
}
