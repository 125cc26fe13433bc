package unnamed

/** A reference to an album action of a page (its method by name). */
typealias AlbumActionReference = FunctionReference2
