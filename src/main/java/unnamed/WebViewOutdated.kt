package unnamed

/** The installed WebView is older than [minMajorVersion]. */
class WebViewOutdated(val majorVersion: Int, val providerPackage: String, val minMajorVersion: Int, val versionName: String)
