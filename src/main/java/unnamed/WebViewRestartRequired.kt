package unnamed

/** The WebView provider was updated while the app ran; the app must restart to use it. */
class WebViewRestartRequired(val providerPackage: String?)
