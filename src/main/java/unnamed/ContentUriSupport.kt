package unnamed

/** The engine's way to turn files into content URIs; set once the share provider is installed. */
object ContentUriSupport {
    val lock = Any()

    var fileUriProvider: FileUriProvider? = null
}
