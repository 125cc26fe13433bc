package unnamed

/** A WebView whose version could only be read as a name. */
class WebViewVersionState(val versionName: String)
