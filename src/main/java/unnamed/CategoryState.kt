package unnamed

/** A file category as the storage list receives it in its arguments. */
typealias CategoryState = SessionSource
