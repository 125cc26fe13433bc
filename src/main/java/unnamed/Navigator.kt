package unnamed

/**
 * Loads addresses into a web tab. A web3 address is first offered to [intercept] (e.g. to ask the
 * user); it is loaded only when not taken there.
 */
class Navigator {
    fun navigate(controller: WebTabController?, url: String, intercept: (UrlParser.Link) -> Boolean) {
        val web3 = UrlParser.parse(url)
        if (web3 != null && intercept(web3)) return
        controller?.loadEngineUrl(url)
    }
}
