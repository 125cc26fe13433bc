package unnamed

/** What became of a link handed to the external navigation router. */
sealed class ExternalNavigationResult {
    /** Load [url] in the browser instead. */
    data class LoadInApp(val url: String) : ExternalNavigationResult()

    /** Another app took the link, or the user was asked. */
    object Handled : ExternalNavigationResult()

    /** The browser loads the link itself. */
    object NotHandled : ExternalNavigationResult()
}
