package unnamed

/** Where the media screens run their list work. */
typealias MediaDispatchers = AppDispatchers
