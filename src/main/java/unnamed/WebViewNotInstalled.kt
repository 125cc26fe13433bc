package unnamed

/** No WebView provider is installed; [storePackage] is the one to install. */
class WebViewNotInstalled(val storePackage: String = "")
