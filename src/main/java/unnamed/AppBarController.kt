package unnamed

/** The app bar of a shell or drawer: takes the toolbar state or drawer content to show. */
fun interface AppBarController {
    fun apply(config: Any)
}
