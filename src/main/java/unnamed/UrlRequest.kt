package unnamed

/**
 * One typed address or search: [isReady] tells whether the tab can load now, [before] runs first,
 * [resolve] turns the text into the address to load and [onResolved] loads it.
 */
class UrlRequest(
    private val isReady: () -> Any?,
    private val text: String,
    private val before: () -> Any?,
    private val resolve: suspend (String) -> String,
    private val onResolved: (Any?) -> Unit,
) {
    suspend fun execute() {
        if (isReady() != true) return
        before()
        onResolved(resolve(text))
    }
}
