package unnamed

/** A WebView on an Android version too old to be used. */
class WebViewLegacyUnusable(val sdkInt: Int)
