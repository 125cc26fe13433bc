package unnamed

/** What the tab's chrome client reports: full screen on/off, the title, progress, the snackbar anchor, Web3 links. */
class ChromeClientCallbacks(
    val onFullscreen: (Any?) -> Unit,
    val onTitle: (Any?) -> Unit,
    val onProgress: (Any?) -> Any?,
    val snackbarAnchor: () -> Any?,
    val openWeb3Consent: (Any?) -> Any?,
)
