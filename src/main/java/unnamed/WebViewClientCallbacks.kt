package unnamed

/** What the tab's WebView client reports to the tab. */
class WebViewClientCallbacks(
    val onPageStarted: (Any?) -> Unit,
    val onError: (Any?) -> Unit,
    val openWeb3Consent: (Any?) -> Any?,
    val recoverAfterRendererProcessGone: (Any?) -> Any?,
    val onPageFinished: (Any?) -> Unit,
)
