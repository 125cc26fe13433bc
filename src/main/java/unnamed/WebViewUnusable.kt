package unnamed

/** The WebView provider is installed but fails to load. */
class WebViewUnusable(val providerPackage: String?, val reason: WebViewFailureReason)
