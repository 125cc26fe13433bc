package unnamed

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The browser's page view. */
open class BrowserWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
