package unnamed

/** Why an installed WebView can't be used. */
enum class WebViewFailureReason { BROKEN }
